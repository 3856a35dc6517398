/*
 * Dialog shell for the not-solvable warning, holding only key and touch rules; its content is set
 * on it from outside. Both halves of a back press are consumed, so back reaches nothing else, and
 * any other key takes the dialog's normal dispatch. A touch reaches the content before anything
 * else, and every touch is reported handled.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

class NotSolvableDialog
extends Dialog {
    final SpiderGameView owner;

    NotSolvableDialog(SpiderGameView spiderGameView, Context context, int theme) {
        super(context, theme);
        this.owner = spiderGameView;
    }

    // Back closes the dialog once, on key up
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

    // A touch-up that no view handled (outside the frame) closes the dialog
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (!super.dispatchTouchEvent(motionEvent) && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.dismiss();
        }
        return true;
    }
}
