/*
 * Only onAnimationEnd acts. dropOn(from, true) puts the held cards back on from, both columns are
 * queued for redraw, and the state read after the drop chooses the next step. wasFlip routes the
 * chain to undo(false) instead of ending it.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of an undone move: drops the cards back on the pile they came from. A card of a deal or of
 * a completed run (states 6, 7) goes on with the next one; an undone turn of a card also undoes
 * the move that uncovered it; otherwise the step ends.
 */
class UndoMoveCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int from;
    private final int to;
    private final boolean wasFlip;

    UndoMoveCallback(SpiderGameView spiderGameView, int from, int to, boolean wasFlip) {
        this.owner = spiderGameView;
        this.from = from;
        this.to = to;
        this.wasFlip = wasFlip;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.setCursorColumn(this.from);
        this.owner.gameState.dropOn(this.from, true);
        this.owner.renderer.queueColumnRedraw(this.to);
        this.owner.renderer.queueColumnRedraw(this.from);
        int state = this.owner.gameState.getState();
        if (state == 6 || state == 7) {
            this.owner.undo(true);
        } else if (this.wasFlip) {
            this.owner.undo(false);
        } else {
            // The step closes in a fixed order: the cursor is hidden when controlType is 1, the
            // drag state is cleared, and then the game is saved and listeners are told. The save
            // therefore sees the finished state.
            this.owner.renderer.setCursorHidden(this.owner.controlType == 1);
            this.owner.renderer.resetDragState();
            this.owner.saveGameState();
            this.owner.onGameStateChanged();
        }
    }
}
