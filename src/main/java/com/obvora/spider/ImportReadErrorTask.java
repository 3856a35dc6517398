/*
 * On run, asks the import thread's owner for a message dialog holding its server-error text, then
 * has that owner show it.
 */
package com.obvora.spider;

import android.app.Dialog;

class ImportReadErrorTask
implements Runnable {
    final StatsImportThread owner;

    ImportReadErrorTask(StatsImportThread importThread) {
        this.owner = importThread;
    }

    @Override
    public void run() {
        Dialog dialog = this.owner.owner.showMessageDialog(this.owner.owner.config.strings.serverErrorMessage());
        this.owner.owner.showDialog(dialog);
    }
}
