/*
 * A dialog that asks GameStatsDialog to close it, instead of closing itself, when centre or back
 * is released or when any touch is released.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

class DismissKeyDialog
extends Dialog {
    final GameStatsDialog owner;

    DismissKeyDialog(GameStatsDialog gameStatsDialog, Context context, int theme) {
        super(context, theme);
        this.owner = gameStatsDialog;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean handled = true;
        // Only the release is intercepted here. The press of centre or back still goes to the
        // default dialog handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            this.owner.dismissDialog(this);
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every touch release closes the dialog whatever the content does with it, and all touches
        // are reported as consumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.owner.dismissDialog(this);
        }
        return true;
    }
}
