/*
 * Runnable holding the game view; on run it opens the view's drawer, and the open check leaves an
 * already open drawer untouched.
 */
package com.obvora.spider;

/**
 * Opens the menu bar when the view resumes with no game on the table.
 */
class InitialMenuRunnable implements Runnable
{
    final SpiderGameView owner;

    InitialMenuRunnable(SpiderGameView owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        if (!this.owner.drawer.isDrawerOpen())
            this.owner.drawer.openDrawer(true);
    }
}
