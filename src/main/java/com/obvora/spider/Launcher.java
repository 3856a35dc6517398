/*
 * Activity holding one AppConfig and one MenuDrawer from onCreate and, once the posted refresh has
 * run, one SpiderGameView that receives both and becomes the drawer's menu listener. Since the
 * view exists only after onCreate returns, every lifecycle and key method checks it for null
 * first. The refresh task and the licence callback come from two package-private factory methods,
 * so a subclass can swap them without touching onCreate.
 */
package com.obvora.spider;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.obvora.common.ui.AppConfig;
import com.obvora.common.widget.MenuDrawer;

/**
 * The app's activity. It shows the title screen in the menu drawer, then (posted, so the window
 * is up first) builds the game view over it; pause, resume and destroy reach the view. The licence
 * check runs at every start; a refusal opens the store page and finishes the activity.
 */
public class Launcher extends Activity
{
  AppConfig app;
  MenuDrawer drawer;
  SpiderGameView view;
  /**
   * Kept from onCreate because the view that restores from it is built later, by refresh.
   */
  private Bundle savedState;
  private LicenseChecker checker;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.savedState = paramBundle;
    this.app = new AppConfig(this);
    this.drawer = new MenuDrawer(this);
    ImageView localImageView = new ImageView(this);
    localImageView.setBackgroundColor(this.app.backgroundColor);
    localImageView.setScaleType(ImageView.ScaleType.CENTER);
    localImageView.setImageBitmap(this.app.titleBitmap);
    this.drawer.setContent(localImageView);
    setContentView(this.drawer);
    this.drawer.post(createRefreshTask());
    this.checker = new LicenseChecker(this);
    this.checker.checkAccess(createLicenseCallback());
  }

  /**
   * Overridden by LauncherTV; onCreate goes through these two methods, so the subclass changes
   * only the task it posts and the licence callback.
   */
  Runnable createRefreshTask()
  {
    return new LauncherRefreshTask(this);
  }

  LicenseCheckerCallback createLicenseCallback()
  {
    return new LicenseCheckListener(this);
  }

  /**
   * Builds the game view once: the drawer's title screen stays over it until its first frame.
   */
  public void refresh()
  {
    // Only the first call builds the view, so a second posted refresh leaves the existing game
    // alone.
    if (this.view != null)
      return;
    this.view = new SpiderGameView(this, this.app, this.drawer, this.app.titleBitmap, this.savedState);
    this.drawer.setMenuListener(this.view);
    this.view.setupContent();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // On the first resume the posted refresh may not have run yet, so the view can still be null
    // and nothing resumes.
    if (this.view != null)
      this.view.onResumeGame();
  }

  @Override
  protected void onPause()
  {
    if (this.view != null)
      this.view.saveAndPause();
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    if (this.view != null)
    {
      // Timers are stopped before the view is released; the licence checker is shut down whether
      // or not a view was ever built.
      this.view.stopTimers(true);
      this.view.release();
    }
    this.checker.onDestroy();
    super.onDestroy();
  }

  /**
   * Keys the focused view leaves: back closes the open bar, else goes to the game (undo, or leave
   * with no game); the menu key toggles the bar.
   */
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Without a view, back falls through to Activity's default back handling.
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.view != null))
    {
      if (this.drawer.isDrawerOpen())
        this.drawer.setDrawerOpen(false);
      else
        this.view.onBackKey();
      // Returning true without calling super means the default handling never starts tracking this
      // press, so the later key up does not finish the activity.
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  /**
   * Back with the bar open goes to onKeyDown before the focused game view, which would undo (in
   * touch mode the bar takes no focus).
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (this.drawer.isDrawerOpen()))
      return onKeyDown(KeyEvent.KEYCODE_BACK, paramKeyEvent);
    return super.dispatchKeyEvent(paramKeyEvent);
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    // Acts on the key up, and only once the view exists; before that the menu key gets default
    // handling.
    if ((paramInt == KeyEvent.KEYCODE_MENU) && (this.view != null))
    {
      if (this.drawer.isDrawerOpen())
        this.drawer.setDrawerOpen(false);
      else
        this.drawer.openDrawer(true);
      return true;
    }
    return super.onKeyUp(paramInt, paramKeyEvent);
  }
}
