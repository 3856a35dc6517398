/*
 * Dismiss listener that calls the game view's onGameStateChanged each time the dialog it is set on
 * closes, whichever way it was dismissed.
 */
package com.obvora.spider;

import android.content.DialogInterface;

class NoMovesDismissListener
implements DialogInterface.OnDismissListener {
    final SpiderGameView owner;

    NoMovesDismissListener(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    // Play goes on once the notice is closed
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.onGameStateChanged();
    }
}
