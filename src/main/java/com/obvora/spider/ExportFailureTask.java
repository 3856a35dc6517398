/*
 * Runnable that shows the export-failed message as a message dialog through the owning thread's
 * screen.
 */
package com.obvora.spider;

import android.app.Dialog;

class ExportFailureTask implements Runnable {
	final StatsExportThread thread;

	ExportFailureTask(StatsExportThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		Dialog d = thread.screen.showMessageDialog(thread.screen.config.strings.exportFailedMessage());
		thread.screen.showDialog(d);
	}
}
