package com.obvora.spider;

class UploadSuccessRunnable
implements Runnable {
    final StatsUploadThread owner;

    UploadSuccessRunnable(StatsUploadThread statsUploadThread) {
        this.owner = statsUploadThread;
    }

    @Override
    public void run() {
        this.owner.owner.refreshStats();
        this.owner.owner.dismissDialog(this.owner.owner.activeDialog);
    }
}
