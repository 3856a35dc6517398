package com.obvora.spider;

import android.app.Dialog;
import android.view.View;
import com.obvora.spider.text.ButtonLabels;

class OptionsClickListener
implements View.OnClickListener {
    final GameStatsDialog owner;
    private final Dialog dialog;

    OptionsClickListener(GameStatsDialog gameStatsDialog, Dialog dialog) {
        this.owner = gameStatsDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ButtonLabels buttonLabels = this.owner.config.strings;
        String text = " " + new String[]{buttonLabels.levelOne(), buttonLabels.levelTwo(), buttonLabels.levelThree(), buttonLabels.levelFour(), buttonLabels.levelFive()}[this.owner.gameView.gameState.getGameType()];
        String subject = SpiderGameView.replaceToken(this.owner.config.strings.scoreMessage(), "\u0001", text);
        if (view.getId() == 320) {
            text = this.owner.buildResultText(0);
            this.owner.gameView.shareScore(0, subject, text);
        } else if (view.getId() == 321) {
            text = this.owner.buildResultText(1);
            this.owner.gameView.shareScore(1, null, text);
        } else if (view.getId() == 322) {
            text = this.owner.buildResultText(2);
            this.owner.gameView.shareScore(2, subject, text);
        } else if (view.getId() == 329) {
            text = SpiderGameView.replaceToken(this.owner.config.strings.scoreMessage(), "\u0001", "");
            text = text + ":\n\n" + this.owner.buildResultText(3);
            this.owner.gameView.shareScore(3, null, text);
        } else if (view.getId() == 333) {
            text = SpiderGameView.replaceToken(this.owner.config.strings.scoreMessage(), "\u0001", "");
            subject = text + ":\n\n" + this.owner.buildResultText(4);
            this.owner.gameView.shareScore(4, text, subject);
        }
        this.dialog.dismiss();
    }
}
