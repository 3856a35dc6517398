/*
 * The constructor reads each GameOptions field once to set the initial state of a check row or the
 * zoom bar, and keeps those widgets in fields; while the panel is open nothing is written back
 * except the zoom copied in from the renderer. Suit count and card back are groups of check rows
 * that onCheckedChanged holds to one choice. Closing runs applyToOptions, dismisses, then reports
 * 201 to the view, in that order. The window is sized and placed over the game view at start and
 * again on updateLayout.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvora.common.ui.AppConfig;
import com.obvora.common.widget.ColumnLayout;
import com.obvora.common.widget.OptionRow;

/**
 * Full-screen options panel over the game view. It shows every GameOptions field the game reads;
 * closing it (the close button or back) writes them to the options and reports 201, which applies
 * and saves them.
 */
public class OptionsDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    // Suit counts offered
    private static final int[] SUIT_COUNTS = {1, 2, 4};
    // Card backs offered: as many as the card art holds (CardRenderer.BACK_COUNT)
    private static final int BACK_COUNT = 4;

    final AppConfig app;
    final SpiderGameView owner;
    final Context context;
    /**
     * Also the view handed to close when back is pressed, since no button was clicked then.
     */
    private final CommandPanel panel;
    private final OptionRow[] suitRows = new OptionRow[SUIT_COUNTS.length];
    /**
     * Row i stands for backId i, so there are rows for ids 0 to BACK_COUNT - 1.
     */
    private final OptionRow[] backRows = new OptionRow[BACK_COUNT];
    private final OptionRow solvableRow;
    private final OptionRow timedRow;
    private final OptionRow filledRow;
    private final OptionRow animateMovesRow;
    private final OptionRow animateDealRow;
    private final OptionRow animateWinRow;
    private final OptionRow soundRow;
    private final OptionRow confirmRow;
    private final SeekBar zoomBar;
    private final TextView zoomValue;

    public OptionsDialog(Context context, SpiderGameView owner) {
        super(context, R.style.Theme_Options);
        this.context = context;
        this.owner = owner;
        this.app = owner.app;
        GameOptions options = owner.options;
        // The table's current size, so that 201 keeps it unless the bar is moved
        options.zoom = owner.renderer.getZoom();
        CommandPanel commandPanel = new CommandPanel(context, app, context.getString(R.string.options_title));
        this.panel = commandPanel;
        commandPanel.setBackgroundDrawable(app.backgroundDrawable);
        // 201 is the id onClick waits for to close the panel.
        commandPanel.addButton(context, "", 201, 200, this);
        ScrollView scroll = app.createScrollView(context);
        scroll.setFocusable(true);
        scroll.setFocusableInTouchMode(true);
        LinearLayout column = new ColumnLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        LinearLayout rows = addSection(column, context.getString(R.string.options_section_game));
        int[] suitNames = {R.string.options_suits_one, R.string.options_suits_two, R.string.options_suits_four};
        for (int i = 0; i < SUIT_COUNTS.length; i++) {
            // Across every row, the two booleans after the checked state are true only for the
            // first and the last row of its box, and the last number is a view id distinct for
            // each row; only the first suit row carries the hint.
            suitRows[i] = owner.createOptionRow(context.getString(suitNames[i]), i == 0 ? context.getString(R.string.options_suits_hint) : "", options.suitCount == SUIT_COUNTS[i], i == 0, false, 62101 + i);
            suitRows[i].getCheckBox().setOnCheckedChangeListener(this);
            // Dividers go between rows, never above the first row of a box.
            addRow(rows, suitRows[i], i > 0);
        }
        solvableRow = owner.createOptionRow(context.getString(R.string.options_solvable), context.getString(R.string.options_solvable_hint), options.solvableOnly, false, false, 62110);
        addRow(rows, solvableRow, true);
        timedRow = owner.createOptionRow(context.getString(R.string.options_timed), context.getString(R.string.options_timed_hint), options.timed, false, false, 62111);
        addRow(rows, timedRow, true);
        filledRow = owner.createOptionRow(context.getString(R.string.options_filled), context.getString(R.string.options_filled_hint), options.requireFilledColumns, false, true, 62112);
        addRow(rows, filledRow, true);

        rows = addSection(column, context.getString(R.string.options_section_animation));
        animateMovesRow = owner.createOptionRow(context.getString(R.string.options_animate_moves), context.getString(R.string.options_animate_moves_hint), options.animateMoves, true, false, 62120);
        addRow(rows, animateMovesRow, false);
        animateDealRow = owner.createOptionRow(context.getString(R.string.options_animate_deal), context.getString(R.string.options_animate_deal_hint), options.animateDeal, false, false, 62121);
        addRow(rows, animateDealRow, true);
        animateWinRow = owner.createOptionRow(context.getString(R.string.options_animate_win), context.getString(R.string.options_animate_win_hint), options.animateWin, false, true, 62122);
        addRow(rows, animateWinRow, true);

        rows = addSection(column, context.getString(R.string.options_section_table));
        LinearLayout zoomRow = new LinearLayout(context);
        zoomRow.setOrientation(LinearLayout.HORIZONTAL);
        zoomRow.setGravity(Gravity.CENTER_VERTICAL);
        int pad = app.dpToPx(8);
        zoomRow.setPadding(pad, 0, pad, 0);
        zoomRow.addView(createLabel(context.getString(R.string.options_zoom), app.textSize, 0xFFFFFFFF));
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        // The bar spans 0 to 100 for zoom 0.0 to 1.0: a zoom of 0.75 starts it at 75, and
        // applyToOptions turns 75 back into 0.75.
        bar.setProgress(Math.round(options.zoom * 100.0f));
        bar.setOnSeekBarChangeListener(this);
        bar.setId(62130);
        zoomBar = bar;
        zoomRow.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        // Starts from the bar's own progress so the label matches it before any move.
        zoomValue = createLabel(bar.getProgress() + "%", app.textSize, 0xAFFFFFFF);
        zoomRow.addView(zoomValue);
        rows.addView(zoomRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, app.rowHeight, 1.0f));
        String backName = context.getString(R.string.options_back);
        for (int i = 0; i < BACK_COUNT; i++) {
            // Rows are labelled from 1 but stand for backId from 0, so the row ending in 3 is
            // backId 2; a stored backId outside 0 to 3 checks no row, and applyToOptions then
            // keeps it.
            backRows[i] = owner.createOptionRow(backName + " " + (i + 1), "", options.backId == i, false, i == BACK_COUNT - 1, 62140 + i);
            backRows[i].getCheckBox().setOnCheckedChangeListener(this);
            addRow(rows, backRows[i], true);
        }

        rows = addSection(column, context.getString(R.string.options_section_other));
        soundRow = owner.createOptionRow(context.getString(R.string.options_sound), context.getString(R.string.options_sound_hint), options.soundEnabled, true, false, 62150);
        addRow(rows, soundRow, false);
        // The row asks whether to confirm, the opposite of skipConfirmations, so the value is
        // inverted here and again when it is written back.
        confirmRow = owner.createOptionRow(context.getString(R.string.options_confirm), context.getString(R.string.options_confirm_hint), !options.skipConfirmations, false, true, 62151);
        addRow(rows, confirmRow, true);

        scroll.addView(column);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.setId(62000);
        commandPanel.setContent(scroll);
        setContentView(commandPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // A heading, then a rounded box whose row column is returned
    private LinearLayout addSection(LinearLayout column, String title) {
        TextView label = createLabel(title, app.textSize, 0xAFFFFFFF);
        label.setPadding(app.padding.width * 2, app.padding.height * 2, app.padding.width, 0);
        column.addView(label);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setPadding(app.padding.width, app.padding.height, app.padding.width, app.padding.height);
        FrameLayout box = GameStatsDialog.createRoundedPanel(context, (float) app.cornerRadius, app.strokeWidth);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(rows);
        wrapper.addView(box);
        column.addView(wrapper);
        return rows;
    }

    private void addRow(LinearLayout rows, View row, boolean divided) {
        if (divided) {
            View divider = new View(context);
            divider.setBackgroundColor(0x40FFFFFF);
            rows.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, app.strokeWidth));
        }
        rows.addView(row);
    }

    private TextView createLabel(String text, float size, int color) {
        TextView label = new TextView(context);
        label.setTextColor(color);
        // Unit 0 is pixels, so size is a pixel count such as app.textSize.
        label.setTextSize(0, size);
        label.setText(text.subSequence(0, text.length()));
        label.setTypeface(Typeface.DEFAULT);
        return label;
    }

    // Index of the checked row of a group, or -1
    private static int checkedIndex(OptionRow[] group) {
        // The first checked row wins; -1 when none is checked.
        for (int i = 0; i < group.length; i++) {
            if (group[i].getCheckBox().isChecked()) {
                return i;
            }
        }
        return -1;
    }

    // Suit count and card back are one-of-many: checking a row unchecks the others of its group,
    // and the checked row cannot be unchecked.
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Both groups are scanned to find the one holding the button; a button in neither is left
        // alone.
        OptionRow[] group = null;
        for (OptionRow[] g : new OptionRow[][]{suitRows, backRows}) {
            for (OptionRow row : g) {
                if (row != null && row.getCheckBox() == button) {
                    group = g;
                }
            }
        }
        if (group == null) {
            return;
        }
        // setChecked(false) on the others calls back into this method with checked false, and by
        // then the new row is checked, so checkedIndex finds it and nothing more happens. Example:
        // with suit row 0 checked, tapping row 2 checks it and unchecks row 0, whose callback sees
        // row 2 checked and stops.
        if (checked) {
            for (OptionRow row : group) {
                if (row != null && row.getCheckBox() != button) {
                    row.getCheckBox().setChecked(false);
                }
            }
        } else if (checkedIndex(group) < 0) {
            // Tapping the only checked row unchecks it, finds none left and checks it again, so
            // the user cannot empty a group by tapping its checked row.
            button.setChecked(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and programmatic changes alike, fromUser being ignored, so the label
        // keeps up with the bar.
        zoomValue.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // Write what the panel shows into the options
    private void applyToOptions() {
        GameOptions options = owner.options;
        // A group with nothing checked leaves its option unchanged.
        int suit = checkedIndex(suitRows);
        if (suit >= 0) {
            // applyTo derives the game type (statistics key) from the suit count
            options.suitCount = SUIT_COUNTS[suit];
        }
        options.solvableOnly = solvableRow.getCheckBox().isChecked();
        options.timed = timedRow.getCheckBox().isChecked();
        options.requireFilledColumns = filledRow.getCheckBox().isChecked();
        options.animateMoves = animateMovesRow.getCheckBox().isChecked();
        options.animateDeal = animateDealRow.getCheckBox().isChecked();
        options.animateWin = animateWinRow.getCheckBox().isChecked();
        // Progress 40 becomes zoom 0.4.
        options.zoom = zoomBar.getProgress() / 100.0f;
        int back = checkedIndex(backRows);
        if (back >= 0) {
            options.backId = back;
            // the renderer takes the stored back only when its card size tier changes
            owner.renderer.setBackId(back);
        }
        options.soundEnabled = soundRow.getCheckBox().isChecked();
        options.skipConfirmations = !confirmRow.getCheckBox().isChecked();
    }

    private void close(View view) {
        // Options are written before dismiss and before 201 is reported, so the view sees the new
        // values when it handles 201.
        applyToOptions();
        dismiss();
        owner.onMenuItemClicked(201, view);
    }

    @Override
    public void onClick(View view) {
        // Only the close button, id 201, does anything here.
        if (view.getId() == 201) {
            close(view);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Back closes the panel the way its close button does, once, on key up.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                close(panel);
            }
            // The down is consumed too, so back never reaches the dialog's own back handling.
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    // Cover the owner view exactly, in screen coordinates
    private void positionWindow() {
        // Both size and place come from the owner view: a view at (0, 48) sized 1080 by 1800 gives
        // a 1080 by 1800 window at x 0, y 48.
        int[] location = new int[2];
        owner.getLocationOnScreen(location);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = owner.getWidth();
        attrs.height = owner.getHeight();
        attrs.x = location[0];
        attrs.y = location[1];
        // With LEFT and TOP gravity, x and y are offsets from the screen's top-left corner rather
        // than from the centre.
        attrs.gravity = Gravity.LEFT | Gravity.TOP;
        getWindow().setAttributes(attrs);
    }

    /**
     * Re-reads the background drawable from AppConfig and places the window over the owner view
     * again, for use while the panel is already showing.
     */
    public void updateLayout() {
        panel.setBackgroundDrawable(app.backgroundDrawable);
        positionWindow();
    }

    @Override
    protected void onStart() {
        // onStart runs each time the dialog is shown, so placement uses the owner view's size and
        // position at that moment rather than at construction.
        positionWindow();
    }
}
