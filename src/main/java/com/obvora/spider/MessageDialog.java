/*
 * Builds its only view in the constructor from the owner's AppConfig: a white, centred text in a
 * PaddedBox, placed in a FullscreenFlagLayout that centres it. The caller chooses the theme and
 * the text, and the dialog adds no key or touch handling of its own.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvora.common.ui.AppConfig;
import com.obvora.common.widget.PaddedBox;

/**
 * "Working" notice shown while statistics are sent: a text in a box, centred. It has no buttons;
 * the owner dismisses it when the answer comes, and back cancels it.
 */
class MessageDialog extends Dialog {
    final GameStatsDialog owner;

    MessageDialog(GameStatsDialog owner, Context context, int theme, String text) {
        super(context, theme);
        this.owner = owner;
        AppConfig config = owner.config;
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(0, config.textSize);
        // The text is set as a CharSequence of the whole string; a null text would throw at
        // text.length().
        tv.setText(text.subSequence(0, text.length()));
        tv.setTypeface(Typeface.DEFAULT);
        tv.setPadding(config.padding.width, config.padding.height, config.padding.width, config.padding.height);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(new PaintDrawable(0));
        PaddedBox box = new PaddedBox(context, config);
        box.addView(tv);
        // Wrap-content keeps the box the size of the text, so the centring root shows it as a
        // small box in the middle of the window.
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout root = new FullscreenFlagLayout(owner, context, this);
        root.setGravity(Gravity.CENTER);
        root.addView(box);
        setContentView(root);
    }
}
