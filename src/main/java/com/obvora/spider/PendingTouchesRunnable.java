/*
 * Drains owner.pendingTouches in arrival order, handing each event to onTouchEvent and recycling
 * it afterwards. The loop checks the animation again on every pass, so an event that starts an
 * animation leaves the rest queued.
 */
package com.obvora.spider;

import android.view.MotionEvent;

/**
 * Replays, oldest first, the touch events that came in while an animation ran, until they are used
 * up or a new animation starts.
 */
class PendingTouchesRunnable implements Runnable
{
    final SpiderGameView owner;

    PendingTouchesRunnable(SpiderGameView owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        while ((this.owner.pendingTouches.size() > 0) && (!this.owner.renderer.getAnimationSequence().isRunning()))
        {
            MotionEvent event = (MotionEvent) this.owner.pendingTouches.remove(0);
            this.owner.onTouchEvent(event);
            event.recycle();
        }
    }
}
