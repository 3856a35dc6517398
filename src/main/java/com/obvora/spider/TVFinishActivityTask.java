/*
 * Runnable that TVLicenseCheckListener posts to the UI thread to finish its LauncherTV activity.
 */
package com.obvora.spider;

class TVFinishActivityTask implements Runnable
{
    final TVLicenseCheckListener parent;
    
    TVFinishActivityTask(TVLicenseCheckListener parent)
    {
        this.parent = parent;
    }
    
    
    public void run()
    {
        parent.launcher.finish();
    }
}
