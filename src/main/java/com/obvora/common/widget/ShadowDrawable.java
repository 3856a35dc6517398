/*
 * Drawable that paints one or two linear gradients, each running from a dark colour at an edge to
 * transparent size pixels inwards; onTop and onBottom pick the edges.
 */
package com.obvora.common.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A soft dark edge, size pixels deep, fading inwards from the bottom and/or the top edge.
 */
public class ShadowDrawable extends Drawable {
    private final int size;
    private final boolean onBottom;
    private final boolean onTop;
    private final Paint paint = new Paint();

    public ShadowDrawable(int size, boolean onBottom, boolean onTop) {
        this.size = size;
        this.onBottom = onBottom;
        this.onTop = onTop;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (onTop) {
            // The gradient spans b.top to b.top + size, and only that band is drawn.
            paint.setShader(new LinearGradient(0, b.top, 0, b.top + size, 0x80000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(b.left, b.top, b.right, b.top + size, paint);
        }
        if (onBottom) {
            // Reversed for the bottom: dark at b.bottom, clear size pixels above it. With size
            // more than half the height, the two bands overlap.
            paint.setShader(new LinearGradient(0, b.bottom, 0, b.bottom - size, 0x80000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(b.left, b.bottom - size, b.right, b.bottom, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The shader is replaced on every draw, but alpha and the colour filter stay on the shared
        // paint for both bands.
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
