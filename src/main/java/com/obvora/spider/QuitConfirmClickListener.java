/*
 * Handles both buttons of the quit confirmation. The dialog is always dismissed first, and only
 * the button with id 0 goes on to the owner's menu handler as item 0.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.view.View;

class QuitConfirmClickListener
implements View.OnClickListener {
    final SpiderGameView owner;
    private final Dialog dialog;

    QuitConfirmClickListener(SpiderGameView spiderGameView, Dialog dialog) {
        this.owner = spiderGameView;
        this.dialog = dialog;
    }

    // 1 cancels; 0 quits the running game without asking again
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (view.getId() == 0) {
            this.owner.onMenuItemClicked(0, view);
        }
    }
}
