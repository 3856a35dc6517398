package com.obvora.spider;

import android.content.DialogInterface;
import com.obvora.common.widget.PaddedBox;

class WinDismissListener
implements DialogInterface.OnDismissListener {
    final SpiderGameView owner;
    private final PaddedBox frame;

    WinDismissListener(SpiderGameView spiderGameView, PaddedBox frame) {
        this.owner = spiderGameView;
        this.frame = frame;
    }

    // Run what the win dialog chose: -1 (closed) goes back to the start screen, 2 a new deal,
    // -2 the same deal again
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.currentDialog = null;
        this.owner.onMenuItemClicked(this.owner.pendingAction, this.frame);
    }
}
