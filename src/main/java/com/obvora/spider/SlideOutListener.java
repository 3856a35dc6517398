/*
 * A listener on the slide animation. It turns off the statistics scroll bar as the slide starts
 * and focuses the incoming panel when the slide ends. onAnimationRepeat does nothing.
 */
package com.obvora.spider;

import android.view.View;
import android.view.animation.Animation;

/**
 * Slide from the statistics to the share panel: the statistics scroll bar is hidden while the
 * panels move (FlipAnimationListener shows it again after the slide back), and the new panel
 * takes focus when the slide ends.
 */
class SlideOutListener implements Animation.AnimationListener {
    final GameStatsDialog owner;
    private final View panel;

    SlideOutListener(GameStatsDialog owner, View panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.scrollView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Focus waits for the end of the slide, so it goes to a panel that has finished moving.
        panel.requestFocus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
