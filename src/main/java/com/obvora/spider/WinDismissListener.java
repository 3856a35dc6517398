/*
 * Turns the win dialog's dismissal into the game view's menu action. It ends renderer animations,
 * forgets the dialog, then runs the owner's pending action with the frame.
 */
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
    // -2 the same deal again. The win flight ends at once first, as on pause; with the dialog
    // still current, GameCompleteCallback leaves the choice to this listener.
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.renderer.cancelAnimations();
        // Cleared before the action runs, so the action runs with no current dialog recorded.
        this.owner.currentDialog = null;
        this.owner.onMenuItemClicked(this.owner.pendingAction, this.frame);
    }
}
