/*
 * Click listener for the confirmation's buttons: the dialog is dismissed on every click first, and
 * only id 2 then passes menu code 2, with the clicked view, to the game view.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.view.View;

class NewGameConfirmClickListener
implements View.OnClickListener {
    final SpiderGameView owner;
    private final Dialog dialog;

    NewGameConfirmClickListener(SpiderGameView spiderGameView, Dialog dialog) {
        this.owner = spiderGameView;
        this.dialog = dialog;
    }

    // 1 cancels; 2 leaves the running game and deals a new one
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (view.getId() == 2) {
            this.owner.onMenuItemClicked(2, view);
        }
    }
}
