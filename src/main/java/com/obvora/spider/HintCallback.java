/*
 * Listener for the hint animation's end: it refreshes the owning view's renderer, then calls the
 * view's state-change handler; the start event does nothing.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of the hint animation: the table is unchanged; redraw and carry on.
 */
class HintCallback
implements AnimatorListener {
    final SpiderGameView owner;

    HintCallback(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.refresh();
        this.owner.onGameStateChanged();
    }
}
