/*
 * Reuses all of Launcher's start-up; only the two factory hooks differ, returning
 * LauncherTVRefreshTask and TVLicenseCheckListener bound to this activity.
 */
package com.obvora.spider;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * The TV (leanback) entry: the same start as Launcher, with its own refresh task and licence
 * callback.
 */
public class LauncherTV extends Launcher
{
  @Override
  Runnable createRefreshTask()
  {
    return new LauncherTVRefreshTask(this);
  }

  @Override
  LicenseCheckerCallback createLicenseCallback()
  {
    return new TVLicenseCheckListener(this);
  }
}
