package com.obvora.spider;

import android.app.Dialog;

class ShowDialogRunnableD
implements Runnable {
    final StatsUploadThread owner;

    ShowDialogRunnableD(StatsUploadThread statsUploadThread) {
        this.owner = statsUploadThread;
    }

    @Override
    public void run() {
        Dialog dialog = this.owner.owner.showMessageDialog(this.owner.owner.config.strings.connectionErrorMessage());
        this.owner.owner.showDialog(dialog);
    }
}
