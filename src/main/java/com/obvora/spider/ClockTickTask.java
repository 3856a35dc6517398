package com.obvora.spider;

import java.util.TimerTask;

class ClockTickTask
extends TimerTask {
    final SpiderGameView owner;

    ClockTickTask(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    @Override
    public void run() {
        int status = this.owner.gameState.getStatus();
        if (this.owner.gameState.isTimerRunning() && this.owner.clockTask == this && (status == 1 || status == 2)) {
            ClockTickTask clockTickTask = new ClockTickTask(this.owner);
            this.owner.clockTask = clockTickTask;
            this.owner.gameState.tick();
            this.owner.app.timer.schedule(clockTickTask, 1000L);
        } else {
            if (this.owner.clockTask == this) {
                this.owner.clockTask = null;
            }
            this.cancel();
        }
    }
}
