/*
 * Dismiss listener for the cannot-deal notice. It calls the game view's onGameStateChanged
 * whenever the notice closes, by key, by tap or any other way.
 */
package com.obvora.spider;

import android.content.DialogInterface;

class CannotDealDismissListener
implements DialogInterface.OnDismissListener {
    final SpiderGameView owner;

    CannotDealDismissListener(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    // Play goes on once the notice is closed
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.onGameStateChanged();
    }
}
