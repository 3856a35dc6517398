package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

class AboutDialog
extends Dialog {
    final SpiderGameView owner;

    AboutDialog(SpiderGameView spiderGameView, Context context, int theme) {
        super(context, theme);
        this.owner = spiderGameView;
    }

    // Back or the centre key closes the notice
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean handled = true;
        if (keyEvent.getAction() == 1 && (keyEvent.getKeyCode() == 23 || keyEvent.getKeyCode() == 4)) {
            this.dismiss();
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    // Any tap closes the notice
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            this.dismiss();
        }
        return true;
    }
}
