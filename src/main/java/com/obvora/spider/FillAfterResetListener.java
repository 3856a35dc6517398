/*
 * Turns off an animation's fill-after flag when it ends, so its final transformation is no longer
 * kept applied; start and repeat events do nothing.
 */
package com.obvora.spider;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class FillAfterResetListener implements AnimationListener {
    final SpiderRenderer board;

    FillAfterResetListener(SpiderRenderer board) {
        this.board = board;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animation.setFillAfter(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
