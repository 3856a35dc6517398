/*
 * Dialog that consumes every back-key and touch event, closing itself when the back key is
 * released or when a touch release is not handled by its content.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

class OutsideTouchDialog extends Dialog {
	final GameStatsDialog screen;

	OutsideTouchDialog(GameStatsDialog screen1, Context context, int theme) {
		super(context, theme);
		this.screen = screen1;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		// Back key-down is consumed with no action; dismissal waits for the key-up.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dismiss();
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!super.dispatchTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return true;
	}
}
