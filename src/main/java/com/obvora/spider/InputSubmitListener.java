/*
 * Handles the text-entry dialog: 301 dismisses it, while 331 dismisses it, shows a sending
 * message, then passes the typed text to sendText.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class InputSubmitListener implements View.OnClickListener {
	final GameStatsDialog screen;
	private final EditText link;
	final Dialog dialog;

	InputSubmitListener(GameStatsDialog screen1, Dialog dialog1, EditText link1) {
		this.screen = screen1;
		this.link = link1;
		this.dialog = dialog1;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 301) {
			// Cancel
			dialog.dismiss();
		} else if (v.getId() == 331) {
			// Submit text
			dialog.dismiss();
			// The sending dialog goes up before sendText runs; nothing in this listener dismisses
			// it.
			Dialog working = screen.showTextDialog(screen.config.strings.sendingMessage());
			screen.showDialog(working);
			String keyOrLink = link.getText().toString();
			screen.sendText(keyOrLink);
		}
	}
}
