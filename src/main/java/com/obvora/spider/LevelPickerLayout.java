package com.obvora.spider;

import android.content.Context;
import android.widget.LinearLayout;

class LevelPickerLayout
extends LinearLayout {
    final LevelPickerDialog dialog;

    LevelPickerLayout(LevelPickerDialog levelPickerDialog, Context context) {
        super(context);
        this.dialog = levelPickerDialog;
    }

    // Follow the main window's fullscreen flag
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if ((1024 & this.dialog.app.window.getAttributes().flags) == 0) {
            this.dialog.getWindow().clearFlags(1024);
        } else {
            this.dialog.getWindow().setFlags(1024, 1024);
        }
    }
}
