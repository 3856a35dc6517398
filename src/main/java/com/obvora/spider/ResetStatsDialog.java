/*
 * A dialog opened from the statistics screen. It closes on the release of Back and consumes both
 * halves of that key, so Back never reaches the default handling. Other keys dispatch normally.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class ResetStatsDialog
extends Dialog {
    final GameStatsDialog owner;

    ResetStatsDialog(GameStatsDialog gameStatsDialog, Context context, int theme) {
        super(context, theme);
        this.owner = gameStatsDialog;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean handled = true;
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                this.dismiss();
            }
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }
}
