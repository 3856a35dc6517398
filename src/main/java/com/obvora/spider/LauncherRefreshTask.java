/*
 * Wraps Launcher.refresh as a Runnable so it can be posted or scheduled.
 */
package com.obvora.spider;

class LauncherRefreshTask implements Runnable
{
    final Launcher launcher;
    
    LauncherRefreshTask(Launcher launcher)
    {
        this.launcher = launcher;
    }
    
    public void run()
    {
        launcher.refresh();
    }
}
