/*
 * Each test starts the app through GameHarness, mostly with deal 1 at a fixed screen size, acts
 * only as a user would, then reads GameStatus and the renderer to check the result. Taps and drags
 * are MotionEvents at points computed from the renderer's own layout, keys go to the view or
 * through the activity, and settle lets queued callbacks and animations finish so the model is
 * read in its final state. Tables a dealt game can't reach quickly are made with arrange, which
 * edits the piles directly and tells the renderer. The tops snapshot compares columns before and
 * after a move, undo or redo.
 */
package com.obvora.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Play through SpiderGameView as the app joins it: the menu bar, touch, keys, the animation
 * callbacks (animated and not), sound, and save on pause / restore at the next start. Deal 1 with
 * one suit: card id i has rank i % 13 + 1.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
  // ---- one test per job

  @Test
  public void barDealsAndSetsItsEnabledStates()
  {
    GameHarness h = GameHarness.start();
    DeckView bar = h.view.gameMenu;
    assertTrue("InitialMenuRunnable opens the bar with no game", h.view.drawer.isDrawerOpen());
    // With no game the hint (108) and undo (118) cells start disabled; cell reads the enabled
    // state from the button's parent.
    assertFalse(cell(bar, 108).isEnabled());
    assertFalse(cell(bar, 118).isEnabled());
    // Button 102 opens a dialog whose button 402 starts a deal.
    bar.findViewById(102).performClick();
    ShadowDialog.getLatestDialog().findViewById(402).performClick();
    h.settle();
    assertEquals(1, h.game.getState());
    // A fresh deal shows a 50-card stock and one face-up card on each of the ten columns.
    assertEquals(50, size(h, 0));
    for (int c = 2; c < 12; c++)
      assertEquals(1, size(h, c));
    assertFalse(h.view.drawer.isDrawerOpen());
    move(h, firstHint(h));
    key(h, 109); // opens the bar again
    assertTrue(h.view.drawer.isDrawerOpen());
    // After one move hint and undo are enabled, while redo stays disabled.
    assertTrue(cell(bar, 108).isEnabled());
    assertTrue(cell(bar, 118).isEnabled());
    assertFalse(cell(bar, 119).isEnabled());
    // key focus moving onto a bar button and off it again is told to its listener
    boolean[] told = new boolean[2];
    // The listener marks a loss of focus in slot 0 and a gain in slot 1.
    bar.findViewById(118).setOnFocusChangeListener((v, has) -> told[has ? 1 : 0] = true);
    assertTrue(bar.findViewById(118).requestFocus());
    // Handing focus back to the game view takes it off the bar button, so both changes are seen.
    assertTrue(h.view.requestFocus());
    assertTrue(told[0] && told[1]);
    // Undo from the bar leaves the bar open and refreshes it: redo turns on and undo off, since
    // the only move is undone.
    bar.findViewById(118).performClick();
    h.settle();
    assertTrue(h.view.drawer.isDrawerOpen());
    assertTrue(cell(bar, 119).isEnabled());
    assertFalse(cell(bar, 118).isEnabled());
    int[] ids = { 106, 107, 109 };
    Class<?>[] types = { OptionsDialog.class, GameStatsDialog.class, PageDialog.class };
    // Each button must make its dialog the view's currentDialog, the same one the shadow saw last;
    // it is dismissed and currentDialog cleared by hand before the next.
    for (int i = 0; i < ids.length; i++)
    {
      h.view.drawer.openDrawer(false);
      bar.findViewById(ids[i]).performClick();
      h.settle();
      assertTrue(types[i].isInstance(h.view.currentDialog));
      assertSame(h.view.currentDialog, ShadowDialog.getLatestDialog());
      h.view.currentDialog.dismiss();
      h.view.currentDialog = null;
    }
  }

  @Test
  @Config(qualifiers = "land")
  public void deckCellDealsInLandscape()
  {
    // A landscape screen of 800 by 480 with animation on.
    GameHarness h = started(800, 480, true);
    h.view.drawer.openDrawer(false);
    h.settle();
    // In landscape the bar carries the deck cell, id 150, which deals like the stock.
    View deck = h.view.gameMenu.findViewById(150);
    assertTrue(deck.isEnabled());
    deck.performClick();
    h.settle();
    // One deal: the stock falls to 40, each column gains a card and the bar closes.
    assertEquals(40, size(h, 0));
    for (int c = 2; c < 12; c++)
      assertEquals(2, size(h, c));
    assertFalse(h.view.drawer.isDrawerOpen());
  }

  @Test
  public void tapsPickUpARunAndDropIt()
  {
    // The same run is made with animation on and off, so both callback paths are checked.
    for (boolean animate : new boolean[] { true, false })
    {
      GameHarness h = started(480, 800, animate);
      IntTriple m = firstHint(h);
      // A tap on the first face-up card lifts the hinted run: state 2 and the hinted card on top
      // of the selection.
      tap(h, x(h, m.first), topY(h, m.first));
      assertEquals(2, h.game.getState());
      assertEquals(m.third, h.game.getSelection().topCardId());
      // The second tap on the target column drops the run and must count one move.
      tap(h, x(h, m.second), topY(h, m.second));
      assertMoved(h, m);
    }
  }

  @Test
  public void dragDropsARun()
  {
    GameHarness h = started(480, 800, true);
    IntTriple m = firstHint(h);
    // The drag starts on the source run's first face-up card and ends on the target column's.
    int x0 = x(h, m.first), y0 = topY(h, m.first), x1 = x(h, m.second), y1 = topY(h, m.second);
    touch(h, MotionEvent.ACTION_DOWN, x0, y0);
    // Four moves of a quarter of the distance each bring the finger to the target before it lifts.
    for (int i = 1; i <= 4; i++)
      touch(h, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
    // Drag state is live before the finger lifts and cleared after the drop.
    assertTrue(h.view.renderer.isDragActive());
    touch(h, MotionEvent.ACTION_UP, x1, y1);
    h.settle();
    assertMoved(h, m);
    assertFalse(h.view.renderer.isDragActive());
  }

  @Test
  public void stockDealsByTapAndRefusesWithAnEmptyColumn()
  {
    for (boolean animate : new boolean[] { true, false })
    {
      GameHarness h = started(480, 800, animate);
      // tops records each column's size and top card to compare after the undo.
      int[] before = tops(h);
      // The stock is tapped at the centre of pile 0's card.
      tap(h, stockX(h), stockY(h));
      assertEquals(40, size(h, 0));
      assertEquals(1, h.game.getState());
      for (int c = 2; c < 12; c++)
        assertEquals(2, size(h, c));
      // undone from the open bar as one step (UndoDealCallback when animated, else
      // UndoMoveCallback), which ends by refreshing the bar
      h.view.drawer.openDrawer(false);
      h.settle();
      h.view.gameMenu.findViewById(118).performClick();
      h.settle();
      assertEquals(50, size(h, 0));
      assertEquals(1, h.game.getState());
      // The undo returns all ten cards to the stock and the columns to their dealt state.
      assertArrayEquals(before, tops(h));
      assertFalse(cell(h.view.gameMenu, 118).isEnabled());
      assertTrue(cell(h.view.gameMenu, 119).isEnabled());
    }
    GameHarness h = started(480, 800, true);
    // Column 11's cards and then its face-down pile 21 go onto pile 12, leaving column 11 fully
    // empty while all 104 cards remain.
    while (size(h, 11) > 0)
      h.game.getPiles().getPile(12).add(h.game.getPiles().getPile(11).removeTop());
    while (size(h, 21) > 0)
      h.game.getPiles().getPile(12).add(h.game.getPiles().getPile(21).removeTop());
    h.view.renderer.onContentChanged();
    // With an empty column the tap deals nothing and opens CannotDealDialog.
    tap(h, stockX(h), stockY(h));
    assertEquals(50, size(h, 0));
    assertTrue(ShadowDialog.getLatestDialog() instanceof CannotDealDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void refusedDropPutsTheRunBack()
  {
    GameHarness h = started(480, 800, true);
    IntTriple m = firstHint(h);
    // refuser is a column whose top card can't take the hinted run.
    int refuser = refusing(h, m.first);
    int[] before = tops(h);
    tap(h, x(h, m.first), topY(h, m.first));
    assertEquals(2, h.game.getState());
    tap(h, x(h, refuser), topY(h, refuser)); // CancelPromptCallback puts them back
    assertEquals(1, h.game.getState());
    assertArrayEquals(before, tops(h));
    assertNull(h.game.getUndoMove());
    // The same refused drop made by a drag, released 10 pixels into the refusing column, also puts
    // the run back.
    touch(h, MotionEvent.ACTION_DOWN, x(h, m.first), topY(h, m.first));
    touch(h, MotionEvent.ACTION_MOVE, x(h, refuser), topY(h, refuser) + 10);
    touch(h, MotionEvent.ACTION_UP, x(h, refuser), topY(h, refuser) + 10);
    h.settle();
    assertEquals(1, h.game.getState());
    assertArrayEquals(before, tops(h));
    assertNull(h.game.getUndoMove());
  }

  @Test
  public void undoAndRedoByButtonKeyAndSwipe()
  {
    for (boolean animate : new boolean[] { true, false })
    {
      GameHarness h = started(480, 800, animate);
      IntTriple m = firstHint(h);
      // before and after let each way of undoing and redoing be checked against the same two
      // tables.
      int[] before = tops(h);
      move(h, m);
      int[] after = tops(h);
      View bar = h.view.gameMenu;
      bar.findViewById(118).performClick();
      h.settle();
      assertArrayEquals(before, tops(h));
      bar.findViewById(119).performClick();
      h.settle();
      assertArrayEquals(after, tops(h));
      // The gamepad B button undoes and R1 redoes.
      key(h, KeyEvent.KEYCODE_BUTTON_B);
      assertArrayEquals(before, tops(h));
      key(h, KeyEvent.KEYCODE_BUTTON_R1);
      assertArrayEquals(after, tops(h));
      int y = SpiderRenderer.bottomY - 40; // below the columns: no pile under the finger
      int w = h.view.renderer.getWidth();
      // A right-to-left swipe from four fifths to one fifth of the width undoes; the reverse swipe
      // redoes.
      swipe(h, w * 4 / 5, y, w / 5, y);
      assertArrayEquals(before, tops(h));
      swipe(h, w / 5, y, w * 4 / 5, y);
      assertArrayEquals(after, tops(h));
    }
  }

  @Test
  public void hintShowsMovesAndNoMovesIsTold()
  {
    GameHarness h = started(480, 800, true);
    int[] before = tops(h);
    // Hint is called directly through the menu callback, with no view argument.
    h.view.onMenuItemClicked(108, null);
    assertTrue("the hint animates", h.view.renderer.getAnimationSequence().isRunning());
    // a tap during the hint stops it and waits: HintCallback lets PendingTouchesRunnable replay it
    press(h, x(h, 2), topY(h, 2));
    // Both events of the press, down and up, are queued rather than handled while the hint runs.
    assertEquals(2, h.view.pendingTouches.size());
    h.settle();
    assertEquals(0, h.view.pendingTouches.size());
    // After settle the replayed tap has lifted column 2's run.
    assertEquals(2, h.game.getState());
    assertEquals(2, h.game.getSelectedColumn());
    // A second tap on the same column cancels the pick-up and leaves the table as before.
    tap(h, x(h, 2), topY(h, 2));
    assertEquals(1, h.game.getState());
    assertArrayEquals(before, tops(h));
    // eight aces and two kings, no stock: nothing moves
    arrange(h, new int[][] { null, null, { 0 }, { 13 }, { 26 }, { 39 }, { 52 }, { 65 }, { 78 }, { 91 }, { 12 }, { 25 } });
    // Command 108 then finds no hint and shows NoMovesDialog.
    h.command(108);
    assertTrue(ShadowDialog.getLatestDialog() instanceof NoMovesDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void setCompletedAndLastSetWins()
  {
    for (boolean animate : new boolean[] { true, false })
    {
      GameHarness h = started(480, 800, animate);
      // column 2: king down to two; column 3: the ace over one face-down card; 90 in the stock
      int[][] piles = new int[22][];
      // run(14, 103) puts 90 ids in the stock; run(12, 1) is ids 12 down to 1, a king-to-two run
      // in one suit.
      piles[0] = run(14, 103);
      piles[2] = run(12, 1);
      piles[3] = new int[] { 0 };
      piles[13] = new int[] { 13 };
      arrange(h, piles);
      // The ace, id 0, is tapped and dropped on the two, completing the set of ids 0 to 12.
      tap(h, x(h, 3), topY(h, 3));
      tap(h, x(h, 2), topY(h, 2));
      assertEquals(1, h.game.getState());
      // The set of 13 goes to pile 1, column 2 empties and the face-down id 13 turns up on column
      // 3.
      assertEquals(13, size(h, 1));
      assertEquals(0, size(h, 2));
      assertEquals(1, size(h, 3)); // the face-down card turned up
      assertEquals(599, h.game.getScore());
      key(h, KeyEvent.KEYCODE_BACK); // undoes the turn, the set and the move that made it
      assertEquals(0, size(h, 1));
      assertEquals(12, size(h, 2));
      // Back returns the ace, id 0, to column 3, with id 13 face down again under it.
      assertEquals(0, h.game.getPiles().getPile(3).topCardId());
      key(h, KeyEvent.KEYCODE_3); // redo
      assertEquals(13, size(h, 1));
      assertEquals(1, size(h, 3));
      assertNull(h.game.getRedoMove());

      // the last set: the win dialog; its choice ends the win flight and runs at once
      piles[0] = piles[13] = null;
      // Pile 1 now holds ids 13 to 103, seven sets, so the same ace move completes the eighth;
      // stock and face-down pile are empty.
      piles[1] = run(13, 103);
      arrange(h, piles);
      h.view.options.animateMoves = false;
      h.view.options.animateWin = animate;
      h.view.options.level = 0; // so the dialog offers a new deal
      long wins = h.game.getStatistics(h.game.getGameType())[0];
      // press sends no settle, so the win flight is still running for the checks below.
      press(h, x(h, 3), topY(h, 3));
      press(h, x(h, 2), topY(h, 2));
      assertEquals(3, h.game.getState());
      assertTrue(h.view.currentDialog instanceof WinDialog);
      // The win is counted at once, before any dialog choice.
      assertEquals(wins + 1, h.game.getStatistics(h.game.getGameType())[0]);
      if (animate)
      {
        assertTrue(h.view.renderer.getAnimationSequence().isRunning());
        h.view.options.animateDeal = false;
        h.view.currentDialog.findViewById(2).performClick(); // new deal
        while (h.view.currentDialog != null) // the dismissal is told while the flight runs
          shadowOf(Looper.getMainLooper()).runOneTask();
        // Ending the dialog stopped the flight and started a deal with no moves and a full stock.
        assertFalse(h.view.renderer.getAnimationSequence().isRunning());
        assertEquals(1, h.game.getState());
        assertEquals(0, h.game.getMoveCount());
        assertEquals(50, size(h, 0));
      }
      else
      {
        h.view.currentDialog.dismiss(); // pendingAction -1: back to the start screen
        h.settle();
        assertEquals(0, h.game.getState());
      }
    }
  }

  @Test
  public void backWithTheBarOpenOnlyClosesTheBar()
  {
    GameHarness h = started(480, 800, false);
    // a touch screen: the bar takes no focus, the game view keeps it
    ReflectionHelpers.callInstanceMethod(h.view.getViewRootImpl(), "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    // Two moves are made so one undo can be told apart from none: first is the table after one
    // move, second after two.
    move(h, firstHint(h));
    int[] first = tops(h);
    IntTriple m = firstHint(h);
    tap(h, x(h, m.first), topY(h, m.first));
    tap(h, x(h, m.second), topY(h, m.second));
    int[] second = tops(h);
    // Keys go through the activity as the window sends them, so the bar's own handling of Back is
    // included.
    windowKey(h, KeyEvent.KEYCODE_MENU);
    assertTrue(h.view.drawer.isDrawerOpen());
    // The first Back only closes the bar: both moves remain and the table is unchanged.
    windowKey(h, KeyEvent.KEYCODE_BACK);
    assertFalse(h.view.drawer.isDrawerOpen());
    assertEquals(2, h.game.getMoveCount());
    assertArrayEquals(second, tops(h));
    windowKey(h, KeyEvent.KEYCODE_BACK); // one move undone
    assertArrayEquals(first, tops(h));
  }

  @Test
  public void keysMoveTheCursorPickUpDropAndZoom()
  {
    GameHarness h = started(480, 800, true);
    IntTriple m = firstHint(h);
    // cursorTo steps the D-pad left or right until the cursor is on the source column.
    cursorTo(h, m.first);
    // ENTER lifts the run under the cursor; SPACE below drops it on the column now under the
    // cursor.
    key(h, KeyEvent.KEYCODE_ENTER);
    assertEquals(2, h.game.getState());
    cursorTo(h, m.second);
    key(h, KeyEvent.KEYCODE_SPACE);
    assertMoved(h, m);
    float zoom = h.view.renderer.getZoom();
    // Each zoom key changes the zoom by 0.05, so out then in returns to the start.
    key(h, KeyEvent.KEYCODE_ZOOM_OUT);
    assertEquals(zoom - 0.05F, h.view.renderer.getZoom(), 0.001F);
    key(h, KeyEvent.KEYCODE_ZOOM_IN);
    assertEquals(zoom, h.view.renderer.getZoom(), 0.001F);
    // The view does not take MENU on key-down; the activity opens the bar on key-up.
    assertFalse(h.view.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    h.launcher.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    assertTrue(h.view.drawer.isDrawerOpen());
    key(h, KeyEvent.KEYCODE_BUTTON_START); // the new-game menu
    assertTrue(ShadowDialog.getLatestDialog() instanceof CardMenuDialog);
    ShadowDialog.getLatestDialog().findViewById(400).performClick(); // quit (confirm below)
    h.settle();
    // Button 0 of the confirmation accepts, returning the game to state 0.
    ShadowDialog.getLatestDialog().findViewById(0).performClick();
    h.settle();
    assertEquals(0, h.game.getState());
    // back with no game leaves the app (the licence refusal already finished it: clear that)
    ReflectionHelpers.setField(h.launcher, "mFinished", false);
    key(h, KeyEvent.KEYCODE_BACK);
    assertTrue(h.launcher.isFinishing());
  }

  @Test
  public void pinchZooms() throws Exception
  {
    GameHarness h = started(480, 800, true);
    float zoom = h.view.renderer.getZoom();
    long t = SystemClock.uptimeMillis();
    // Pointer 0 goes down at y 100; the next event adds pointer index 1, carried in bits 8 and up,
    // at y 500, 400 pixels apart.
    h.view.onTouchEvent(pointers(t, MotionEvent.ACTION_DOWN, 240, 100));
    h.view.onTouchEvent(pointers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 240, 100, 240, 500));
    Thread.sleep(110); // the view times the pinch by the wall clock
    h.view.onTouchEvent(pointers(t, MotionEvent.ACTION_MOVE, 240, 100, 240, 500));
    // The pointers close to y 150 and 450, 300 apart, a spread 100 pixels smaller.
    h.view.onTouchEvent(pointers(t, MotionEvent.ACTION_MOVE, 240, 150, 240, 450));
    h.view.onTouchEvent(pointers(t, MotionEvent.ACTION_POINTER_UP | (1 << 8), 240, 150, 240, 450));
    h.view.onTouchEvent(pointers(t, MotionEvent.ACTION_UP, 240, 150));
    h.settle();
    // The zoom falls by the lost spread over the screen width: with a width of 480, 100 / 480 is
    // about 0.21.
    assertEquals(zoom - 100F / h.view.app.screenSize.width, h.view.renderer.getZoom(), 0.01F);
    // A pinch must not record a move.
    assertNull(h.game.getUndoMove());
  }

  @Test
  public void firstFrameUncoversTheTable()
  {
    GameHarness h = GameHarness.start();
    ViewGroup frame = (ViewGroup) h.view.getParent();
    // The second child of the game view's parent frame covers the table until the first frame.
    assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
    h.view.onDrawFrame(null);
    h.settle();
    // After the first frame and a settle, the cover is GONE.
    assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
  }

  @Test
  public void soundPlaysOnlyWithTheOptionOn()
  {
    GameHarness h = started(480, 800, false);
    // The SoundPool is read from a private field so its shadow can report what was played.
    SoundPool pool = ReflectionHelpers.getField(h.view.sound, "soundPool");
    shadowOf(pool).clearPlayed();
    move(h, firstHint(h));
    // A move plays sound_2 while sound is on.
    assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_2));
    shadowOf(pool).clearPlayed();
    h.view.options.soundEnabled = false;
    h.command(118);
    // With sound off, the undo plays nothing.
    assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_2));
  }

  @Test
  public void pausedGameIsRestoredAtTheNextStart()
  {
    GameHarness h = started(480, 800, true);
    move(h, firstHint(h));
    h.view.options.suitCount = 2;
    h.view.options.animateWin = false;
    // Pausing the activity saves the game and the options.
    h.controller.pause();
    // A new harness restores them at the next start.
    GameHarness g = GameHarness.start();
    assertEquals(1, g.game.getState());
    assertEquals(h.game.getCardSet().getLevel(), g.game.getCardSet().getLevel());
    assertEquals(1, g.game.getMoveCount());
    for (int p = 0; p < 22; p++)
      assertEquals(h.game.getPiles().getPile(p).size(), size(g, p));
    assertArrayEquals(tops(h), tops(g));
    // The undo history survives: the same last move, and one undo empties it since only one move
    // was made.
    assertEquals(h.game.getUndoMove().third, g.game.getUndoMove().third);
    assertEquals(2, g.view.options.suitCount);
    assertFalse(g.view.options.animateWin);
    assertFalse("a restored game starts with the bar closed", g.view.drawer.isDrawerOpen());
    g.command(118);
    assertNull(g.game.getUndoMove());
  }

  // ---- helpers

  /** Deal 1 (one suit) started through the view, with the animation options set. */
  private static GameHarness started(int w, int hgt, boolean animate)
  {
    GameHarness h = GameHarness.start(w, hgt);
    h.view.options.animateMoves = animate;
    h.view.options.animateDeal = animate;
    h.view.options.level = 1;
    // Command -2 starts the deal, then the bar is closed directly before any input.
    h.command(-2);
    h.view.drawer.setDrawerOpen(false);
    return h;
  }

  /** Lays the table out anew: piles[p] lists pile p's card ids, bottom first (null: empty). */
  private static void arrange(GameHarness h, int[][] piles)
  {
    // All piles are cleared first; unlisted piles stay empty, so the caller supplies every card it
    // wants on the table.
    h.game.getPiles().clear();
    for (int p = 0; p < piles.length; p++)
      for (int i = 0; piles[p] != null && i < piles[p].length; i++)
        h.game.getPiles().getPile(p).add(piles[p][i]);
    // The renderer is told of the changed piles, and settle lets it lay them out.
    h.view.renderer.onContentChanged();
    h.settle();
  }

  /** The ids from a to b, a first. */
  private static int[] run(int a, int b)
  {
    // Inclusive either way: run(12, 1) gives the 12 ids 12, 11, ..., 1 and run(14, 103) gives 90
    // ids.
    int[] ids = new int[Math.abs(b - a) + 1];
    for (int i = 0; i < ids.length; i++)
      ids[i] = a + (b > a ? i : -i);
    return ids;
  }

  private static View cell(DeckView bar, int id)
  {
    // The enabled state is read from the button's parent cell.
    return (View) bar.findViewById(id).getParent();
  }

  private static int size(GameHarness h, int pile)
  {
    return h.game.getPiles().getPile(pile).size();
  }

  private static int[] tops(GameHarness h)
  {
    int[] t = new int[10];
    for (int c = 2; c < 12; c++)
      t[c - 2] = size(h, c) * 1000 + h.game.getPiles().getPile(c).topCardId();
    return t;
  }

  private static void assertArrayEquals(int[] a, int[] b)
  {
    org.junit.Assert.assertArrayEquals(a, b);
  }

  private static IntTriple firstHint(GameHarness h)
  {
    IntTriple m = new IntTriple(0, 0, 0);
    h.game.getHints().copyItem(0, m);
    // A hint from pile 0 would be a deal; these tests need a card move.
    assertNotEquals(0, m.first);
    return m;
  }

  /** A column that does not take the run of column from. */
  private static int refusing(GameHarness h, int from)
  {
    Pile p = h.game.getPiles().getPile(from);
    // getSequenceStart gives the run's offset from the top, so this reads the rank of the run's
    // first card.
    int rank = h.game.getCardSet().getCard(p.get(p.size() - 1 - h.game.getSequenceStart(from))).rank;
    for (int c = 2; c < 12; c++)
      if (c != from && h.game.getCardSet().getCard(h.game.getPiles().getPile(c).topCardId()).rank != rank + 1)
        return c;
    throw new AssertionError();
  }

  private static void assertMoved(GameHarness h, IntTriple m)
  {
    assertEquals(1, h.game.getState());
    Pile to = h.game.getPiles().getPile(m.second);
    boolean found = false;
    // The hinted card must now be somewhere in the target column, with exactly one move counted.
    for (int i = 0; i < to.size(); i++)
      found |= to.get(i) == m.third;
    assertTrue("the run reached column " + m.second, found);
    assertEquals(1, h.game.getMoveCount());
  }

  private static void move(GameHarness h, IntTriple m)
  {
    tap(h, x(h, m.first), topY(h, m.first));
    tap(h, x(h, m.second), topY(h, m.second));
    assertMoved(h, m);
  }

  private static int x(GameHarness h, int column)
  {
    // The horizontal centre of the column's card.
    return ((SpiderRenderer) h.view.renderer).columnOrigin(column).x + GameState.cardSize.width / 2;
  }

  /** A point on the column's first face-up card: a tap there takes the whole movable run. */
  private static int topY(GameHarness h, int column)
  {
    int[] ys = ((SpiderRenderer) h.view.renderer).layoutColumnCards(column);
    // The first laid-out card's y, or the tableau top for an empty column, plus 4 pixels to land
    // inside the card.
    return (ys.length > 0 ? ys[0] : SpiderRenderer.tableauTop) + 4;
  }

  private static int stockX(GameHarness h)
  {
    return x(h, 0);
  }

  private static int stockY(GameHarness h)
  {
    // The vertical centre of the stock card.
    return ((SpiderRenderer) h.view.renderer).columnOrigin(0).y + GameState.cardSize.height / 2;
  }

  private static void touch(GameHarness h, int action, int x, int y)
  {
    // Down and event time are both now; one pointer with no meta state.
    MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    h.view.onTouchEvent(e);
  }

  private static void press(GameHarness h, int x, int y)
  {
    touch(h, MotionEvent.ACTION_DOWN, x, y);
    // press sends no settle, so callbacks can be checked mid-flight; tap adds the settle.
    touch(h, MotionEvent.ACTION_UP, x, y);
  }

  private static void tap(GameHarness h, int x, int y)
  {
    press(h, x, y);
    h.settle();
  }

  private static void swipe(GameHarness h, int x0, int y0, int x1, int y1)
  {
    touch(h, MotionEvent.ACTION_DOWN, x0, y0);
    // One move at the midpoint, kept at the start height, before the release at the end.
    touch(h, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y0);
    touch(h, MotionEvent.ACTION_UP, x1, y1);
    h.settle();
  }

  private static void key(GameHarness h, int code)
  {
    h.view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    // Both key-down and key-up reach the view, unlike windowKey, which goes through the activity.
    h.view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    h.settle();
  }

  /** A key as the window hands it on: the activity first, then the focused view. */
  private static void windowKey(GameHarness h, int code)
  {
    // dispatchKeyEvent lets the activity and then the focused view see the key in window order.
    h.launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    h.launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    h.settle();
  }

  private static void cursorTo(GameHarness h, int column)
  {
    // At most 12 steps, after which the column must have been reached.
    for (int i = 0; i < 12 && h.view.renderer.getCursorColumn() != column; i++)
      key(h, h.view.renderer.getCursorColumn() < column ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
    assertEquals(column, h.view.renderer.getCursorColumn());
  }

  private static MotionEvent pointers(long down, int action, int... xy)
  {
    // xy holds an x, y pair per pointer; pointer ids run from 0 to n-1.
    int n = xy.length / 2;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
    for (int i = 0; i < n; i++)
    {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    // All events of one gesture share the down time; precision 1, with no meta state, buttons,
    // device, source or flags.
    return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }
}
