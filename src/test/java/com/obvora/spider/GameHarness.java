/*
 * Starts a real Launcher under Robolectric with a given view size, wires the game view's surface
 * and layout by hand, then settles. Tests call command or read view and game afterwards. Each of
 * these steps ends in settle. settle advances the main looper in 20 ms steps until the renderer's
 * animation sequence stops or five wall-clock minutes pass. It then fails if the sequence is still
 * running.
 */
package com.obvora.spider;

import static org.junit.Assert.assertFalse;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the game as the app joins it. Launcher starts (its licence check runs and refuses,
 * finishing the activity), and the tests drive the views that Launcher built. GL callbacks never
 * arrive under Robolectric, so the surface calls are made here directly.
 */
final class GameHarness
{
  final ActivityController<? extends Launcher> controller;
  final Launcher launcher;
  final SpiderGameView view;
  final GameStatus game;

  private GameHarness(Class<? extends Launcher> host, int width, int height)
  {
    // setup runs the activity through create, start and resume.
    this.controller = Robolectric.buildActivity(host).setup();
    this.launcher = this.controller.get();
    this.view = this.launcher.view;
    this.game = this.view.gameState;
    // Created then changed with the size, then laid out, so the renderer has its size before the
    // first settle.
    this.view.onSurfaceCreated(null, null);
    this.view.onSurfaceChanged(null, width, height);
    this.view.layout(0, 0, width, height);
    settle();
  }

  /** Launcher on a phone-sized view in portrait. */
  static GameHarness start()
  {
    return new GameHarness(Launcher.class, 480, 800);
  }

  static GameHarness start(int width, int height)
  {
    return new GameHarness(Launcher.class, width, height);
  }

  /** Runs the UI thread's queue and the animation sequence to their end. */
  void settle()
  {
    // The animations run on the wall clock, so frames are run until it has passed their end.
    long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(5);
    // Each step runs queued UI work for 20 ms of looper time; the animation itself waits on the
    // wall clock.
    do
      shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
    while (this.view.renderer.getAnimationSequence().isRunning() && (System.nanoTime() < deadline));
    // Runs what the last frame posted.
    shadowOf(Looper.getMainLooper()).idle();
    // Reached only if the deadline ended the loop.
    assertFalse("animation still running", this.view.renderer.getAnimationSequence().isRunning());
  }

  /** A menu-bar or dialog command, as a click reports it. */
  void command(int id)
  {
    // A null view, as a bar click passes it.
    this.view.onMenuItemClicked(id, null);
    settle();
  }
}
