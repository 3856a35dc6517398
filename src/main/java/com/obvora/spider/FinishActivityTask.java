/*
 * Runnable that LicenseCheckListener posts to the UI thread to finish its launcher activity.
 */
package com.obvora.spider;

class FinishActivityTask implements Runnable
{
    final LicenseCheckListener parent;
    
    FinishActivityTask(LicenseCheckListener parent)
    {
        this.parent = parent;
    }
    
    
    public void run()
    {
        parent.launcher.finish();
    }
}
