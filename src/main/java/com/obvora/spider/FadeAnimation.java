/*
 * Fades the board's overlay out: onAnimationStart shows it at alpha 255, and each frame sets
 * overlayAlpha to 255 times the remaining fraction, so time 0.5 gives 127.5 truncated to 127.
 * onAnimationEnd hides the overlay. The class listens to itself and forwards each event to the
 * listener set through setAnimationListener.
 */
package com.obvora.spider;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;

class FadeAnimation extends Animation implements AnimationListener {
    AnimationListener listener;
    final SpiderRenderer board;

    public FadeAnimation(SpiderRenderer board) {
        this.board = board;
        super.setAnimationListener(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation t) {
        this.board.overlayAlpha = (int) (255.0f * (1.0f - interpolatedTime));
    }

    @Override
    public void onAnimationEnd(Animation a) {
        this.board.showOverlay = false;
        if (this.listener != null) {
            this.listener.onAnimationEnd(a);
        }
    }

    @Override
    public void onAnimationRepeat(Animation a) {
        if (this.listener != null) {
            this.listener.onAnimationRepeat(a);
        }
    }

    @Override
    public void onAnimationStart(Animation a) {
        if (this.listener != null) {
            this.listener.onAnimationStart(a);
        }
        this.board.overlayAlpha = 255;
        this.board.showOverlay = true;
    }

    /**
     * Kept in a field so a caller's listener does not replace this object's own registration.
     */
    @Override
    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }
}
