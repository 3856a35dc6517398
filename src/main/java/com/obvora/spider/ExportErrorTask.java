/*
 * Runnable that shows the export error message as a message dialog through the owning thread's
 * screen.
 */
package com.obvora.spider;

import android.app.Dialog;

class ExportErrorTask implements Runnable {
	final StatsExportThread thread;

	ExportErrorTask(StatsExportThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		Dialog d = thread.screen.showMessageDialog(thread.screen.config.strings.exportErrorMessage());
		thread.screen.showDialog(d);
	}
}
