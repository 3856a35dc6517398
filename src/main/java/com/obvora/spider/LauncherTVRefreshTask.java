/*
 * Wraps LauncherTV.refresh as a Runnable so it can be posted or scheduled.
 */
package com.obvora.spider;

class LauncherTVRefreshTask implements Runnable
{
    final LauncherTV launcher;
    
    LauncherTVRefreshTask(LauncherTV launcher)
    {
        this.launcher = launcher;
    }
    
    public void run()
    {
        launcher.refresh();
    }
}
