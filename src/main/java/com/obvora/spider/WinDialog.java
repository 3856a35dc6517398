/*
 * A win dialog whose Back key and outside taps are handled by hand. Back acts only on key-up.
 * While the share panel is the flipper's current view, Back clicks the share panel's own back
 * button so that button's listener handles the return. Otherwise Back dismisses the dialog. A
 * touch-up that no child view takes also dismisses it. Every touch is reported as consumed.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.obvora.common.widget.FlipperView;

class WinDialog
extends Dialog {
    final SpiderGameView owner;
    private final FlipperView switcher;
    /**
     * The check below compares identity, so this must be the same view instance that sits in the
     * switcher.
     */
    private final View sharePanel;
    /**
     * Clicked rather than flipped directly, so Back and the button take exactly the same path.
     */
    private final Button backButton;

    WinDialog(SpiderGameView spiderGameView, Context context, int theme, FlipperView switcher, View sharePanel, Button backButton) {
        super(context, theme);
        this.owner = spiderGameView;
        this.switcher = switcher;
        this.sharePanel = sharePanel;
        this.backButton = backButton;
    }

    // Back leaves the share panel first, then closes the dialog
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Starts true so Back key-down is consumed too; only its key-up acts, so one press acts
        // once.
        boolean handled = true;
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (this.switcher.getCurrentView() == this.sharePanel) {
                    this.backButton.performClick();
                } else {
                    this.dismiss();
                }
            }
        } else {
            handled = super.dispatchKeyEvent(keyEvent);
        }
        return handled;
    }

    // A touch-up that no view handled (outside the frame) closes the dialog
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Children get the event first; only an unhandled ACTION_UP dismisses, so taps on buttons
        // never close the dialog.
        if (!super.dispatchTouchEvent(motionEvent) && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.dismiss();
        }
        // Always true, even for events no view took.
        return true;
    }
}
