/*
 * A FrameLayout row holding a horizontal LinearLayout with three parts: a holder for the name view
 * that takes the spare width, a padded holder for the value view, and a check box. The row is its
 * own click listener, so a click anywhere on it toggles the box while the row is enabled.
 * setEnabled passes the enabled state on to the box. The background shows the rounded highlight
 * only while pressed.
 */
package com.obvora.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvora.common.ui.AppConfig;

/**
 * A row of a rounded panel: the name on the left, then the value, then a check box. Clicking
 * anywhere on the row toggles the box. The pressed highlight rounds the top corners of the first
 * row and the bottom corners of the last one.
 */
public class OptionRow extends FrameLayout implements View.OnClickListener {
    private final LinearLayout inner;
    private final FrameLayout nameHolder;
    private final FrameLayout valueHolder;
    private final CheckBox checkBox;

    public OptionRow(Context context, AppConfig config, boolean first, boolean last, float radius) {
        super(context);
        float top = first ? radius : 0;
        float bottom = last ? radius : 0;
        GradientDrawable highlight = new GradientDrawable();
        highlight.setColor(0x40FFFFFF);
        // Radii go in x, y pairs clockwise from the top left. The first four values round the top
        // corners and the last four the bottom ones, so a middle row gets all zeros.
        highlight.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, highlight);
        // The empty state set matches every state, so it must come after the pressed one or the
        // highlight would never show.
        states.addState(new int[0], new ColorDrawable(0));
        setBackgroundDrawable(states);
        setClickable(true);
        setOnClickListener(this);

        inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER_VERTICAL);
        nameHolder = new FrameLayout(context);
        // Width 0 with weight 1 gives the name all the width the value and the box leave.
        inner.addView(nameHolder, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        valueHolder = new FrameLayout(context);
        valueHolder.setPadding(config.padding.width, 0, config.padding.width, 0);
        inner.addView(valueHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBox = new CheckBox(context);
        inner.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setInnerPadding(int left, int top, int right, int bottom) {
        inner.setPadding(left, top, right, bottom);
    }

    public void setName(View view) {
        // Each holder keeps one view; a new view replaces the old one.
        nameHolder.removeAllViews();
        nameHolder.addView(view);
    }

    public void setValue(View view) {
        valueHolder.removeAllViews();
        valueHolder.addView(view);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        if (isEnabled()) {
            checkBox.toggle();
        }
    }
}
