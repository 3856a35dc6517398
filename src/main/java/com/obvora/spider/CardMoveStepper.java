/*
 * Plays a list of moves one after another. Each onAnimationEnd takes the next IntTriple from
 * positions and asks the board to animate it with this object as listener. This continues until
 * the entries run out, a delay is not positive, or board.dirty is set. It then restores the cursor
 * setting, refreshes the board and passes the end on to next.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

class CardMoveStepper implements AnimatorListener {
    private final AnimatorListener next;
    private final IntTripleStack positions;
    private final int[] stepDelays;
    private IntTriple currentPos;
    private int stepIndex;
    final SpiderRenderer board;
    boolean savedFlag;

    CardMoveStepper(SpiderRenderer board,
                    IntTripleStack positions, AnimatorListener next,
                    int[] delays) {
        this.board = board;
        this.positions = positions;
        this.next = next;
        this.stepDelays = delays;
        // Starts at -1 so the first end event, which starts the chain, moves to entry 0.
        this.stepIndex = -1;
        this.currentPos = new IntTriple(0, 0, 0);
        this.savedFlag = board.locked;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.stepIndex += 1;
        if (this.stepIndex < this.positions.getSize() && this.stepDelays[this.stepIndex] > 0
            && !board.dirty) {
            this.positions.copyItem(this.stepIndex, this.currentPos);
            if (this.stepIndex == 0) {
                // The negated result is kept and passed back to setCursorHidden when the chain
                // stops; if the chain stops before entry 0, board.locked is passed instead.
                this.savedFlag = !board.setCursorHidden(true);
            }
            board.animateMove(this.currentPos.first,
                                                   this.currentPos.second,
                                                   this.stepDelays[this.stepIndex],
                                                   this);
        } else {
            board.setCursorHidden(this.savedFlag);
            board.refresh();
            this.next.onAnimationEnd(animation);
        }
    }
}
