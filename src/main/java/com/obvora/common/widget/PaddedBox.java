/*
 * FrameLayout whose background is a rounded, bordered GradientDrawable, with its corner radius and
 * stroke width taken from AppConfig.
 */
package com.obvora.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.obvora.common.ui.AppConfig;

/**
 * Popup box: a dark rounded rectangle with a light border of the app's stroke width. The content
 * sits inside the border.
 */
public class PaddedBox extends FrameLayout {
    public PaddedBox(Context context, AppConfig config) {
        super(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xE0202020);
        shape.setCornerRadius(config.cornerRadius);
        shape.setStroke(config.strokeWidth, 0x80FFFFFF);
        setBackgroundDrawable(shape);
        // Padding equal to the stroke width keeps the content off the border line, for example 4
        // pixels at density 2.
        setPadding(config.strokeWidth, config.strokeWidth, config.strokeWidth, config.strokeWidth);
    }
}
