/*
 * Stand-in for the Google Play licensing library's LicenseChecker
 * (com.google.android.vending.licensing), which no package registry serves. There is no licensing
 * service to ask here, so this stand-in ALWAYS REFUSES: checkAccess answers dontAllow(NOT_LICENSED),
 * delivered later on the main thread as the service's reply would be. Nothing skips the check.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context)
    {
    }

    public void checkAccess(final LicenseCheckerCallback callback)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }

    /**
     * The real checker unbinds from the licensing service here; the stand-in holds no service.
     */
    public void onDestroy()
    {
    }
}
