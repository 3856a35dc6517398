package com.obvora.spider;

import com.obvora.ui.widget.Transition;
import com.obvora.ui.widget.TransitionListener;

class StartGameCallback
implements TransitionListener {
    final SpiderGameView owner;

    StartGameCallback(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        this.owner.table.clearColumn(2);
        this.owner.gameState.updateColumn(2, false);
        this.owner.table.refreshColumn(2);
        if (this.owner.gameState.getStatus() == 7) {
            SpiderGameView.access$200(this.owner, 2, true, 1);
        } else {
            SpiderGameView.access$700(this.owner, 1);
        }
    }
}
