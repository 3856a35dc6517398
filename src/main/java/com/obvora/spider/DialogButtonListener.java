/*
 * Handles the stats dialog buttons: 301 only dismisses it, while 310 resets the stats for the
 * screen's game type, refreshes the shown figures, then dismisses.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.view.View;

class DialogButtonListener implements View.OnClickListener {
	final GameStatsDialog screen;
	final Dialog dialog;

	DialogButtonListener(GameStatsDialog screen1, Dialog dialog1) {
		this.screen = screen1;
		this.dialog = dialog1;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 301) {
			dialog.dismiss();
		} else if (v.getId() == 310) {
			screen.gameView.gameState.resetStats(screen.gameType);
			screen.refreshStats();
			dialog.dismiss();
		}
	}
}
