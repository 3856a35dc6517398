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
        GameStatsDialog.access$800(this.owner.owner, this.owner.owner.activeDialog);
    }
}
