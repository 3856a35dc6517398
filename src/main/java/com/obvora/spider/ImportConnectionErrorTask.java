/*
 * Runnable that has the StatsImportThread's owner build a message dialog from the configured
 * connection-error text, then show that dialog through the same owner.
 */
package com.obvora.spider;

import android.app.Dialog;

class ImportConnectionErrorTask
implements Runnable {
    final StatsImportThread owner;

    ImportConnectionErrorTask(StatsImportThread importThread) {
        this.owner = importThread;
    }

    @Override
    public void run() {
        Dialog dialog = this.owner.owner.showMessageDialog(this.owner.owner.config.strings.connectionErrorMessage());
        this.owner.owner.showDialog(dialog);
    }
}
