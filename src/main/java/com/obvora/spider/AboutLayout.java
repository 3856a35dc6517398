/*
 * Root layout of the about notice. Each time its size changes, it copies the main window's
 * fullscreen state onto the dialog window, so the notice shows or hides the status bar as the game
 * does.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

class AboutLayout
extends LinearLayout {
    final SpiderGameView owner;
    private final Dialog dialog;

    AboutLayout(SpiderGameView spiderGameView, Context context, Dialog dialog) {
        super(context);
        this.owner = spiderGameView;
        this.dialog = dialog;
    }

    // Follow the main window's fullscreen flag
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The flags of owner.app.window are read at layout time, so a change to the main window
        // takes effect on the next size change.
        if ((WindowManager.LayoutParams.FLAG_FULLSCREEN & this.owner.app.window.getAttributes().flags) == 0) {
            this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
