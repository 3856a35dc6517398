/*
 * Turns the vertical scroll bar of the stats dialog's scrollView back on when a flip's outgoing
 * animation ends. Start and repeat events are ignored.
 */
package com.obvora.spider;

import android.view.animation.Animation;

class FlipAnimationListener
implements Animation.AnimationListener {
    final ViewFlipClickListener owner;

    FlipAnimationListener(ViewFlipClickListener viewFlipClickListener) {
        this.owner = viewFlipClickListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.owner.scrollView.setVerticalScrollBarEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
