/*
 * Only onAnimationEnd acts. from is redrawn along with all ten columns, since a deal touched every
 * column. The step then closes: the cursor is placed, and hidden when controlType is 1, the drag
 * state is cleared, and the game is saved and the change announced.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of an undone deal: the model already holds the ten cards back in the stock; redraws the
 * stock and the columns and ends the step as a move does.
 */
class UndoDealCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int from;

    UndoDealCallback(SpiderGameView spiderGameView, int from) {
        this.owner = spiderGameView;
        this.from = from;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.queueColumnRedraw(this.from);
        for (int column = 2; column < 12; column++)
            this.owner.renderer.queueColumnRedraw(column);
        this.owner.renderer.setCursorColumn(this.owner.findNearestColumn(7));
        this.owner.renderer.setCursorHidden(this.owner.controlType == 1);
        this.owner.renderer.resetDragState();
        // The save comes only after the redraws are queued and the cursor is settled, the same
        // closing order as UndoMoveCallback's last branch.
        this.owner.saveGameState();
        this.owner.onGameStateChanged();
    }
}
