package com.obvora.spider;

import android.app.Dialog;

class ExportSuccessTask implements Runnable {
	final StatsExportThread thread;
	private final String response;

	ExportSuccessTask(StatsExportThread thread, String response) {
		this.thread = thread;
		this.response = response;
	}

	@Override
	public void run() {
		String html = SpiderGameView.replaceToken(thread.screen.config.strings.exportResultMessage(),
				"\u0001", response);
		Dialog d = thread.screen.showMessageDialog(html);
		thread.screen.showDialog(d);
	}
}
