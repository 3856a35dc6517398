package com.obvora.spider;

import com.obvora.ui.widget.Transition;
import com.obvora.ui.widget.TransitionListener;

class OpenPageCallback
implements TransitionListener {
    final SpiderGameView owner;
    private final int column;
    private final int step;

    OpenPageCallback(SpiderGameView spiderGameView, int column, int step) {
        this.owner = spiderGameView;
        this.column = column;
        this.step = step;
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        this.owner.gameState.updateColumn(this.column, false);
        this.owner.table.refreshColumn(this.column);
        SpiderGameView.access$100(this.owner, this.step);
    }
}
