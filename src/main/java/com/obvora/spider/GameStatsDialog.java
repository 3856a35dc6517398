package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvora.common.widget.ColumnLayout;
import com.obvora.common.widget.FlipperView;
import com.obvora.common.widget.GradientBackground;
import com.obvora.common.widget.IconCell;
import com.obvora.common.widget.OptionRow;
import com.obvora.common.widget.PaddedBox;
import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.spider.text.ButtonLabels;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class GameStatsDialog extends Dialog implements View.OnClickListener {
    /** Base address of the statistics server for import and export; null keeps the built-in hosts. */
    public static String statsServer = System.getProperty("spider.statsServer");
    final AppConfig config;
    final SpiderGameView gameView;
    final Context context;
    final FlipperView flipper;
    final ScrollView scrollView;
    int gameType;
    Dialog activeDialog;
    volatile Thread worker;
    private final int cellPadding;
    private final int rowPadding;
    private OptionRow scoreRow;
    private OptionRow movesRow;
    private OptionRow timeRow;
    private OptionRow bestScoreRow;
    private OptionRow bestTimeRow;
    private OptionRow lastScoreRow;
    private OptionRow lastTimeRow;
    private OptionRow winsRow;
    private OptionRow lossesRow;
    private OptionRow drawsRow;
    private OptionRow streakWinsRow;
    private OptionRow streakLossesRow;
    private OptionRow streakDrawsRow;

    public GameStatsDialog(Context context, SpiderGameView gameView) {
        super(context, R.style.Theme_Options);
        this.context = context;
        this.gameView = gameView;
        this.config = gameView.app;
        cellPadding = config.dpToPx(4);
        rowPadding = config.dpToPx(4);
        gameType = gameView.getOptions().gameType;
        flipper = new FlipperView(this.context);
        flipper.setBackgroundDrawable(config.backgroundDrawable);
        activeDialog = null;
        GameStatus status = gameView.gameState;
        ButtonLabels labels = gameView.app.strings;
        CommandPanel panel = new CommandPanel(context, config, labels.commandWidth(), labels.commandHeight());
        panel.addButton(context, "", 301, 300, this);
        if (!config.sharingDisabled) {
            panel.addButtonView(context, "", 317, 300, this);
        }
        panel.addButtonView(context, "", 333, 300, this);
        ScrollView scroll = config.createScrollView(context);
        scroll.setFocusable(true);
        scroll.setFocusableInTouchMode(true);
        scrollView = scroll;
        LinearLayout column = new ColumnLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView label = createDimLabel(status.getMode() == 0 ? labels.titleA() : labels.altLabel());
        label.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(label);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        FrameLayout box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        String timeText = status.getTime() == 0 ? "--:--" : GameState.formatTime(status.getTime(), false);
        ViewGroup scoreRow = createStatRow(labels.scoreLabel(), String.valueOf(status.getScore()), 358);
        ViewGroup movesRow = createStatRow(labels.movesLabel(), String.valueOf(status.getMoveCount()), 360);
        ViewGroup backRow = createStatRow(labels.timeLabel(), timeText, 370);
        rows.addView(scoreRow);
        rows.addView(createDivider());
        rows.addView(movesRow);
        if (status.isExtended()) {
            rows.addView(createDivider());
            rows.addView(backRow);
        }
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(rows);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section2 = createDimLabel(labels.sectionLast());
        section2.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section2);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        movesRow = createStatRow(labels.movesLabel(), "", 351);
        backRow = createStatRow(labels.timeLabel(), "", 350);
        rows.addView(movesRow);
        if (status.isExtended()) {
            rows.addView(createDivider());
            rows.addView(backRow);
        }
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(rows);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section3 = createDimLabel(labels.sectionBest());
        section3.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section3);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        movesRow = createStatRow(labels.movesLabel(), "", 373);
        backRow = createStatRow(labels.timeLabel(), "", 374);
        rows.addView(movesRow);
        if (status.isExtended()) {
            rows.addView(createDivider());
            rows.addView(backRow);
        }
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(rows);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section4 = createDimLabel(labels.sectionWins());
        section4.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section4);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scoreRow = createStatRow(labels.winsLabel(), "", 352);
        movesRow = createStatRow(labels.lossesLabel(), "", 353);
        backRow = createStatRow(labels.drawsLabel(), "", 354);
        rows.addView(scoreRow);
        rows.addView(createDivider());
        rows.addView(movesRow);
        rows.addView(createDivider());
        rows.addView(backRow);
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(rows);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section5 = createDimLabel(labels.sectionStreak());
        section5.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section5);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scoreRow = createStatRow(labels.winsLabel(), "", 355);
        movesRow = createStatRow(labels.lossesLabel(), "", 356);
        backRow = createStatRow(labels.altLabel(), "", 357);
        rows.addView(scoreRow);
        rows.addView(createDivider());
        rows.addView(movesRow);
        rows.addView(createDivider());
        rows.addView(backRow);
        rows.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(rows);
        wrapper.addView(box);
        column.addView(wrapper);
        scrollView.addView(column);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setId(61000);
        panel.setContent(scrollView);
        flipper.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(flipper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshStats();
    }

    private View buildSummaryView(Context context) {
        GameStatus status = gameView.gameState;
        ButtonLabels labels = gameView.app.strings;
        ViewFlipClickListener listener = new ViewFlipClickListener(this);
        CommandPanel panel = new CommandPanel(context, config, labels.menuTitle());
        panel.addButton(context, "", 381, 380, listener);
        Button button = panel.addButtonView(context, "", 397, 380, listener);
        ScrollView scroll = config.createScrollView(context);
        LinearLayout column = new ColumnLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView label = createDimLabel(status.getMode() == 0 ? labels.titleA() : labels.altLabel());
        label.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(label);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        FrameLayout box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        LinearLayout column2 = new LinearLayout(context);
        column2.setOrientation(LinearLayout.VERTICAL);
        boolean enabled = status.getMode() == 0 && status.getLevel() != 0;
        scoreRow = createOptionRow(labels.scoreLabel(), ((TextView) findViewById(358)).getText().toString(), true, true, false, 61501);
        movesRow = createOptionRow(labels.movesLabel(), ((TextView) findViewById(360)).getText().toString(), enabled, false, !status.isExtended(), 61502);
        movesRow.setEnabled(enabled);
        config.styleRow(movesRow);
        int nextId = 61503;
        column2.addView(scoreRow);
        column2.addView(createDivider());
        column2.addView(movesRow);
        if (status.isExtended()) {
            enabled &= status.getTime() != 0;
            timeRow = createOptionRow(labels.timeLabel(), ((TextView) findViewById(370)).getText().toString(), enabled, false, true, 61503);
            timeRow.setEnabled(enabled);
            config.styleRow(timeRow);
            nextId++;
            column2.addView(createDivider());
            column2.addView(timeRow);
        }
        column2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(column2);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section2 = createDimLabel(labels.sectionLast());
        section2.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section2);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        column2 = new LinearLayout(context);
        column2.setOrientation(LinearLayout.VERTICAL);
        bestScoreRow = createOptionRow(labels.movesLabel(), ((TextView) findViewById(351)).getText().toString(), true, true, !status.isExtended(), nextId++);
        column2.addView(bestScoreRow);
        if (status.isExtended()) {
            bestTimeRow = createOptionRow(labels.timeLabel(), ((TextView) findViewById(350)).getText().toString(), true, false, true, nextId++);
            column2.addView(createDivider());
            column2.addView(bestTimeRow);
        }
        column2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(column2);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section3 = createDimLabel(labels.sectionBest());
        section3.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section3);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        column2 = new LinearLayout(context);
        column2.setOrientation(LinearLayout.VERTICAL);
        lastScoreRow = createOptionRow(labels.movesLabel(), ((TextView) findViewById(373)).getText().toString(), true, true, !status.isExtended(), nextId++);
        column2.addView(lastScoreRow);
        if (status.isExtended()) {
            lastTimeRow = createOptionRow(labels.timeLabel(), ((TextView) findViewById(374)).getText().toString(), true, false, true, nextId++);
            column2.addView(createDivider());
            column2.addView(lastTimeRow);
        }
        column2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(column2);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section4 = createDimLabel(labels.sectionWins());
        section4.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section4);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        column2 = new LinearLayout(context);
        column2.setOrientation(LinearLayout.VERTICAL);
        winsRow = createOptionRow(labels.winsLabel(), ((TextView) findViewById(352)).getText().toString(), true, true, false, nextId++);
        lossesRow = createOptionRow(labels.lossesLabel(), ((TextView) findViewById(353)).getText().toString(), false, false, false, nextId++);
        drawsRow = createOptionRow(labels.drawsLabel(), ((TextView) findViewById(354)).getText().toString(), true, false, true, nextId++);
        column2.addView(winsRow);
        column2.addView(createDivider());
        column2.addView(lossesRow);
        column2.addView(createDivider());
        column2.addView(drawsRow);
        column2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(column2);
        wrapper.addView(box);
        column.addView(wrapper);
        TextView section5 = createDimLabel(labels.sectionStreak());
        section5.setPadding(config.padding.width * 2, config.padding.height * 2, config.padding.width, 0);
        column.addView(section5);
        wrapper = new FrameLayout(context);
        wrapper.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        box = createRoundedPanel(this.context, (float) config.cornerRadius, config.strokeWidth);
        column2 = new LinearLayout(context);
        column2.setOrientation(LinearLayout.VERTICAL);
        streakWinsRow = createOptionRow(labels.winsLabel(), ((TextView) findViewById(355)).getText().toString(), true, true, false, nextId++);
        streakLossesRow = createOptionRow(labels.lossesLabel(), ((TextView) findViewById(356)).getText().toString(), false, false, false, nextId++);
        streakDrawsRow = createOptionRow(labels.altLabel(), ((TextView) findViewById(357)).getText().toString(), false, false, true, nextId++);
        column2.addView(streakWinsRow);
        column2.addView(createDivider());
        column2.addView(streakLossesRow);
        column2.addView(createDivider());
        column2.addView(streakDrawsRow);
        column2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.addView(column2);
        wrapper.addView(box);
        column.addView(wrapper);
        scroll.addView(column);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.setId(61500);
        scoreRow.getCheckBox().setNextFocusUpId(button.getId());
        panel.setContent(scroll);
        return panel;
    }

    final ViewGroup createIconButton(Context context, String label, Bitmap sheet, CardSize size, int id, int bgId, View.OnClickListener listener, int gravity) {
        GradientBackground drawable = new GradientBackground(config, 0, 0x5f000000, 0x7f000000);
        IconCell cell = new IconCell(context);
        cell.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        Button button = new Button(context);
        button.setFocusable(true);
        button.setFocusableInTouchMode(false);
        button.setBackgroundDrawable(drawable);
        button.setId(id);
        button.setOnClickListener(listener);
        button.setSingleLine(false);
        LinearLayout content = new LinearLayout(context);
        content.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(gravity);
        // icons are laid out six to a row in the sheet
        int i = (id - bgId) % 6;
        int j = (id - bgId) / 6;
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Bitmap bitmap = Bitmap.createBitmap(sheet, i * size.width, j * size.height, size.width, size.height);
        iv.setImageBitmap(bitmap);
        content.addView(iv);
        if (label != null) {
            TextView name = new TextView(context);
            name.setTextColor(0xFFFFFFFF);
            name.setTextSize(0, config.textSize);
            name.setText(label.subSequence(0, label.length()));
            name.setSingleLine();
            name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name.setPadding(rowPadding, 0, rowPadding, 0);
            content.addView(name);
        }
        button.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cell.addView(button);
        content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cell.addView(content);
        return cell;
    }

    private ViewGroup createStatRow(String labelText, String valueText, int id) {
        int pad = config.dpToPx(8);
        int rowHeight = config.rowHeight;
        FrameLayout root = new FrameLayout(context);
        root.setPadding(pad, 0, pad, 0);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight, 1.0f));
        LinearLayout inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = createBrightLabel(labelText);
        name.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
        inner.addView(name);
        inner.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1.0f));
        TextView value = createDimValue(valueText);
        value.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
        value.setId(id);
        inner.addView(value);
        inner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(inner);
        return root;
    }

    public static FrameLayout createRoundedPanel(Context context, float radius, int strokeWidth) {
        float[] outerRadius = new float[8];
        float[] innerRadius = new float[8];
        for (int i = 0; i < outerRadius.length; i++) {
            outerRadius[i] = radius;
            innerRadius[i] = radius - (float) strokeWidth;
        }
        RoundRectShape shape = new RoundRectShape(outerRadius, new RectF(strokeWidth, strokeWidth, strokeWidth, strokeWidth), innerRadius);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(0x40FFFFFF);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundDrawable(drawable);
        frame.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        return frame;
    }

    private OptionRow createOptionRow(String labelText, String valueText, boolean checked, boolean bright, boolean last, int id) {
        int pad = config.dpToPx(8);
        int rowHeight = config.rowHeight;
        float innerRadius = config.cornerRadius - config.strokeWidth;
        OptionRow row = new OptionRow(context, config, bright, last, innerRadius);
        row.getCheckBox().setChecked(checked);
        row.setInnerPadding(pad, 0, pad, 0);
        row.setName(createBrightLabel(labelText));
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight, 1.0f));
        row.setValue(createDimValue(valueText));
        CheckBox checkBox = row.getCheckBox();
        checkBox.setId(id);
        checkBox.setNextFocusLeftId(id);
        checkBox.setNextFocusRightId(id);
        return row;
    }

    String buildResultText(int format) {
        boolean compact = format == 1;
        boolean html = format == 2;
        boolean verbose = format == 3 || format == 4;
        String sep = html ? "<br/>" : (verbose ? "\n" : " ");
        ButtonLabels strs = config.strings;
        String[] gameNames = {strs.gameName0(), strs.gameName1(), strs.gameName2(), strs.gameName3(), strs.gameName4()};
        String gameName = gameNames[gameView.gameState.getGameType()];
        // control characters \u0001..\u0006 are placeholders, filled in with the row values below
        String text = "";
        text = text + strs.summaryHeader(compact) + sep;
        boolean b = true;
        String summaryTokens = "";
        if (scoreRow.getCheckBox().isChecked()) {
            summaryTokens = summaryTokens + strs.scoreWord(compact);
            summaryTokens = summaryTokens + "\u0001";
            b = false;
        }
        if (movesRow.getCheckBox().isChecked()) {
            if (!b) {
                if (compact) {
                    summaryTokens = summaryTokens + ",";
                } else {
                    summaryTokens = summaryTokens + ", ";
                }
            }
            summaryTokens = summaryTokens + strs.movesWord(compact);
            summaryTokens = summaryTokens + "\u0003";
            b = false;
        }
        if (timeRow != null && timeRow.getCheckBox().isChecked()) {
            if (!b) {
                if (compact) {
                    summaryTokens = summaryTokens + ",";
                } else {
                    summaryTokens = summaryTokens + ", ";
                }
            }
            summaryTokens = summaryTokens + strs.timeWord(compact);
            summaryTokens = summaryTokens + "\u0004";
            b = false;
        }
        if (!b) {
            if (gameView.gameState.getMode() == 0) {
                text = text + strs.scoreEndText(compact) + sep;
            } else {
                text = text + strs.scoreEndTextAlt(compact) + sep;
            }
        }
        boolean b2 = true;
        String highTokens = "";
        if (bestScoreRow.getCheckBox().isChecked()) {
            highTokens = highTokens + strs.movesWord(compact);
            highTokens = highTokens + "\u0001";
            b2 = false;
        }
        if (bestTimeRow != null && bestTimeRow.getCheckBox().isChecked()) {
            if (!b2) {
                if (compact) {
                    highTokens = highTokens + ",";
                } else {
                    highTokens = highTokens + ", ";
                }
            }
            highTokens = highTokens + strs.timeWord(compact);
            highTokens = highTokens + "\u0002";
            b2 = false;
        }
        if (!b2) {
            text = text + strs.bestEndText(compact) + sep;
        }
        boolean b3 = true;
        String lowTokens = "";
        if (lastScoreRow.getCheckBox().isChecked()) {
            lowTokens = lowTokens + strs.movesWord(compact);
            lowTokens = lowTokens + "\u0001";
            b3 = false;
        }
        if (lastTimeRow != null && lastTimeRow.getCheckBox().isChecked()) {
            if (!b3) {
                if (compact) {
                    lowTokens = lowTokens + ",";
                } else {
                    lowTokens = lowTokens + ", ";
                }
            }
            lowTokens = lowTokens + strs.timeWord(compact);
            lowTokens = lowTokens + "\u0002";
            b3 = false;
        }
        if (!b3) {
            text = text + strs.lastEndText(compact) + sep;
        }
        boolean b4 = true;
        String statsTokens = "";
        if (winsRow.getCheckBox().isChecked() || lossesRow.getCheckBox().isChecked()) {
            if (compact || winsRow.getCheckBox().isChecked()) {
                statsTokens = statsTokens + strs.winsWord(compact);
                statsTokens = statsTokens + "\u0001";
                statsTokens = statsTokens + (compact ? "-" : "");
            }
            if (compact || lossesRow.getCheckBox().isChecked()) {
                if (winsRow.getCheckBox().isChecked()) {
                    statsTokens = statsTokens + (compact ? "" : ", ");
                }
                statsTokens = statsTokens + strs.lossesWord(compact);
                statsTokens = statsTokens + "\u0002";
            }
            b4 = false;
        }
        if (drawsRow.getCheckBox().isChecked()) {
            if (!b4) {
                if (compact) {
                    statsTokens = statsTokens + ",";
                } else {
                    statsTokens = statsTokens + ", ";
                }
            }
            statsTokens = statsTokens + strs.drawsWord(compact);
            statsTokens = statsTokens + "\u0003";
            b4 = false;
        }
        if (!b4) {
            text = text + strs.winsEndText(compact) + sep;
        }
        boolean b5 = true;
        String streakTokens = "";
        if (streakWinsRow.getCheckBox().isChecked() || streakLossesRow.getCheckBox().isChecked()) {
            if (compact || streakWinsRow.getCheckBox().isChecked()) {
                streakTokens = streakTokens + strs.winsWord(compact);
                streakTokens = streakTokens + "\u0001";
                streakTokens = streakTokens + (compact ? "-" : "");
            }
            if (compact || streakLossesRow.getCheckBox().isChecked()) {
                if (streakWinsRow.getCheckBox().isChecked()) {
                    streakTokens = streakTokens + (compact ? "" : ", ");
                }
                streakTokens = streakTokens + strs.lossesWord(compact);
                streakTokens = streakTokens + "\u0002";
            }
            b5 = false;
        }
        if (streakDrawsRow.getCheckBox().isChecked()) {
            if (!b5) {
                if (compact) {
                    streakTokens = streakTokens + ",";
                } else {
                    streakTokens = streakTokens + ", ";
                }
            }
            streakTokens = streakTokens + strs.streakDrawsWord(compact);
            streakTokens = streakTokens + "\u0003";
            b5 = false;
        }
        if (!b5) {
            text = text + strs.streakEndText(compact) + sep;
        }
        String summary = SpiderGameView.replaceToken(summaryTokens, "\u0001", ((TextView) findViewById(358)).getText().toString());
        summary = SpiderGameView.replaceToken(summary, "\u0003", ((TextView) findViewById(360)).getText().toString());
        if (timeRow != null) {
            summary = SpiderGameView.replaceToken(summary, "\u0004", ((TextView) findViewById(370)).getText().toString());
        }
        String best = SpiderGameView.replaceToken(highTokens, "\u0001", ((TextView) findViewById(351)).getText().toString());
        if (bestTimeRow != null) {
            best = SpiderGameView.replaceToken(best, "\u0002", ((TextView) findViewById(350)).getText().toString());
        }
        String last = SpiderGameView.replaceToken(lowTokens, "\u0001", ((TextView) findViewById(373)).getText().toString());
        if (lastTimeRow != null) {
            last = SpiderGameView.replaceToken(last, "\u0002", ((TextView) findViewById(374)).getText().toString());
        }
        String stats = SpiderGameView.replaceToken(statsTokens, "\u0001", ((TextView) findViewById(352)).getText().toString());
        stats = SpiderGameView.replaceToken(stats, "\u0002", ((TextView) findViewById(353)).getText().toString());
        stats = SpiderGameView.replaceToken(stats, "\u0003", ((TextView) findViewById(354)).getText().toString());
        String streak = SpiderGameView.replaceToken(streakTokens, "\u0001", ((TextView) findViewById(355)).getText().toString());
        streak = SpiderGameView.replaceToken(streak, "\u0002", ((TextView) findViewById(356)).getText().toString());
        if (compact) {
            long[] stats1 = gameView.gameState.getStatistics(gameType);
            int streakVal = (int) stats1[4];
            String streakValue = streakVal == 0 ? "0" : String.valueOf(Math.abs(streakVal)) + (streakVal > 0 ? strs.winsSuffix() : strs.lossesSuffix());
            streak = SpiderGameView.replaceToken(streak, "\u0003", streakValue);
        } else {
            streak = SpiderGameView.replaceToken(streak, "\u0003", ((TextView) findViewById(357)).getText().toString());
        }
        text = SpiderGameView.replaceToken(text, "\u0006", gameName);
        text = SpiderGameView.replaceToken(text, "\u0001", summary);
        text = SpiderGameView.replaceToken(text, "\u0002", best);
        text = SpiderGameView.replaceToken(text, "\u0003", last);
        text = SpiderGameView.replaceToken(text, "\u0004", stats);
        text = SpiderGameView.replaceToken(text, "\u0005", streak);
        String fmt = strs.messageFormat(format);
        text = SpiderGameView.replaceToken(fmt, "\u0001", text);
        if (html) {
            text = "<p>" + text + "</p>";
        }
        return text.trim();
    }

    void showDialog(Dialog dialog) {
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        activeDialog = dialog;
        dialog.show();
    }

    void sendPayload(byte[] payload) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(baos);
        try {
            data.writeInt(7);
            data.writeInt(1);
            data.writeInt(payload.length);
            data.write(payload);
        } catch (Exception e) {
            // do nothing
        }
        byte[] bytes = baos.toByteArray();
        (worker = new StatsExportThread(this, bytes)).start();
    }

    void dismissDialog(Dialog dialog) {
        activeDialog = null;
        dialog.dismiss();
    }

    private TextView createDimLabel(String text) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xAFFFFFFF);
        tv.setTextSize(0, config.textSize);
        tv.setText(text.subSequence(0, text.length()));
        tv.setTypeface(Typeface.DEFAULT);
        return tv;
    }

    private TextView createBrightLabel(String text) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(0, config.textSize);
        tv.setText(text.subSequence(0, text.length()));
        tv.setTypeface(Typeface.DEFAULT);
        return tv;
    }

    private TextView createDimValue(String text) {
        TextView tv = new TextView(context);
        tv.setTextColor(0xAFFFFFFF);
        tv.setTextSize(0, config.textSize);
        tv.setText(text.subSequence(0, text.length()));
        tv.setTypeface(Typeface.DEFAULT);
        return tv;
    }

    private void positionWindow() {
        int[] loc = new int[2];
        gameView.getLocationOnScreen(loc);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.width = gameView.getWidth();
        attrs.height = gameView.getHeight();
        attrs.x = loc[0];
        attrs.y = loc[1];
        attrs.gravity = Gravity.LEFT | Gravity.TOP;
        getWindow().setAttributes(attrs);
    }

    final void sendText(String s) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(baos);
        try {
            data.writeInt(7);
            data.writeInt(1);
            data.writeUTF(s);
        } catch (Exception e) {
            // do nothing
        }
        byte[] bytes = baos.toByteArray();
        (worker = new StatsImportThread(this, bytes)).start();
    }

    final void refreshStats() {
        GameStatus status = gameView.gameState;
        long[] stats = status.getStatistics(gameType);
        String bestScore;
        String bestTime = "";
        if (status.isExtended()) {
            bestTime = stats[6] == 0 ? "--:--" : GameState.formatTime((int) stats[6], false);
        }
        bestScore = String.valueOf(stats[5]);
        String avgScore;
        String avgTime = "";
        if (status.isExtended()) {
            avgTime = stats[8] == 0 ? "--:--" : GameState.formatTime((int) (stats[7] / stats[8]), false);
        }
        avgScore = stats[10] == 0 ? "0" : String.valueOf(stats[9] / stats[10]);
        String wins = String.valueOf(stats[0]);
        String losses = String.valueOf(stats[1]);
        String ratio = "0%";
        long games = stats[0] + stats[1];
        if (games != 0) {
            // percentage rounded half up
            long pct = stats[0] * 100 / games;
            if (2 * (stats[0] * 100 % games) >= games) {
                pct++;
            }
            ratio = pct + "%";
        }
        String streakWins = String.valueOf(stats[2]);
        String streakLosses = String.valueOf(stats[3]);
        String streak = stats[4] == 0 ? "0" : String.valueOf(Math.abs(stats[4])) + " " + (stats[4] > 0 ? config.strings.winsLabel() : config.strings.lossesLabel());
        ((TextView) findViewById(351)).setText(bestScore.subSequence(0, bestScore.length()));
        if (status.isExtended()) {
            ((TextView) findViewById(350)).setText(bestTime.subSequence(0, bestTime.length()));
        }
        ((TextView) findViewById(373)).setText(avgScore.subSequence(0, avgScore.length()));
        if (status.isExtended()) {
            ((TextView) findViewById(374)).setText(avgTime.subSequence(0, avgTime.length()));
        }
        ((TextView) findViewById(352)).setText(wins.subSequence(0, wins.length()));
        ((TextView) findViewById(353)).setText(losses.subSequence(0, losses.length()));
        ((TextView) findViewById(354)).setText(ratio.subSequence(0, ratio.length()));
        ((TextView) findViewById(355)).setText(streakWins.subSequence(0, streakWins.length()));
        ((TextView) findViewById(356)).setText(streakLosses.subSequence(0, streakLosses.length()));
        ((TextView) findViewById(357)).setText(streak.subSequence(0, streak.length()));
    }

    private View createDivider() {
        View sep = new View(context);
        sep.setBackgroundDrawable(new PaintDrawable(0x40FFFFFF));
        sep.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, 1.0f));
        return sep;
    }

    private Animation createSlideInAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    private Animation createSlideOutAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    final Animation createSlideBackAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    final Animation createSlideToRightAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        return anim;
    }

    public Dialog showMessageDialog(String message) {
        boolean full = (config.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        int theme = full ? R.style.Theme_Popup_Fullscreen : R.style.Theme_Popup;
        Dialog dialog = new DismissKeyDialog(this, context, theme);
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(0, config.textSize);
        tv.setText(message.subSequence(0, message.length()));
        tv.setTypeface(Typeface.DEFAULT);
        tv.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(new PaintDrawable(0));
        PaddedBox box = new PaddedBox(context, config);
        box.addView(tv);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new FullscreenFlagLayout(this, context, dialog);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        dialog.setContentView(root);
        return dialog;
    }

    public void resetBackground() {
        flipper.setBackgroundDrawable(config.backgroundDrawable);
        positionWindow();
    }

    public Dialog showStatsDialog() {
        boolean full = (config.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        int theme = full ? R.style.Theme_Popup_Fullscreen : R.style.Theme_Popup;
        Dialog dialog = new ResetStatsDialog(this, context, theme);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        String message = config.strings.dialogMessage();
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(0, config.textSize);
        tv.setText(message.subSequence(0, message.length()));
        tv.setTypeface(Typeface.DEFAULT);
        tv.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(new PaintDrawable(0));
        column.addView(tv);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        Bitmap sheet = config.iconBitmap;
        CardSize size = config.iconSize;
        DialogButtonListener listener = new DialogButtonListener(this, dialog);
        row.addView(createIconButton(context, config.strings.getCancelText(), sheet, size, 301, 300, listener, Gravity.CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        row.addView(createIconButton(context, config.strings.restartLabel(), sheet, size, 310, 300, listener, Gravity.CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        column.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PaddedBox box = new PaddedBox(context, config);
        box.addView(column);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new FullscreenLayout(this, context, dialog);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        dialog.setContentView(root);
        return dialog;
    }

    public Dialog showTextDialog(String text) {
        boolean full = (config.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        int theme = full ? R.style.Theme_Popup_Fullscreen : R.style.Theme_Popup;
        return new MessageDialog(this, context, theme, text);
    }

    public Dialog showInputDialog() {
        boolean full = (config.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        int theme = full ? R.style.Theme_Popup_Fullscreen : R.style.Theme_Popup;
        Dialog dialog = new ImportCodeDialog(this, context, theme);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        String message = config.strings.inputPrompt();
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(0, config.textSize);
        tv.setText(message.subSequence(0, message.length()));
        tv.setTypeface(Typeface.DEFAULT);
        tv.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(new PaintDrawable(0));
        column.addView(tv);
        EditText edit = new EditText(context);
        edit.setTextColor(0xFFFFFFFF);
        edit.setTextSize(0, config.textSize);
        edit.setTypeface(Typeface.DEFAULT);
        edit.setInputType(0x1002);
        edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        edit.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        edit.setGravity(Gravity.CENTER);
        edit.setBackgroundDrawable(new PaintDrawable(0));
        column.addView(edit);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        Bitmap sheet = config.iconBitmap;
        CardSize size = config.iconSize;
        InputSubmitListener listener = new InputSubmitListener(this, dialog, edit);
        row.addView(createIconButton(context, config.strings.getCancelText(), sheet, size, 301, 300, listener, Gravity.CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        row.addView(createIconButton(context, config.strings.cancelLabel(), sheet, size, 331, 300, listener, Gravity.CENTER), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        column.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PaddedBox box = new PaddedBox(context, config);
        box.addView(column);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new FullscreenLayout(this, context, dialog);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        dialog.setContentView(root);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    public Dialog showLevelDialog() {
        boolean full = (config.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        int theme = full ? R.style.Theme_Popup_Fullscreen : R.style.Theme_Popup;
        Dialog dialog = new OutsideTouchDialog(this, context, theme);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        Bitmap sheet = config.iconBitmap;
        CardSize size = config.iconSize;
        MenuClickListener listener = new MenuClickListener(this, dialog);
        column.addView(createIconButton(context, config.strings.shareLabel(), sheet, size, 310, 300, listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        column.addView(createIconButton(context, config.strings.cancelLabel(), sheet, size, 331, 300, listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        column.addView(createIconButton(context, config.strings.menuLabel(), sheet, size, 330, 300, listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        PaddedBox box = new StatsTouchBlockingView(this, context, config);
        box.addView(column);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new FullscreenFlagLayout(this, context, dialog);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        dialog.setContentView(root);
        return dialog;
    }

    public Dialog showOptionsDialog() {
        boolean full = (config.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        int theme = full ? R.style.Theme_Popup_Fullscreen : R.style.Theme_Popup;
        Dialog dialog = new BackKeyDialog(this, context, theme);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        Bitmap sheet = config.iconBitmap;
        CardSize size = config.iconSize;
        OptionsClickListener listener = new OptionsClickListener(this, dialog);
        column.addView(createIconButton(context, config.strings.getGooglePlusLabel(), sheet, size, 329, 300, listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        column.addView(createIconButton(context, config.strings.getFacebookLabel(), sheet, size, 320, 300, listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        column.addView(createIconButton(context, config.strings.getTwitterLabel(), sheet, size, 321, 300, listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        column.addView(createIconButton(context, config.strings.getEmailLabel(), sheet, size, 333, 300, listener, Gravity.CENTER_VERTICAL), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));
        PaddedBox box = new StatsTouchBlockingView(this, context, config);
        box.addView(column);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new FullscreenFlagLayout(this, context, dialog);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == 301) {
            dismiss();
            gameView.onMenuItemClicked(301, view);
        } else if (view.getId() == 333) {
            showLevelDialog().show();
        } else if (view.getId() == 317) {
            View panel = buildSummaryView(context);
            flipper.addView(panel);
            flipper.setInAnimation(createSlideInAnimation());
            flipper.setOutAnimation(createSlideOutAnimation());
            flipper.getOutAnimation().setAnimationListener(new SlideOutListener(this, panel));
            flipper.showNext();
        }
    }

    @Override
    protected void onStart() {
        positionWindow();
    }
}
