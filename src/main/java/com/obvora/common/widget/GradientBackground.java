/*
 * Stateful drawable for a button. onStateChange picks one of three colours from the view's
 * pressed, focused and enabled states, and draw fills the bounds with that colour as a rounded
 * rectangle. A colour of 0 draws nothing, which lets the resting state stay clear.
 */
package com.obvora.common.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.obvora.common.ui.AppConfig;

/**
 * Button background: the normal colour at rest (0 = clear), a dark tint when focused and a
 * darker one while pressed, as a rounded rectangle.
 */
public class GradientBackground extends Drawable {
    private final int normalColor;
    private final int focusedColor;
    private final int pressedColor;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int color;

    public GradientBackground(AppConfig config, int normal, int focused, int pressed) {
        normalColor = normal;
        focusedColor = focused;
        pressedColor = pressed;
        // The corner radius less the stroke width: at density 2 that is 16 − 4 = 12 pixels.
        radius = config.cornerRadius - config.strokeWidth;
        color = normal;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        boolean focused = false;
        boolean enabled = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            } else if (s == android.R.attr.state_focused) {
                focused = true;
            } else if (s == android.R.attr.state_enabled) {
                enabled = true;
            }
        }
        // A disabled view always gets the normal colour; pressed wins over focused.
        int next = !enabled ? normalColor : pressed ? pressedColor : focused ? focusedColor : normalColor;
        // Returning false when the colour is unchanged spares a redraw.
        if (next == color) {
            return false;
        }
        color = next;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // 0 is fully transparent, so there is nothing to paint.
        if (color == 0) {
            return;
        }
        paint.setColor(color);
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
