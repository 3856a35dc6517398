/*
 * A one-second clock for gameState. Each run ticks once and schedules a new task, because a
 * TimerTask can be scheduled only once.
 */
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
        int status = this.owner.gameState.getState();
        // The chain continues only while extended mode is on, the status is 1 or 2, and this task
        // is still owner.hintTask. Putting another task in hintTask stops this chain at its next
        // run.
        if (this.owner.gameState.isExtended() && this.owner.hintTask == this && (status == 1 || status == 2)) {
            ClockTickTask clockTickTask = new ClockTickTask(this.owner);
            this.owner.hintTask = clockTickTask;
            this.owner.gameState.tick();
            this.owner.app.timer.schedule(clockTickTask, 1000L);
        } else {
            if (this.owner.hintTask == this) {
                this.owner.hintTask = null;
            }
            this.cancel();
        }
    }
}
