/*
 * Draws the game board by handing gameState its current screen position and size, then drawing the
 * bitmap it returns. The bitmap is mirrored vertically. Focus and press states choose the
 * highlighted version. The enabled, focusable and pressed flags are kept in step so a disabled
 * board stays neither focusable nor pressed.
 */
package com.obvora.spider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.common.ui.ScreenPoint;

public class BoardView
extends View {
    private GameState gameState;

    public BoardView(Context context, AppConfig appConfig, GameState gameState) {
        super(context);
        this.gameState = gameState;
        this.setFocusable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        ScreenPoint screenPoint = new ScreenPoint(location[0], location[1]);
        CardSize cardSize = new CardSize(this.getWidth(), this.getHeight());
        // Bounds are refreshed on every draw, so gameState sees the latest layout before the
        // snapshot is taken.
        this.gameState.setBounds(screenPoint, cardSize);
        // Mirror vertically into the view's height
        Matrix matrix = new Matrix();
        // Scaling y by -1 and then shifting by the height maps source row y to height - y. With
        // height 800, row 0 lands at 800 and row 799 at 1.
        matrix.setScale(1.0f, -1.0f);
        matrix.postTranslate(0.0f, (float)cardSize.height);
        // The highlight flag is true while focused or pressed. drawableStateChanged invalidates,
        // so the flag is read again whenever either state changes. A null bitmap draws nothing.
        Bitmap bitmap = this.gameState.captureSnapshot(cardSize.width, cardSize.height, this.isFocused() || this.isPressed());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            this.setPressed(false);
            if (!this.isEnabled()) {
                this.setFocusable(false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the static tableSize is set, default measuring applies. After that, panelWidth and
        // the table height act as minimums that resolveSize reconciles with the parent's spec.
        if (GameState.tableSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int minWidth = GameState.panelWidth;
            int minHeight = GameState.tableSize.height;
            this.setMinimumWidth(minWidth);
            this.setMinimumHeight(minHeight);
            int suggestedWidth = this.getSuggestedMinimumWidth();
            int suggestedHeight = this.getSuggestedMinimumHeight();
            this.setMeasuredDimension(BoardView.resolveSize(suggestedWidth, widthMeasureSpec), BoardView.resolveSize(suggestedHeight, heightMeasureSpec));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            this.setPressed(false);
        }
        // Focusability follows the enabled flag. On losing focus while disabled, onFocusChanged
        // also drops focusability.
        this.setFocusable(enabled);
    }
}
