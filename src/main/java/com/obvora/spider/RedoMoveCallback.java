/*
 * A listener attached to a redone move's animation, and only onAnimationEnd acts. to and from are
 * column indices, and chain is passed to redo unchanged.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of a redone move: drops the picked-up cards on their target, then redoes the completed run
 * the move made (state 7) or turns up what it uncovered, as a played move does.
 */
class RedoMoveCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int to;
    private final int from;
    private final boolean chain;

    RedoMoveCallback(SpiderGameView spiderGameView, int to, int from, boolean chain) {
        this.owner = spiderGameView;
        this.to = to;
        this.from = from;
        this.chain = chain;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.setCursorColumn(this.to);
        // The model changes only when the flight ends. Both columns are then queued for redraw,
        // and the refresh at the end draws them.
        this.owner.gameState.dropOn(this.to, false);
        this.owner.renderer.queueColumnRedraw(this.from);
        this.owner.renderer.queueColumnRedraw(this.to);
        if (this.owner.gameState.getState() == 7) {
            this.owner.redo(this.chain, true);
        } else {
            this.owner.flipUncoveredCards(this.to);
        }
        // refresh runs on both branches, after redo or flipUncoveredCards has queued its work.
        this.owner.renderer.refresh();
    }
}
