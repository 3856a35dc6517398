/*
 * Listens for the end of an Animator sequence and repaints the table. If no dialog is showing, it
 * posts itself to the view, and run then carries out owner.pendingAction through
 * onMenuItemClicked.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of the win animation. The win dialog is already up and its dismissal drives what follows
 * (WinDismissListener ends the animation first); with no dialog current, the chosen action is run
 * once the sequence is over.
 */
class GameCompleteCallback
implements AnimatorListener, Runnable {
    final SpiderGameView owner;

    GameCompleteCallback(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.refresh();
        if (this.owner.currentDialog == null)
            this.owner.post(this);
    }

    @Override
    public void run() {
        // The state is checked again when the posted run executes, so if the game left state 3
        // (won) in the meantime, nothing is done.
        if (this.owner.gameState.getState() == 3)
            this.owner.onMenuItemClicked(this.owner.pendingAction, null);
    }
}
