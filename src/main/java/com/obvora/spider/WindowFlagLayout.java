package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

class WindowFlagLayout extends LinearLayout {
	private final Dialog dialog;

	final GameStatsDialog screen;

	WindowFlagLayout(GameStatsDialog screen1, Context context, Dialog d) {
		super(context);
		this.screen = screen1;
		this.dialog = d;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// On every size change the dialog copies the fullscreen flag of the app window, so it
		// follows whichever mode is current.
		if ((screen.config.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
