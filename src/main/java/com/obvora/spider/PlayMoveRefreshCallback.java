package com.obvora.spider;

import com.obvora.ui.widget.Transition;
import com.obvora.ui.widget.TransitionListener;

class PlayMoveRefreshCallback
implements TransitionListener {
    final SpiderGameView owner;
    private final int column;
    private final int moveType;
    private final int otherColumn;

    PlayMoveRefreshCallback(SpiderGameView spiderGameView, int column, int moveType, int otherColumn) {
        this.owner = spiderGameView;
        this.column = column;
        this.moveType = moveType;
        this.otherColumn = otherColumn;
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        this.owner.table.clearColumn(this.column);
        if (this.moveType == 2) {
            this.owner.table.refreshColumn(this.otherColumn);
            this.owner.table.refreshColumn(this.column);
        }
        this.owner.table.refreshAll();
    }
}
