/*
 * A dialog that closes on release of the back key, or on a touch release its content leaves
 * unhandled; back is consumed on both press and release, so it never reaches the default dialog
 * handling.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

class BackKeyDialog
extends Dialog {
    final GameStatsDialog owner;

    BackKeyDialog(GameStatsDialog gameStatsDialog, Context context, int theme) {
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Always returns true, so every touch counts as consumed, including the one that only
        // closes the dialog.
        if (!super.dispatchTouchEvent(motionEvent) && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.dismiss();
        }
        return true;
    }
}
