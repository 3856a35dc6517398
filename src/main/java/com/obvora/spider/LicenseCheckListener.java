/*
 * Receives license check results for Launcher; a denial or an application error opens the app's
 * market details page, then finishes the launcher on the UI thread.
 */
package com.obvora.spider;

import android.content.Intent;
import android.net.Uri;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

class LicenseCheckListener implements LicenseCheckerCallback
{
    final Launcher launcher;
    
    LicenseCheckListener(Launcher launcher)
    {
        this.launcher = launcher;
    }

    
    /**
     * A grant needs no action; the finishing check is the only step.
     */
    public void allow(int policyReason)
    {
        if (launcher.isFinishing())
            return;
    }


    /**
     * Does nothing once the launcher is finishing. Any exception from starting the market intent,
     * such as no activity handling it, is swallowed so the finish step still runs.
     */
    public void dontAllow(int policyReason)
    {
        if (launcher.isFinishing())
            return;

        try
        {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + launcher.getPackageName()));
            launcher.startActivity(marketIntent);
        }
        catch (Exception e)
        {
        }

        Runnable finisher = new FinishActivityTask(this);
        launcher.runOnUiThread(finisher);
    }


    /**
     * Errors are handled exactly like a NOT_LICENSED denial.
     */
    public void applicationError(int policyReason)
    {
        dontAllow(Policy.NOT_LICENSED);
    }
}
