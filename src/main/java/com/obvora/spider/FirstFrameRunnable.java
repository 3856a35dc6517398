/*
 * When run after being posted, fades out and hides the view at index 1 of the game view's parent.
 */
package com.obvora.spider;

import android.view.View;
import android.view.ViewGroup;

/**
 * Runs once the GL view has drawn its first frame: fades out and hides the start screen that
 * setupContent left over the view.
 */
class FirstFrameRunnable implements Runnable
{
    final SpiderGameView owner;

    FirstFrameRunnable(SpiderGameView owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        ViewGroup parent = (ViewGroup) this.owner.getParent();
        // Returns if the view has no parent or the parent has no second child, so index 1 is only
        // read when it exists.
        if ((parent == null) || (parent.getChildCount() < 2))
            return;
        View cover = parent.getChildAt(1);
        cover.startAnimation(this.owner.createFadeOutAnimation());
        cover.setVisibility(View.GONE);
    }
}
