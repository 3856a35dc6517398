/*
 * Ends the opening animation by placing the cursor on column 2, committing the drop there and
 * queuing that column for redraw.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

class StartGameCallback
implements AnimatorListener {
    final SpiderGameView owner;

    StartGameCallback(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        this.owner.renderer.setCursorColumn(2);
        this.owner.gameState.dropOn(2, false);
        this.owner.renderer.queueColumnRedraw(2);
        // State 7 leads to collectSequence on column 2. Any other state carries on dealing from
        // column 1.
        if (this.owner.gameState.getState() == 7) {
            this.owner.collectSequence(2, true, 1);
        } else {
            this.owner.dealToColumn(1);
        }
    }
}
