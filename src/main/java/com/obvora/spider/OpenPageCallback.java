/*
 * When a column animation ends, commits the drop into gameState, queues that column for redraw,
 * then carries on flipping uncovered cards from the stored step.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

class OpenPageCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int column;
    private final int step;

    OpenPageCallback(SpiderGameView spiderGameView, int column, int step) {
        this.owner = spiderGameView;
        this.column = column;
        this.step = step;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.gameState.dropOn(this.column, false);
        this.owner.renderer.queueColumnRedraw(this.column);
        // The step is passed on unchanged, and this callback does not advance it.
        this.owner.flipUncoveredCards(this.step);
    }
}
