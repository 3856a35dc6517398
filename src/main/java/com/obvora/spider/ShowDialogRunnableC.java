package com.obvora.spider;

import android.app.Dialog;

class ShowDialogRunnableC
implements Runnable {
    final StatsUploadThread owner;

    ShowDialogRunnableC(StatsUploadThread statsUploadThread) {
        this.owner = statsUploadThread;
    }

    @Override
    public void run() {
        Dialog dialog = this.owner.owner.showMessageDialog(this.owner.owner.config.strings.serverErrorMessage());
        this.owner.owner.showDialog(dialog);
    }
}
