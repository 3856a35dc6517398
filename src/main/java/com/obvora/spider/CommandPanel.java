/*
 * Builds a vertical layout whose first child is a horizontal bar: a left button strip, a title
 * column that takes the leftover width, and a right button strip. setContent places the body below
 * the bar with weight 1, so it fills the remaining height. Each button is an IconCell holding a
 * full-size Button for the background and clicks, with an icon-and-label row over it. Clicks go to
 * the button's own listener if one is given, otherwise to onClick here, which forwards the button
 * id to the MenuListener set by setCommandListener. With no MenuListener set, the click is
 * ignored.
 */
package com.obvora.spider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvora.common.ui.AppConfig;
import com.obvora.common.widget.GradientBackground;
import com.obvora.common.widget.IconCell;
import com.obvora.common.widget.MenuListener;

/**
 * Full-screen panel: a command bar (left buttons, title, right buttons) over a content view.
 * A button added without its own listener reports its id to the command listener.
 */
class CommandPanel extends LinearLayout implements View.OnClickListener {
    private final AppConfig config;
    private final LinearLayout bar;
    private final LinearLayout leftButtons;
    private final LinearLayout rightButtons;
    private View content;
    /**
     * May stay null; onClick checks it before forwarding.
     */
    private MenuListener commandListener;

    CommandPanel(Context context, AppConfig config, String title) {
        this(context, config, title, null);
    }

    CommandPanel(Context context, AppConfig config, String title, String subtitle) {
        super(context);
        this.config = config;
        setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent black (alpha 0x80) behind the whole bar.
        bar.setBackgroundDrawable(new PaintDrawable(0x80000000));
        leftButtons = new LinearLayout(context);
        bar.addView(leftButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        // Horizontal padding keeps the titles clear of the button strips on either side.
        titles.setPadding(config.padding.width, 0, config.padding.width, 0);
        TextView titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so config.textSize is taken in pixels; the
        // subtitle below uses the same unit.
        titleView.setTextSize(0, config.textSize);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setText(title);
        titles.addView(titleView);
        if (subtitle != null) {
            TextView subtitleView = new TextView(context);
            // The same white at about two-thirds opacity (alpha 0xAF), with smaller text.
            subtitleView.setTextColor(0xAFFFFFFF);
            subtitleView.setTextSize(0, config.smallTextSize);
            subtitleView.setSingleLine();
            subtitleView.setText(subtitle);
            titles.addView(subtitleView);
        }
        // Width 0 with weight 1 gives the titles all the width left after both strips, so the
        // right strip stays at the end of the bar.
        bar.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        rightButtons = new LinearLayout(context);
        bar.addView(rightButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A button on the left of the bar (back or close). */
    Button addButton(Context context, String label, int id, int iconBase, View.OnClickListener listener) {
        return addCommand(leftButtons, context, label, id, iconBase, listener);
    }

    /** A button on the right of the bar. */
    Button addButtonView(Context context, String label, int id, int iconBase, View.OnClickListener listener) {
        return addCommand(rightButtons, context, label, id, iconBase, listener);
    }

    private Button addCommand(LinearLayout side, Context context, String label, int id, int iconBase, View.OnClickListener listener) {
        // 4 dp converted to pixels, used for the cell, the inner row and the sides of the label.
        int pad = config.dpToPx(4);
        IconCell cell = new IconCell(context);
        cell.setPadding(pad, pad, pad, pad);
        Button button = new Button(context);
        button.setFocusable(true);
        // Focusable for key navigation but not in touch mode, so a tap clicks at once instead of
        // taking focus first.
        button.setFocusableInTouchMode(false);
        button.setBackgroundDrawable(new GradientBackground(config, 0, 0x5f000000, 0x7f000000));
        button.setId(id);
        button.setOnClickListener(listener != null ? listener : this);
        LinearLayout inner = new LinearLayout(context);
        inner.setPadding(pad, pad, pad, pad);
        inner.setGravity(Gravity.CENTER_VERTICAL);
        // the icon sheet holds six icons a row
        int i = (id - iconBase) % 6;
        int j = (id - iconBase) / 6;
        ImageView icon = new ImageView(context);
        // Crops one iconSize cell at column i, row j. Example: iconBase 10 and id 17 give offset
        // 7, so column 1, row 1, and the crop starts one icon width and one icon height in. A
        // negative offset makes createBitmap throw.
        icon.setImageBitmap(Bitmap.createBitmap(config.iconBitmap, i * config.iconSize.width, j * config.iconSize.height, config.iconSize.width, config.iconSize.height));
        inner.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // the icon sheet is placeholder art: a button with no label of its own shows a word
        if (label == null || label.length() == 0) {
            // Example: id 381 with an empty label shows the back text; any id not listed here gets
            // the close text.
            label = context.getString(id == 11 ? R.string.button_about : id == 317 ? R.string.button_summary : id == 333 ? R.string.button_more
                    : id == 397 ? R.string.share_text : id == 1 || id == 381 ? R.string.button_back : R.string.button_close);
        }
        TextView name = new TextView(context);
        name.setTextColor(0xFFFFFFFF);
        name.setTextSize(0, config.textSize);
        name.setSingleLine();
        name.setText(label);
        name.setPadding(pad, 0, pad, 0);
        inner.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Order matters: the button fills the cell under the non-clickable inner row, so taps on
        // the icon or the label fall through to the button.
        cell.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cell.addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        side.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    void setContent(View view) {
        // The old body is removed first, so only one content view ever sits below the bar.
        if (content != null) {
            removeView(content);
        }
        content = view;
        // Height 0 with weight 1 gives the content all the height the bar leaves.
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    void setCommandListener(MenuListener listener) {
        commandListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (commandListener != null) {
            // The id forwarded is the one given to addCommand, and the clicked view is passed
            // along with it.
            commandListener.onMenuItemClicked(view.getId(), view);
        }
    }
}
