package com.obvora.spider;

import android.app.Dialog;

class ShowDialogRunnableB
implements Runnable {
    final StatsUploadThread owner;

    ShowDialogRunnableB(StatsUploadThread statsUploadThread) {
        this.owner = statsUploadThread;
    }

    @Override
    public void run() {
        Dialog dialog = this.owner.owner.showMessageDialog(this.owner.owner.config.strings.notFoundMessage());
        this.owner.owner.showDialog(dialog);
    }
}
