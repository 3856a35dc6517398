/*
 * Drives each dialog from end to end. A test builds a fresh GameHarness, issues bar commands by id
 * and clicks dialog buttons by id. It then checks the game model (state, level, stock size, pile
 * layout) or the intents the Launcher started. Every click goes through settle, so posted work and
 * animations finish before the assertions run. play and win reach late positions by following the
 * model's hints with real key events. Each step acts on ShadowDialog's latest dialog, so the order
 * in which dialogs open matters.
 */
package com.obvora.spider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new-game menu and what it opens, the notices, the win dialog and the options, each through
 * SpiderGameView with clicks on the dialogs' own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
  @Test
  public void newDealAsksOnceAGameIsOnAndDontAskAgainSticks()
  {
    GameHarness h = GameHarness.start();
    // No game has started yet, so the menu items 404 and 400 (replay and quit in later tests) are
    // disabled.
    h.command(102);
    assertFalse(latest().findViewById(404).isEnabled());
    assertFalse(latest().findViewById(400).isEnabled());
    // With no game on, 402 deals at once without asking, and the state becomes 1.
    click(h, latest(), 402);
    assertEquals(1, h.game.getState());
    // One deal from the stock takes ten cards (50 to 40) and puts a game in progress, so 402 now
    // asks first.
    h.command(150);
    menu(h, 402);
    Dialog confirm = latest();
    assertTrue(confirm instanceof NewGameConfirmDialog);
    // Button 1 keeps the current game; the stock is still 40 from the deal above.
    click(h, confirm, 1);
    assertFalse(confirm.isShowing());
    assertEquals(40, stock(h));
    menu(h, 402);
    confirm = latest();
    // The tick alone sets skipConfirmations, before any button of the dialog is pressed.
    find(confirm.getWindow().getDecorView(), CheckBox.class).performClick();
    assertTrue(h.view.options.skipConfirmations);
    click(h, confirm, 2);
    // Button 2 dealt anew: a full stock of 50.
    assertEquals(50, stock(h));
    h.command(150);
    menu(h, 402);
    // With skipConfirmations set, no confirm dialog opened: the menu is still the latest dialog,
    // and the stock is back to 50 after the deal above.
    assertTrue(latest() instanceof CardMenuDialog);
    assertEquals(50, stock(h));
    // closed with no choice: 401 puts play back on (the clock runs again)
    h.view.onWindowFocusChanged(false);
    h.command(102);
    // Back on key-up closes the menu with no item chosen.
    latest().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    // Runs the work that dismissal posted before hintTask is checked.
    h.settle();
    assertFalse(latest().isShowing());
    assertNotNull(h.view.hintTask);
  }

  @Test
  public void quitAsksThenLeavesTheGame()
  {
    GameHarness h = GameHarness.start();
    h.command(402);
    menu(h, 400);
    Dialog confirm = latest();
    assertTrue(confirm instanceof QuitConfirmDialog);
    // Button 1 of the quit dialog keeps playing.
    click(h, confirm, 1);
    assertEquals(1, h.game.getState());
    menu(h, 400);
    confirm = latest();
    find(confirm.getWindow().getDecorView(), CheckBox.class).performClick();
    // Button 0 quits; state 0 is the start screen.
    click(h, confirm, 0);
    assertEquals(0, h.game.getState());
    h.command(402);
    menu(h, 400);
    // The tick skips the question next time: no dialog follows the menu, and the game is left
    // straight away.
    assertTrue(latest() instanceof CardMenuDialog);
    assertEquals(0, h.game.getState());
  }

  @Test
  public void replayAndLeaveTheApp()
  {
    GameHarness h = GameHarness.start();
    h.command(402);
    // Pile contents right after the deal, compared after a stock deal and a replay.
    String start = layout(h);
    h.command(150);
    menu(h, 404);
    assertEquals(start, layout(h));
    // Launcher may already be finishing from setup, so the flag is reset and only 403 can set it
    // again.
    shadowOf(h.launcher).resetIsFinishing();
    menu(h, 403);
    assertTrue(h.launcher.isFinishing());
  }

  @Test
  public void aDealChosenByNumberOrAtRandom()
  {
    GameHarness h = GameHarness.start();
    pick(h, "123");
    assertEquals(123, h.game.getLevel());
    h.command(150);
    menu(h, 405);
    // The number dialog opens filled with the current deal number.
    assertEquals("123", find(latest().getWindow().getDecorView(), EditText.class).getText().toString());
    // Button 22 picks a deal at random: a fresh stock of 50, and options.level follows the game's
    // level.
    click(h, latest(), 22);
    assertEquals(50, stock(h));
    assertEquals(h.view.options.level, h.game.getLevel());
  }

  @Test
  public void solvableOnlyWarnsAndCanPlayAnyway()
  {
    GameHarness h = GameHarness.start();
    h.view.options.solvableOnly = true;
    h.view.options.suitCount = 4;
    // First deal number, from 1 on, that the model reports as not solvable with four suits.
    int n = 1;
    while (h.game.isSolvable(n, 4))
      n++;
    pick(h, "" + n);
    Dialog warning = latest();
    assertTrue(warning instanceof NotSolvableDialog);
    click(h, warning, 1);
    // Refusing leaves no game started.
    assertEquals(0, h.game.getState());
    pick(h, "" + n);
    // Button 2 plays the refused deal anyway.
    click(h, latest(), 2);
    assertEquals(n, h.game.getLevel());
    h.view.options.suitCount = 1;
    n = 1;
    while (!h.game.isSolvable(n, 1))
      n++;
    // A solvable one-suit number starts directly, with no warning dialog.
    pick(h, "" + n);
    assertEquals(n, h.game.getLevel());
  }

  @Test
  public void noticesCloseByBackOrTapAndPlayGoesOn()
  {
    GameHarness h = GameHarness.start();
    h.command(108);
    Dialog notice = latest();
    assertTrue(notice instanceof NoMovesDialog);
    notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertFalse(notice.isShowing());
    quick(h);
    // Deals numbered deals in turn and plays each until a column is empty while the stock still
    // has cards; in that position the stock deal below is refused.
    for (int level = 1; !(hasEmptyColumn(h) && stock(h) > 0); level++)
    {
      h.view.options.level = level;
      h.command(-2);
      play(h, true);
    }
    h.view.onWindowFocusChanged(false);
    int cards = stock(h);
    h.command(150);
    notice = latest();
    assertTrue(notice instanceof CannotDealDialog);
    // A bare ACTION_UP at (1, 1) that no view takes must close the notice without dealing: the
    // stock keeps its count.
    notice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    h.settle();
    assertFalse(notice.isShowing());
    assertEquals(cards, stock(h));
    assertNotNull(h.view.hintTask);
  }

  @Test
  public void aWonGameShowsTheResultSharesRatesAndReplays()
  {
    GameHarness h = GameHarness.start();
    quick(h);
    // Dealing onto empty columns is allowed here, so hint play can reach a win.
    h.view.options.requireFilledColumns = false;
    h.view.options.gamesSinceRatePrompt = 4;
    h.game.getStatistics(0)[0] = 19;
    win(h);
    Dialog win = h.view.currentDialog;
    assertTrue(win instanceof WinDialog);
    assertTrue(win.isShowing());
    String shown = text(win.getWindow().getDecorView());
    // The result text is built from the model's score, move count and time, each on its own line.
    assertTrue(shown, shown.contains("Score: " + h.game.getScore() + "\nMoves: " + h.game.getMoveCount() + "\nTime: " + GameState.formatTime(h.game.getTime(), false)));
    assertTrue(shown.contains("Replay deal"));
    assertTrue(shown, shown.contains("\nBack\n\nGoogle+\n")); // the share panel's back button has a word
    int level = h.game.getLevel();
    // Button 2 replays the same deal: the level is unchanged and the move count is 0.
    click(h, win, 2);
    assertEquals(1, h.game.getState());
    assertEquals(level, h.game.getLevel());
    assertEquals(0, h.game.getMoveCount());
    play(h, false);
    win = h.view.currentDialog;
    // Drops activities started earlier so that started sees only the next click's.
    shadowOf(h.launcher).clearNextStartedActivities();
    click(h, win, 23);
    assertEquals("market://details?id=com.obvora.spider", started(h).getDataString());
    ViewFlipper panels = find(win.getWindow().getDecorView(), ViewFlipper.class);
    // 17 flips to the share panel, child 1 of the flipper.
    click(h, win, 17);
    assertEquals(1, panels.getDisplayedChild());
    // 29 starts an ACTION_SEND directly, without a chooser, carrying the result text.
    click(h, win, 29);
    Intent plus = started(h);
    assertEquals(Intent.ACTION_SEND, plus.getAction());
    assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).startsWith("You won!\n\nScore: "));
    // 20 and 21 each go through a chooser whose inner intent opens a web page.
    click(h, win, 20);
    assertTrue(chosen(h).getDataString().startsWith("http://www.facebook.com/dialog/feed?"));
    click(h, win, 21);
    assertTrue(chosen(h).getDataString().startsWith("http://twitter.com/intent/tweet?text=You+won%21+Score"));
    click(h, win, 33);
    Intent mail = chosen(h);
    assertEquals("mailto:", mail.getDataString());
    assertEquals("You won!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("\nMoves: " + h.game.getMoveCount() + "\nTime: "));
    // The first Back only leaves the share panel (child 0 again). The second closes the dialog
    // with no choice, which returns to the start screen (state 0).
    win.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals(0, panels.getDisplayedChild());
    win.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    h.settle();
    assertNull(h.view.currentDialog);
    assertEquals(0, h.game.getState());
    // another deal number chosen meanwhile (refused as not solvable): the win offers a new deal
    h.command(-2);
    h.view.options.solvableOnly = true;
    h.view.options.suitCount = 4;
    int n = 1;
    while (h.game.isSolvable(n, 4))
      n++;
    pick(h, "" + n);
    click(h, latest(), 1);
    play(h, false);
    assertTrue(text(h.view.currentDialog.getWindow().getDecorView()).contains("New deal"));
    click(h, h.view.currentDialog, 2);
    assertEquals(1, h.game.getState());
    // The new deal follows the four-suit option set above: game type 2.
    assertEquals(2, h.game.getGameType());
  }

  /**
   * Checkbox ids in the order boxes reads them; the expected arrays index into this list.
   */
  private static final int[] BOXES = {62101, 62102, 62103, 62110, 62111, 62112, 62120, 62121, 62122, 62140, 62141, 62142, 62143, 62150, 62151};

  @Test
  public void optionsShownChangedAppliedAndKeptAfterARestart()
  {
    GameHarness h = GameHarness.start();
    h.command(106);
    Dialog options = h.view.currentDialog;
    assertArrayEquals(new boolean[] {true, false, false, false, true, true, true, true, true, true, false, false, false, true, true}, boxes(options));
    // The states checked after the restart show that 62103 and 62143 also clear 62101 and 62140,
    // so each of those two rows holds one choice, while the other ids only toggle.
    for (int id : new int[] {62103, 62110, 62111, 62112, 62120, 62121, 62122, 62143, 62150, 62151})
      options.findViewById(id).performClick();
    ((SeekBar) options.findViewById(62130)).setProgress(40);
    // 201 applies the options and closes the dialog.
    click(h, options, 201);
    assertFalse(options.isShowing());
    assertNull(h.view.currentDialog);
    GameOptions o = h.view.options;
    assertTrue(o.suitCount == 4 && o.solvableOnly && !o.timed && !o.requireFilledColumns && !o.animateMoves && !o.animateDeal && !o.animateWin && o.backId == 3 && !o.soundEnabled && o.skipConfirmations);
    assertEquals(0.4F, h.view.renderer.getZoom(), 0.001F);
    assertEquals(3, ((SpiderRenderer) h.view.renderer).backId);
    h.command(402);
    assertEquals(2, h.game.getGameType());
    assertFalse(h.game.isExtended());
    assertFalse(h.game.requiresFilledColumns());
    // The pause saves the options, so a new harness must read back the zoom and the checked boxes.
    h.controller.pause();
    h = GameHarness.start();
    assertEquals(0.4F, h.view.renderer.getZoom(), 0.001F);
    h.command(106);
    assertArrayEquals(new boolean[] {false, false, true, true, false, false, false, false, false, false, false, false, true, false, false}, boxes(h.view.currentDialog));
    // Back closes the options dialog and clears currentDialog.
    h.view.currentDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertNull(h.view.currentDialog);
  }

  private static boolean[] boxes(Dialog d)
  {
    boolean[] checked = new boolean[BOXES.length];
    for (int i = 0; i < BOXES.length; i++)
      checked[i] = ((CheckBox) d.findViewById(BOXES[i])).isChecked();
    return checked;
  }

  /**
   * May return a dialog that is already dismissed, which is why tests check isShowing.
   */
  private static Dialog latest()
  {
    return ShadowDialog.getLatestDialog();
  }

  /**
   * Settles after every click so posted work and animations finish before the caller asserts.
   */
  private static void click(GameHarness h, Dialog d, int id)
  {
    d.findViewById(id).performClick();
    h.settle();
  }

  /** The new-game menu from the bar, then one of its items. */
  private static void menu(GameHarness h, int id)
  {
    h.command(102);
    assertTrue(latest() instanceof CardMenuDialog);
    click(h, latest(), id);
  }

  private static void pick(GameHarness h, String level)
  {
    // 405 opens number entry; button 2 accepts the typed number.
    menu(h, 405);
    find(latest().getWindow().getDecorView(), EditText.class).setText(level);
    click(h, latest(), 2);
  }

  private static int stock(GameHarness h)
  {
    // Pile 0 is the stock: a full deal leaves 50 cards, and each stock deal takes ten.
    return h.game.getPiles().getPile(0).size();
  }

  private static String layout(GameHarness h)
  {
    // Every card of piles 0 to 21, with '|' closing each pile, so empty piles still change the key
    // and equal strings mean equal positions.
    StringBuilder s = new StringBuilder();
    for (int p = 0; p < 22; p++)
    {
      Pile pile = h.game.getPiles().getPile(p);
      for (int i = 0; i < pile.size(); i++)
        s.append(pile.get(i)).append(',');
      s.append('|');
    }
    return s.toString();
  }

  private static boolean hasEmptyColumn(GameHarness h)
  {
    // Columns are piles 2 to 11; outside state 1 the answer is always false.
    for (int c = 2; c < 12; c++)
      if (h.game.getState() == 1 && h.game.getPiles().getPile(c).size() == 0)
        return true;
    return false;
  }

  private static void quick(GameHarness h)
  {
    h.view.options.animateMoves = false;
    h.view.options.animateDeal = false;
    h.view.options.animateWin = false;
  }

  /** One-suit deals, from number 1 on, played by the hints until one is won. */
  private static void win(GameHarness h)
  {
    // Stops only at state 3 (won); if no deal is ever won, it never ends.
    for (int level = 1; h.game.getState() != 3; level++)
    {
      h.view.options.level = level;
      h.command(-2);
      play(h, false);
    }
  }

  /**
   * Plays by the model's hints, each at most once from a position, else a run to an empty column;
   * a hint to deal goes to the bar's deck. Moves are made as the keys make them.
   */
  private static void play(GameHarness h, boolean untilEmptyColumn)
  {
    // Keys are layout plus from>to, so the same move is never tried twice from the same position,
    // which stops hints from cycling.
    Set<String> seen = new HashSet<String>();
    IntTriple m = new IntTriple(0, 0, 0);
    while (h.game.getState() == 1 && !(untilEmptyColumn && hasEmptyColumn(h)))
    {
      String at = layout(h);
      IntTripleStack hints = h.game.getHints();
      boolean found = false;
      // Takes the first hint not yet tried here.
      for (int i = 0; i < hints.getSize() && !found; i++)
      {
        hints.copyItem(i, m);
        found = seen.add(at + m.first + ">" + m.second);
      }
      // Otherwise, a move from a column to an empty one. It is skipped when the source is empty or
      // the target is not. It is also skipped when the source size is getSequenceStart(f) + 1
      // while pile f + 10 is empty.
      for (int f = 2; f < 12 && !found; f++)
        for (int t = 2; t < 12 && !found; t++)
        {
          Pile from = h.game.getPiles().getPile(f);
          if (t == f || from.size() == 0 || h.game.getPiles().getPile(t).size() > 0
              || (from.size() == h.game.getSequenceStart(f) + 1 && h.game.getPiles().getPile(f + 10).size() == 0))
            continue;
          m = new IntTriple(f, t, 0);
          found = seen.add(at + f + ">" + t);
        }
      // No untried move remains: give up on this deal, and win goes on to the next number.
      if (!found)
        return;
      // A hint from pile 0 is a stock deal, made by the bar command.
      if (m.first == 0)
        h.command(150);
      else
      {
        // Select the source column and press centre, then select the target and press again: pick
        // up, then drop.
        h.view.renderer.setCursorColumn(m.first);
        h.view.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        h.view.renderer.setCursorColumn(m.second);
        h.view.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        h.settle();
      }
    }
  }

  /** The one activity the last click started. */
  private static Intent started(GameHarness h)
  {
    Intent next = shadowOf(h.launcher).getNextStartedActivity();
    // Fails if the click started more than one activity.
    assertNull(shadowOf(h.launcher).getNextStartedActivity());
    return next;
  }

  /** What the last chooser offered. */
  private static Intent chosen(GameHarness h)
  {
    Intent chooser = started(h);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The intent the chooser wraps, which tests match on.
    return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  private static <T extends View> T find(View v, Class<T> type)
  {
    // Depth-first, children in order: the first match or null.
    if (type.isInstance(v))
      return type.cast(v);
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
    {
      T found = find(((ViewGroup) v).getChildAt(i), type);
      if (found != null)
        return found;
    }
    return null;
  }

  private static String text(View v)
  {
    // Each TextView's text ends with a newline, in depth-first order; the assertions match whole
    // lines through these newlines.
    String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
      s += text(((ViewGroup) v).getChildAt(i));
    return s;
  }
}
