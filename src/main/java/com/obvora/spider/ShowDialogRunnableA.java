package com.obvora.spider;

import android.app.Dialog;

class ShowDialogRunnableA
implements Runnable {
    final StatsUploadThread owner;

    ShowDialogRunnableA(StatsUploadThread statsUploadThread) {
        this.owner = statsUploadThread;
    }

    @Override
    public void run() {
        Dialog dialog = this.owner.owner.showMessageDialog(this.owner.owner.config.strings.serverErrorMessage());
        this.owner.owner.showDialog(dialog);
    }
}
