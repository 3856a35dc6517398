/*
 * Runs the same steps as PlayMoveRefreshCallback when a replayed move animation ends: cursor to
 * the column, then a renderer refresh.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

class ReplayMoveRefreshCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int column;
    private final int moveType;
    private final int otherColumn;

    ReplayMoveRefreshCallback(SpiderGameView spiderGameView, int column, int moveType, int otherColumn) {
        this.owner = spiderGameView;
        this.column = column;
        this.moveType = moveType;
        this.otherColumn = otherColumn;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.setCursorColumn(this.column);
        // Move type 2 queues both the other column and this column for redraw. Other types refresh
        // without queuing any column here.
        if (this.moveType == 2) {
            this.owner.renderer.queueColumnRedraw(this.otherColumn);
            this.owner.renderer.queueColumnRedraw(this.column);
        }
        this.owner.renderer.refresh();
    }
}
