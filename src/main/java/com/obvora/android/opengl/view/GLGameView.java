/*
 * Sets up a GLES 2.0 surface that draws only when asked and is its own renderer, and runs a
 * UI-thread frame loop while an Animator sequence runs. setAnimationSequence posts frameTask with
 * postOnAnimation. Each run of onFrame calls onTick, requests one render and posts itself again
 * while the sequence still runs. The ticking and paused flags are guarded by the view's monitor:
 * they keep at most one frame task pending and hold the loop still from pauseRendering until
 * resumeRendering, which restarts it if the sequence is still running.
 */
package com.obvora.android.opengl.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.obvora.engine.anim.Animator;

/**
 * GL view base of the game: a GLES 2.0 surface that renders on demand and is its own renderer.
 * While an animation sequence runs, a frame loop on the UI thread calls onTick and asks for a
 * frame, so the sequence's listeners run on the UI thread.
 */
public abstract class GLGameView extends GLSurfaceView implements GLSurfaceView.Renderer
{
  private Animator animationSequence;
  /**
   * True from posting frameTask until it runs, so several setAnimationSequence calls within one
   * frame post it only once.
   */
  private boolean ticking;
  private boolean paused;
  private final Runnable frameTask = new Runnable()
  {
    public void run()
    {
      onFrame();
    }
  };

  public GLGameView(Context paramContext)
  {
    super(paramContext);
    setEGLContextClientVersion(2);
    setPreserveEGLContextOnPause(true);
    setRenderer(this);
    // In RENDERMODE_WHEN_DIRTY nothing is drawn without requestRender, so onFrame and
    // resumeRendering ask for every frame.
    setRenderMode(RENDERMODE_WHEN_DIRTY);
  }

  /**
   * Called once per frame on the UI thread while an animation sequence runs.
   */
  public abstract void onTick();

  /**
   * Runs the task on the GL thread.
   */
  public void enqueue(Runnable paramRunnable)
  {
    queueEvent(paramRunnable);
  }

  /**
   * Drives the sequence: each frame onTick() and a render request, until the sequence stops.
   */
  public void setAnimationSequence(Animator paramAnimator)
  {
    synchronized (this)
    {
      this.animationSequence = paramAnimator;
      if ((this.ticking) || (this.paused))
        return;
      this.ticking = true;
    }
    postOnAnimation(this.frameTask);
  }

  private void onFrame()
  {
    Animator localAnimator;
    synchronized (this)
    {
      // Cleared before onTick, so a setAnimationSequence call made from onTick can post the next
      // frame itself.
      this.ticking = false;
      if (this.paused)
        return;
      localAnimator = this.animationSequence;
    }
    onTick();
    requestRender();
    if ((localAnimator != null) && (localAnimator.isRunning()))
    {
      synchronized (this)
      {
        if ((this.ticking) || (this.paused))
          return;
        this.ticking = true;
      }
      postOnAnimation(this.frameTask);
    }
  }

  public void pauseRendering()
  {
    synchronized (this)
    {
      this.paused = true;
      this.ticking = false;
    }
    // Drops a frame task already posted; onPause then pauses the GL thread.
    removeCallbacks(this.frameTask);
    onPause();
  }

  public void resumeRendering()
  {
    Animator localAnimator;
    synchronized (this)
    {
      this.paused = false;
      localAnimator = this.animationSequence;
    }
    onResume();
    requestRender();
    if ((localAnimator != null) && (localAnimator.isRunning()))
      setAnimationSequence(localAnimator);
  }
}
