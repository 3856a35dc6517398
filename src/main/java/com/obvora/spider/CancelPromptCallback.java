/*
 * Animation listener: its start handler does nothing and its end handler restores the cursor and
 * the columns.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of taking held cards back (undo while cards are picked up): the cursor returns to the
 * column they came from and they are dropped there again.
 */
class CancelPromptCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int selectedColumn;
    private final int cursorColumn;

    CancelPromptCallback(SpiderGameView spiderGameView, int selectedColumn, int cursorColumn) {
        this.owner = spiderGameView;
        this.selectedColumn = selectedColumn;
        this.cursorColumn = cursorColumn;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        // The cursor moves back before the redraws are queued. Both columns are redrawn because
        // the cursor leaves one and returns to the other. cancelSelection runs last, after the
        // renderer is updated.
        this.owner.renderer.setCursorColumn(this.selectedColumn);
        this.owner.renderer.queueColumnRedraw(this.cursorColumn);
        this.owner.renderer.queueColumnRedraw(this.selectedColumn);
        this.owner.cancelSelection();
    }
}
