/*
 * Handles two buttons of the stats dialog. One slides the flipper back a page and the other opens
 * the options dialog.
 */
package com.obvora.spider;

import android.view.View;

class ViewFlipClickListener
implements View.OnClickListener {
    final GameStatsDialog owner;

    ViewFlipClickListener(GameStatsDialog gameStatsDialog) {
        this.owner = gameStatsDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == 381) {
            this.owner.flipper.setInAnimation(this.owner.createSlideBackAnimation());
            this.owner.flipper.setOutAnimation(this.owner.createSlideToRightAnimation());
            // The listener sits on the out animation, so the scroll bar comes back when it
            // finishes. The last child is then removed, so each back press shrinks the flipper by
            // one page.
            this.owner.flipper.getOutAnimation().setAnimationListener(new FlipAnimationListener(this));
            this.owner.flipper.showPrevious();
            this.owner.flipper.removeViewAt(this.owner.flipper.getChildCount() - 1);
        } else if (view.getId() == 397) {
            this.owner.showOptionsDialog().show();
        }
    }
}
