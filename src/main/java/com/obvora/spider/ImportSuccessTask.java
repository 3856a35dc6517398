/*
 * On run, has the import thread's owner refresh its statistics first, then dismiss whatever dialog
 * it holds as active.
 */
package com.obvora.spider;

class ImportSuccessTask
implements Runnable {
    final StatsImportThread owner;

    ImportSuccessTask(StatsImportThread importThread) {
        this.owner = importThread;
    }

    @Override
    public void run() {
        this.owner.owner.refreshStats();
        this.owner.owner.dismissDialog(this.owner.owner.activeDialog);
    }
}
