/*
 * Root layout that keeps the content at child index 0, filling the frame, and adds the drawer
 * after it at full width, wrapped height and bottom gravity, so the drawer draws over the content.
 * drawerOpen is the only record of the open state. openDrawer and closeDrawer return early when it
 * already matches, so repeated calls do nothing. Focus moves to the drawer on open and back to the
 * content on close.
 */
package com.obvora.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.obvora.engine.anim.Animator;

/**
 * The activity's root: the content fills it, and the drawer (the menu bar) lies over the bottom
 * edge, hidden while closed. Opening reports id -1 to the menu listener; a bar action, a tap above
 * the open bar or setDrawerOpen(false) closes it. Open requests are ignored while the table's
 * animation sequence runs.
 */
public class MenuDrawer extends FrameLayout implements CardListener
{
  private View content;
  private View drawer;
  private boolean drawerOpen;
  private Animator animationSequence;
  private MenuListener menuListener;

  public MenuDrawer(Context paramContext)
  {
    super(paramContext);
  }

  public View getContent()
  {
    return this.content;
  }

  public void setContent(View paramView)
  {
    // Index 0 keeps new content below a drawer that was added earlier.
    if (this.content != null)
      removeView(this.content);
    this.content = paramView;
    if (paramView != null)
      addView(paramView, 0, new FrameLayout.LayoutParams(-1, -1));
  }

  public void setDrawer(View paramView)
  {
    if (this.drawer != null)
      removeView(this.drawer);
    this.drawer = paramView;
    if (paramView != null)
    {
      // A drawer set while closed starts out gone, so it takes no space and gets no touches.
      paramView.setVisibility(this.drawerOpen ? View.VISIBLE : View.GONE);
      addView(paramView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }
  }

  public void setMenuListener(MenuListener paramMenuListener)
  {
    this.menuListener = paramMenuListener;
  }

  public void setAnimationSequence(Animator paramAnimator)
  {
    this.animationSequence = paramAnimator;
  }

  public boolean isDrawerOpen()
  {
    return this.drawerOpen;
  }

  public void openDrawer(boolean paramBoolean)
  {
    if ((this.drawerOpen) || (this.drawer == null))
      return;
    // Only opening is blocked by a running sequence; closing never is.
    if ((this.animationSequence != null) && (this.animationSequence.isRunning()))
      return;
    this.drawerOpen = true;
    // The drawer is made visible before the slide starts, so the slide can be seen.
    this.drawer.setVisibility(View.VISIBLE);
    if (paramBoolean)
      this.drawer.startAnimation(createSlideAnimation(1.0F, 0.0F));
    this.drawer.requestFocus();
    if (this.menuListener != null)
      this.menuListener.onMenuItemClicked(-1, this);
  }

  public void setDrawerOpen(boolean paramBoolean)
  {
    if (paramBoolean)
      openDrawer(false);
    else
      closeDrawer(false);
  }

  public void closeDrawer(boolean paramBoolean)
  {
    if ((!this.drawerOpen) || (this.drawer == null))
      return;
    this.drawerOpen = false;
    if (paramBoolean)
      this.drawer.startAnimation(createSlideAnimation(0.0F, 1.0F));
    this.drawer.setVisibility(View.GONE);
    if (this.content != null)
      this.content.requestFocus();
  }

  @Override
  public void onAction()
  {
    closeDrawer(true);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    // The touch Y and the drawer's top share this layout's coordinates, since the drawer is a
    // direct child.
    if ((this.drawerOpen) && (paramMotionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) && (paramMotionEvent.getY() < this.drawer.getTop()))
    {
      closeDrawer(true);
      // Returning true takes the gesture, so the tap that closes the drawer never reaches the
      // content.
      return true;
    }
    return super.onInterceptTouchEvent(paramMotionEvent);
  }

  private Animation createSlideAnimation(float paramFloat1, float paramFloat2)
  {
    // Type 1 is RELATIVE_TO_SELF: x stays put and y moves by fractions of the drawer's own height,
    // so 1.0 to 0.0 rises from one drawer height below into place.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, paramFloat1, 1, paramFloat2);
    localTranslateAnimation.setDuration(200L);
    localTranslateAnimation.setInterpolator(new DecelerateInterpolator());
    return localTranslateAnimation;
  }
}
