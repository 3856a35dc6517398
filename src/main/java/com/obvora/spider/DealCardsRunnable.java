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
        // Busy stays set while the ten columns change and is cleared before finishDeal.
        this.parent.board.busy = true;
        PileSet deck = this.parent.board.gameState.getPiles();
        // Card slot i goes onto pile i+2, so slots 0..9 fill piles 2..11. Its animating flag uses
        // the same slot index.
        for (int i = 0; i < 10; i++) {
            deck.get(i + 2).add(
                         this.parent.board.cardIds[i]);
            this.parent.board.dirtyColumns[(i + 2)] = true;
            this.parent.board.animating[i] = false;
        }
        // Lay out once, after all ten cards are added.
        this.parent.board.layoutColumns();
        this.parent.board.dragging = false;
        this.parent.board.busy = false;
        this.parent.board.finishDeal();
        this.next.onAnimationEnd(this.animation);
    }
}
