/*
 * Button listener for the not-solvable warning: each click dismisses the warning first, and only
 * id 2 then sends menu code -2, not 2, with the clicked view to the game view.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.view.View;

class NotSolvableClickListener
implements View.OnClickListener {
    final SpiderGameView owner;
    private final Dialog dialog;

    NotSolvableClickListener(SpiderGameView spiderGameView, Dialog dialog) {
        this.owner = spiderGameView;
        this.dialog = dialog;
    }

    // 1 cancels; 2 plays the chosen deal anyway, without the solvable check
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (view.getId() == 2) {
            this.owner.onMenuItemClicked(-2, view);
        }
    }
}
