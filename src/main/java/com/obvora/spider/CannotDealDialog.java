/*
 * A notice dialog that closes on back, on the centre key or on any tap, and holds a reference to
 * the game view that opened it.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

class CannotDealDialog
extends Dialog {
    final SpiderGameView owner;

    CannotDealDialog(SpiderGameView spiderGameView, Context context, int theme) {
        super(context, theme);
        this.owner = spiderGameView;
    }

    // Back or the centre key closes the notice
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean handled = true;
        // Presses go to the default handling; only the release of back or centre dismisses,
        // returning true so the default back handling never sees it.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            this.dismiss();
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    // Any tap closes the notice
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.dismiss();
        }
        // Every touch is consumed, so no view inside the dialog ever receives one.
        return true;
    }
}
