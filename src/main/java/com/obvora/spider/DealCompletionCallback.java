/*
 * Finishes a deal animation. When deferred, it clears dragging and hideStack, rebuilds the frame
 * and notifies next at once. Otherwise it posts a DealCardsRunnable to the board's view, which
 * also marks columns 2 to 11 dirty and clears the animating flags before notifying next.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

class DealCompletionCallback implements AnimatorListener {
    private final boolean deferred;
    private final AnimatorListener next;
    final SpiderRenderer board;

    DealCompletionCallback(SpiderRenderer board, boolean deferred, AnimatorListener next) {
        this.board = board;
        this.deferred = deferred;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.deferred) {
            this.board.dragging = false;
            this.board.hideStack = false;
            this.board.rebuildFrame();
            this.next.onAnimationEnd(animation);
        } else {
            Runnable task = new DealCardsRunnable(this, this.next,
                                                        animation);
            this.board.view.post(task);
        }
    }
}
