/*
 * Builds a title, a number field and three buttons in the constructor, and reports the choice to
 * the owning game view through onMenuItemClicked, after which the view reads getSelectedLevel. The
 * field starts filled with the current deal when one is set. Every closing path dismisses before
 * it reports anything, and the soft keyboard is requested as the dialog opens.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.common.widget.PaddedBox;

/**
 * Asks for a deal number. Play reports 502 (the view reads getSelectedLevel), Random reports
 * -22; cancel, back or a touch outside the box only close it.
 */
public class LevelPickerDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    final AppConfig app;
    private final SpiderGameView owner;
    /**
     * Read by getSelectedLevel after the dialog is already dismissed, since every play path
     * dismisses before it reports 502.
     */
    private final EditText levelField;

    public LevelPickerDialog(Context context, AppConfig app, SpiderGameView owner) {
        // The popup theme follows the game window's fullscreen flag.
        super(context, ((app.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen);
        this.app = app;
        this.owner = owner;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        String message = context.getString(R.string.level_picker_title);
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        // Size unit 0 is pixels, so app.textSize is used as a pixel count.
        tv.setTextSize(0, app.textSize);
        tv.setText(message.subSequence(0, message.length()));
        tv.setTypeface(Typeface.DEFAULT);
        tv.setPadding(app.padding.width, app.padding.height, app.padding.width, app.padding.height);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(new PaintDrawable(0));
        column.addView(tv);
        // Deal numbers run from 1 to GameOptions.LEVEL_COUNT; 0 or an empty field is a random shuffle.
        EditText edit = new EditText(context);
        edit.setTextColor(0xFFFFFFFF);
        edit.setTextSize(0, app.textSize);
        edit.setTypeface(Typeface.DEFAULT);
        // A plain number class allows digits only, with no sign or point, so parsing can fail only
        // on an empty field.
        edit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        // Done fires onEditorAction; the no-extract flag keeps the keyboard from replacing the
        // dialog with a full-screen editor in landscape.
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The cap is the digit count of LEVEL_COUNT: were it 500, the field would take three
        // digits, so 999 is the most that can be typed and getSelectedLevel clamps it to 500.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.toString(GameOptions.LEVEL_COUNT).length())});
        edit.setPadding(app.padding.width, app.padding.height, app.padding.width, app.padding.height);
        edit.setGravity(Gravity.CENTER);
        edit.setBackgroundDrawable(new PaintDrawable(0x40FFFFFF));
        edit.setSingleLine();
        edit.setHint("1 - " + GameOptions.LEVEL_COUNT);
        edit.setHintTextColor(0x7FFFFFFF);
        // At level 0 the field stays empty and shows the hint, which getSelectedLevel reads back
        // as 0.
        if (owner.options.level > 0) {
            edit.setText(Integer.toString(owner.options.level));
            // Cursor after the number, so typing appends and backspace edits from the end.
            edit.setSelection(edit.getText().length());
        }
        edit.setOnEditorActionListener(this);
        this.levelField = edit;
        column.addView(edit);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        Bitmap sheet = app.iconBitmap;
        CardSize size = app.iconSize;
        // Cancel, Random and Play share the row in equal thirds; onClick expects them to carry the
        // view ids 1, 22 and 2.
        row.addView(owner.createIconButton(context, app.strings.getCancelText(), sheet, size, 1, 0, this, Gravity.CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.33f));
        row.addView(owner.createIconButton(context, context.getString(R.string.level_picker_random), sheet, size, 22, 0, this, Gravity.CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.33f));
        row.addView(owner.createIconButton(context, context.getString(R.string.level_picker_play), sheet, size, 2, 0, this, Gravity.CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.33f));
        column.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // TouchBlockingView claims every touch on the box, so only touches outside it close the
        // dialog.
        PaddedBox box = new TouchBlockingView(owner, context, app);
        box.addView(column);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new AboutLayout(owner, context, this);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        setContentView(root);
        // The keyboard is asked to show whenever the dialog's window gets focus, so the number can
        // be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /** The deal number typed, at most LEVEL_COUNT; 0 (a random shuffle) when the field holds none. */
    public int getSelectedLevel() {
        try {
            // Spaces and leading zeros are harmless: " 007 " trims and parses to 7, while a typed
            // 0 gives 0, the same as an empty field.
            return Math.min(Integer.parseInt(this.levelField.getText().toString().trim()), GameOptions.LEVEL_COUNT);
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        // Any other id is ignored; each button dismisses before it reports, and Cancel reports
        // nothing.
        if (view.getId() == 1) {
            dismiss();
        } else if (view.getId() == 2) {
            dismiss();
            this.owner.onMenuItemClicked(502, view);
        } else if (view.getId() == 22) {
            dismiss();
            this.owner.onMenuItemClicked(-22, view);
        }
    }

    // The keyboard's done key plays the typed deal, as the Play button does.
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The event is null when the action comes from the keyboard's own button, hence the check;
        // a hardware Enter key's up counts as done too. Any other action returns false so the
        // field handles it normally.
        if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP)) {
            dismiss();
            this.owner.onMenuItemClicked(502, textView);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // Back is consumed on both down and up, and dismisses only on up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismiss();
        } else {
            // Every other key, digits from a hardware keyboard included, still reaches the field
            // through normal dispatch.
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-up that no view handled (outside the box) closes the picker.
        if (!super.dispatchTouchEvent(ev) && ev.getAction() == MotionEvent.ACTION_UP)
            dismiss();
        // Every touch is reported handled, whether or not the content took it.
        return true;
    }
}
