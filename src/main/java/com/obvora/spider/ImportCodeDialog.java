/*
 * Dialog opened from a GameStatsDialog that handles Back itself, closing only on key release and
 * never passing Back on, while other keys get normal dialog handling.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

class ImportCodeDialog extends Dialog {
	final GameStatsDialog screen;

	ImportCodeDialog(GameStatsDialog screen1, Context c, int theme) {
		super(c, theme);
		this.screen = screen1;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up; dismissing only on up closes once per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.dismiss();
			}
			return true;
		}
		// Every key other than Back takes the default Dialog path.
		return super.dispatchKeyEvent(event);
	}
}
