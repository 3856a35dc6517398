package com.obvora.spider;

import android.view.View;
import com.obvora.common.widget.FlipperView;

class ShareClickListener
implements View.OnClickListener {
    final SpiderGameView owner;
    private final FlipperView switcher;

    ShareClickListener(SpiderGameView spiderGameView, FlipperView switcher) {
        this.owner = spiderGameView;
        this.switcher = switcher;
    }

    // The won message as the win dialog shows it: score, moves and, in a timed game, the time
    private String buildWonMessage() {
        GameStatus gameStatus = this.owner.gameState;
        String text = gameStatus.isExtended() ? SpiderGameView.replaceToken(this.owner.app.strings.getGameWonMessage(1), "\u0003", GameState.formatTime(gameStatus.getTime(), false)) : this.owner.app.strings.getGameWonMessage(0);
        text = SpiderGameView.replaceToken(text, "\u0001", Integer.toString(gameStatus.getScore()));
        return SpiderGameView.replaceToken(text, "\u0002", Integer.toString(gameStatus.getMoveCount()));
    }

    @Override
    public void onClick(View view) {
        String subject = this.owner.app.strings.getGameWonTitle();
        if (view.getId() == 1) {
            this.switcher.setInAnimation(this.owner.createSlideInFromLeftAnimation());
            this.switcher.setOutAnimation(this.owner.createSlideOutToRightAnimation());
            this.switcher.showPrevious();
        } else if (view.getId() == 20) {
            this.owner.shareScore(0, subject, this.buildWonMessage());
        } else if (view.getId() == 21) {
            this.owner.shareScore(1, null, subject + " " + this.buildWonMessage());
        } else if (view.getId() == 33) {
            this.owner.shareScore(2, subject, this.buildWonMessage().replace("\n", "<br/>"));
        } else if (view.getId() == 29) {
            this.owner.shareScore(3, null, subject + "\n\n" + this.buildWonMessage());
        }
    }
}
