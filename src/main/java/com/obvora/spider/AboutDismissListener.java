/*
 * Dismiss listener for the about notice. It stores the game view and the box the notice sits in,
 * and its onDismiss is empty, so closing the notice triggers no game update.
 */
package com.obvora.spider;

import android.content.DialogInterface;
import com.obvora.common.widget.PaddedBox;

class AboutDismissListener
implements DialogInterface.OnDismissListener {
    final SpiderGameView owner;
    private final PaddedBox frame;

    AboutDismissListener(SpiderGameView spiderGameView, PaddedBox frame) {
        this.owner = spiderGameView;
        this.frame = frame;
    }

    // About opens over the help page (command 11), which stays the current dialog: closing it
    // changes nothing in the game.
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
