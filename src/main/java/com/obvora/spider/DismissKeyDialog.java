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
        if (keyEvent.getAction() == 1 && (keyEvent.getKeyCode() == 23 || keyEvent.getKeyCode() == 4)) {
            this.owner.dismissDialog(this);
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            this.owner.dismissDialog(this);
        }
        return true;
    }
}
