/*
 * Animation listener: its start handler does nothing, and its end handler updates the model and
 * chooses what plays next.
 */
package com.obvora.spider;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

/**
 * End of a completed run's trip to the completed sets (pile 1): moves the run in the model, then
 * goes on with the deal it interrupted (dealing) or turns up the card it uncovered.
 */
class CombineDealCallback
implements AnimatorListener {
    final SpiderGameView owner;
    private final int column;
    private final boolean dealing;
    private final int nextColumn;

    CombineDealCallback(SpiderGameView spiderGameView, int column, boolean dealing, int nextColumn) {
        this.owner = spiderGameView;
        this.column = column;
        this.dealing = dealing;
        this.nextColumn = nextColumn;
    }

    @Override
    public void onAnimationStart(Animator transition) {
    }

    @Override
    public void onAnimationEnd(Animator transition) {
        // Repeats a pick-up from column and a drop on pile 1 until the game state is no longer 7;
        // the loop ends only through those calls changing the state.
        while (this.owner.gameState.getState() == 7) {
            this.owner.gameState.pickUp(this.column, false, false);
            this.owner.gameState.dropOn(1, false);
        }
        this.owner.renderer.queueColumnRedraw(this.column);
        this.owner.renderer.queueColumnRedraw(1);
        if (!this.dealing) {
            this.owner.flipUncoveredCards(this.column);
        } else if (this.owner.gameState.getPiles().getPile(0).size() % 10 != 0) {
            this.owner.dealToColumn(this.nextColumn);
        } else {
            if (this.owner.drawer.isDrawerOpen())
                this.owner.gameMenu.refreshEnabledState();
            this.owner.renderer.queueColumnRedraw(0);
            this.owner.flipUncoveredCards(0);
            // When deals are not animated, sound 2 plays here once, at the end of the deal.
            if (!this.owner.options.animateDeal)
                this.owner.sound.play(2);
        }
    }
}
