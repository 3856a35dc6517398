/*
 * Only onAnimationEnd acts. It queues redraws of pile 1 and the column, moves the cursor to that
 * column, and then calls undo(true), so the next undo step starts at once.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of a completed run's trip back from pile 1 (undo): the run stands on its column again, so
 * the move that completed it is undone next.
 */
class UndoCombineCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int column;

    UndoCombineCallback(SpiderGameView spiderGameView, int column) {
        this.owner = spiderGameView;
        this.column = column;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.queueColumnRedraw(1);
        this.owner.renderer.queueColumnRedraw(this.column);
        this.owner.renderer.setCursorColumn(this.column);
        this.owner.undo(true);
    }
}
