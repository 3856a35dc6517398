/*
 * Posted to the board's view by DealCompletionCallback when a deal is not deferred. It marks
 * columns 2 to 11 dirty, clears the ten animating flags and rebuilds the frame with hideStack set.
 * It then clears dragging and hideStack and rebuilds again.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * Puts the dealt cards onto columns 2 to 11 and finishes the deal.
 */
class DealCardsRunnable implements Runnable {
    private final Animator animation;
    private final AnimatorListener next;
    final DealCompletionCallback parent;

    DealCardsRunnable(DealCompletionCallback callback, AnimatorListener next,
                            Animator animation) {
        this.parent = callback;
        this.next = next;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.parent.board.hideStack = true;
        for (int i = 0; i < 10; i++) {
            this.parent.board.dirtyColumns[(i + 2)] = true;
            this.parent.board.animating[i] = false;
        }
        this.parent.board.rebuildFrame();
        this.parent.board.dragging = false;
        this.parent.board.hideStack = false;
        this.parent.board.rebuildFrame();
        // next hears of the end only after both rebuilds, and receives the Animator that ended the
        // deal.
        this.next.onAnimationEnd(this.animation);
    }
}
