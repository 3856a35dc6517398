/*
 * Runnable that, when run, goes through its import thread's owner to build a message dialog with
 * the not-found text and show it.
 */
package com.obvora.spider;

import android.app.Dialog;

class ImportNotFoundTask
implements Runnable {
    final StatsImportThread owner;

    ImportNotFoundTask(StatsImportThread importThread) {
        this.owner = importThread;
    }

    @Override
    public void run() {
        Dialog dialog = this.owner.owner.showMessageDialog(this.owner.owner.config.strings.notFoundMessage());
        this.owner.owner.showDialog(dialog);
    }
}
