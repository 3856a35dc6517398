/*
 * Drives GameStatus only through the commands and keys SpiderGameView handles, with GameHarness
 * settling animations after each step, and checks the table with two probes: table, which prints
 * the 22 piles as text so two moments can be compared, and assertEachCardOnce, which counts every
 * card id 0 to 103 across the piles and the held selection. Pile 0 is the stock, pile 1 takes
 * finished sets, piles 2 to 11 are the columns and piles 12 to 21 hold the face-down cards under
 * them. Helpers such as play, move and playHint build every game through the same view paths a
 * player uses.
 */
package com.obvora.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game rules (issue 3) through GameStatus as SpiderGameView drives it: moves by the keyboard
 * path (cursor, pick up, drop), deals from the bar (150), undo (118), redo (119), animated or not.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest
{
  @Test
  public void anyPlayKeepsEachCardInOnePileAndUndoingAllGivesTheStart()
  {
    // Two suits, deal 5; the fixed seed 3 below makes the 160 mixed steps the same on every run,
    // so a failure replays the same way.
    GameHarness h = play(2, 5);
    String start = table(h.game);
    Random r = new Random(3);
    int deals = 0;
    for (int step = 0; step < 160; step++)
    {
      // The animation flags flip at random, so the animated and the immediate callback paths must
      // both leave the same model.
      h.view.options.animateMoves = r.nextBoolean();
      h.view.options.animateDeal = r.nextBoolean();
      int a = r.nextInt(10);
      int stock = h.game.getPiles().getPile(0).size();
      // About six steps in ten play one of the first three hints, one deals, two undo and one
      // redoes.
      if (a < 6)
        playHint(h, r.nextInt(3));
      else if (a < 7)
        h.command(150);
      else if (a < 9)
        h.command(118);
      else
        h.command(119);
      // A deal is counted only when the stock is smaller than it was before this step.
      deals += h.game.getPiles().getPile(0).size() < stock ? 1 : 0;
      assertEachCardOnce(h.game);
      assertEquals(0, h.game.getSelection().size());
      assertEquals(1, h.game.getState());
      // Each deal takes ten cards from the 50-card stock and undo puts them back, so the stock
      // stays a multiple of ten: 50, 40, 30 and so on.
      assertEquals(0, h.game.getPiles().getPile(0).size() % 10);
    }
    assertTrue("deals played: " + deals, deals >= 2);
    String end = table(h.game);
    // Undo runs until no undo move remains, capped at 500 so a history that never empties fails on
    // the asserts instead of hanging.
    for (int i = 0; i < 500 && h.game.getUndoMove() != null; i++)
      h.command(118);
    assertNull(h.game.getUndoMove());
    assertEquals(start, table(h.game));
    // Redoing the whole history must rebuild the table reached after the random play, deals
    // included.
    for (int i = 0; i < 500 && h.game.getRedoMove() != null; i++)
      h.command(119);
    assertEquals(end, table(h.game));
  }

  @Test
  public void illegalDropsPutTheCardsBack()
  {
    GameHarness h = play(4, 9);
    String start = table(h.game);
    // A column whose top card does not fit on column 2's top card, and the other way round.
    int from = 3;
    // The scan from column 3 stops at the first column whose top rank differs from column 2's by
    // other than one, so a card lifted there has no legal place on column 2.
    while (fits(h, from, 2))
      from++;
    h.view.renderer.setCursorColumn(from);
    // KEYCODE_0 lifts a single card from the column under the cursor; the game stays in state 2
    // while it is held.
    key(h, KeyEvent.KEYCODE_0);
    assertEquals(2, h.game.getState());
    IntTripleStack targets = h.game.getTargetMoves();
    IntTriple t = new IntTriple(0, 0, 0);
    // Every target the model offers must take the held card by rank or be empty, and column 2 must
    // never be among them.
    for (int i = 0; i < targets.getSize(); i++)
    {
      targets.copyItem(i, t);
      assertTrue(fitsSelection(h, t.second));
      assertNotEquals(2, t.second);
    }
    h.view.renderer.setCursorColumn(2);
    // ENTER drops on column 2, which the model refuses: the card goes back with no move counted
    // and nothing to undo.
    key(h, KeyEvent.KEYCODE_ENTER);
    assertEquals(1, h.game.getState());
    assertEquals(start, table(h.game));
    assertNull(h.game.getUndoMove());
    assertEquals(0, h.game.getMoveCount());
    // A card that does not continue the run ends the pick-up: all of it goes back.
    h.view.renderer.setCursorColumn(from);
    // The first press always runs; later presses continue only while cards are still held, so the
    // loop stops as soon as a card that breaks the run sends the whole pick-up back, after at most
    // 14 presses.
    for (int i = 0; i < 14 && (i == 0 || h.game.getState() == 2); i++)
      key(h, KeyEvent.KEYCODE_0);
    assertEquals(1, h.game.getState());
    assertEquals(start, table(h.game));
  }

  @Test
  public void aDealIsRefusedWhileAColumnIsEmptyUnlessTheRuleIsOff()
  {
    GameHarness h = play(1, 2);
    emptyColumn2(h);
    String before = table(h.game);
    // With a column empty the hints must not end in the deal hint that lastHintIsDeal looks for.
    assertFalse(lastHintIsDeal(h.game));
    // The newest dialog before the deal is kept so the check below can tell that the refusal
    // opened a new one.
    Dialog shown = ShadowDialog.getLatestDialog();
    h.command(150);
    assertEquals(before, table(h.game));
    assertNull(h.game.getUndoMove());
    assertNotSame(shown, ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    ShadowDialog.getLatestDialog().dismiss();
    // With the rule off (adopted when 404 replays the deal) the same table deals.
    h.view.options.requireFilledColumns = false;
    h.command(201);
    h.command(404);
    // After 201 and 404 the level is still 2, so the same deal is played again under the changed
    // rule.
    assertEquals(2, h.game.getLevel());
    emptyColumn2(h);
    assertTrue(lastHintIsDeal(h.game));
    h.command(150);
    // The deal goes ahead with column 2 empty: the stock drops from 50 to 40 and the empty column
    // gets exactly one card.
    assertEquals(40, h.game.getPiles().getPile(0).size());
    assertEquals(1, h.game.getPiles().getPile(2).size());
    assertEachCardOnce(h.game);
    // One undo returns all ten dealt cards to the stock and empties column 2 again.
    h.command(118);
    assertEquals(50, h.game.getPiles().getPile(0).size());
    assertEquals(0, h.game.getPiles().getPile(2).size());
    assertEachCardOnce(h.game);
  }

  @Test
  public void aSetGoesToPileOneIsUndoneAndRedoneAndTheLastSetWins()
  {
    GameHarness h = play(1, 1);
    PileSet p = h.game.getPiles();
    // All 22 piles are emptied, so the cards placed by hand below are the only ones, 104 in all.
    for (int i = 0; i < 22; i++)
      p.getPile(i).clear();
    for (int id = 0; id < 78; id++)
      p.getPile(1).add(id); // six sets, ace first
    for (int id = 90; id > 78; id--)
      p.getPile(2).add(id); // king..two
    p.getPile(3).add(78); // its ace, over a face-down ace
    // Pile 13 lies under column 3, so id 91 is the face-down card that turns up when the ace above
    // it leaves; ids 103 down to 92 then give column 4 the king-to-two run of the last set.
    p.getPile(13).add(91);
    for (int id = 103; id > 91; id--)
      p.getPile(4).add(id);
    // The renderer is told of the direct pile edits before any input goes through the view.
    h.view.renderer.onContentChanged();
    String start = table(h.game);

    // The ace moves onto column 2's king-to-two run and completes the seventh set, which goes to
    // pile 1 with the ace at index 78 and the king at index 90, while column 3 turns up id 91.
    move(h, 3, 2, 1);
    assertEquals(91, p.getPile(1).size());
    assertEquals(90, p.getPile(1).get(90));
    assertEquals(0, p.getPile(2).size());
    assertEquals(91, p.getPile(3).get(0));
    assertEquals(0, p.getPile(13).size());
    assertEquals(1, h.game.getState());
    assertEquals(500 - 1 + 700, h.game.getScore());
    String done = table(h.game);

    h.command(118); // the turned card, the set and the move, in one undo
    assertEquals(start, table(h.game));
    assertNull(h.game.getUndoMove());
    // Redo is replayed without move animation, so the immediate path must rebuild the same table
    // as the animated move did.
    h.view.options.animateMoves = false;
    h.command(119);
    assertEquals(done, table(h.game));
    assertNull(h.game.getRedoMove());
    assertEachCardOnce(h.game);

    h.view.options.animateMoves = true;
    h.view.options.animateWin = false; // the win flights are the renderer's
    // Id 91 on column 4 finishes the eighth and last set, putting all 104 cards on pile 1 and the
    // game into state 3.
    move(h, 3, 4, 1);
    assertEquals(104, p.getPile(1).size());
    assertEquals(3, h.game.getState());
    // The statistics for game type 0 hold the win at index 0 and no loss at index 1, and index 5
    // matches the move count.
    long[] s = h.game.getStatistics(0);
    assertEquals(1, s[0]);
    assertEquals(0, s[1]);
    assertEquals(1, s[4]);
    assertEquals(h.game.getMoveCount(), s[5]);
    assertEquals(1, s[10]);
    assertTrue(h.view.currentDialog.isShowing());
    h.command(118); // no undo after a win
    assertEquals(3, h.game.getState());
    // Leaving the won game books no loss.
    h.view.options.skipConfirmations = true;
    // With confirmations skipped, command 400 quits straight to state 0 without asking.
    h.command(400);
    assertEquals(0, h.game.getState());
    assertEquals(0, h.game.getStatistics(0)[1]);
  }

  @Test
  public void saveAndLoadThroughTheStoreGiveBackTheGame()
  {
    // Two suits, deal 7; play, a deal, more play and two clock ticks give the saved game a
    // history, a score and a time.
    GameHarness h = play(2, 7);
    String start = table(h.game);
    for (int i = 0; i < 6; i++)
      playHint(h, 0);
    h.command(150);
    playHint(h, 0);
    h.game.tick();
    h.game.tick();
    // The returned array is written into directly, so the saved loss count can be seen to survive
    // the store.
    h.game.getStatistics(1)[1] = 4; // as if four games were lost before
    // One undo leaves a redo move, whose third value is part of the compared text.
    h.command(118);
    h.view.saveAndPause();
    String saved = table(h.game) + h.game.getScore() + " " + h.game.getMoveCount() + " " + h.game.getTime()
        + " " + h.game.getLevel() + " " + h.game.getRedoMove().third + Arrays.toString(h.game.getStatistics(1));

    // A fresh harness starts the app again and must restore the paused game from the store rather
    // than begin a new one.
    GameHarness g = GameHarness.start();
    assertEquals(saved, table(g.game) + g.game.getScore() + " " + g.game.getMoveCount() + " " + g.game.getTime()
        + " " + g.game.getLevel() + " " + g.game.getRedoMove().third + Arrays.toString(g.game.getStatistics(1)));
    assertEquals(1, g.game.getState());
    assertEquals(1, g.game.getGameType());
    // The restored undo history reaches back to the first deal of the game.
    for (int i = 0; i < 100 && g.game.getUndoMove() != null; i++)
      g.command(118);
    assertEquals(start, table(g.game));
  }

  @Test
  public void solvableOnlyChecksTheDealThatIsPlayed()
  {
    // A model with no view is enough to query isSolvable: the first pair is accepted and the
    // second refused, and the same numbers come back below as deal number and suit count.
    GameStatus model = new GameStatus(null);
    assertTrue(model.isSolvable(1, 1));
    assertFalse(model.isSolvable(3, 4));

    GameHarness h = GameHarness.start();
    h.view.options.solvableOnly = true;
    h.view.options.suitCount = 4;
    // With solvableOnly on, deal 3 with four suits is not started: the state stays 0 and a dialog
    // is shown.
    pickDeal(h, "3");
    assertEquals(0, h.game.getState());
    Dialog notSolvable = ShadowDialog.getLatestDialog();
    assertTrue(notSolvable.isShowing());
    // Command -2 answers that dialog by starting the deal regardless.
    h.command(-2); // play anyway
    assertEquals(3, h.game.getLevel());
    assertEquals(1, h.game.getState());

    h.view.options.suitCount = 1;
    h.view.options.skipConfirmations = true;
    // Deal 1 with one suit passes the check and, with confirmations skipped, starts at once.
    pickDeal(h, "1");
    assertEquals(1, h.game.getLevel());
    // An empty number picks a random deal, which must be checked, started and written back into
    // options.level.
    pickDeal(h, ""); // no number: a random deal, the one checked
    assertEquals(1, h.game.getState());
    assertEquals(h.view.options.level, h.game.getLevel());
  }

  /**
   * Starts a new game through command -2 with the given suit count and deal number, then checks
   * the fresh table: state 1, the requested level, the full 50-card stock and every card present
   * once.
   */
  private static GameHarness play(int suits, int level)
  {
    GameHarness h = GameHarness.start();
    h.view.options.suitCount = suits;
    h.view.options.level = level;
    h.view.options.timed = false; // no clock thread
    h.command(-2);
    assertEquals(1, h.game.getState());
    assertEquals(level, h.game.getLevel());
    assertEquals(50, h.game.getPiles().getPile(0).size());
    assertEachCardOnce(h.game);
    return h;
  }

  /**
   * Enters a deal number the way a player does: command 405 opens the number dialog, the text goes
   * into its first EditText, and command 502 confirms it.
   */
  private static void pickDeal(GameHarness h, String number)
  {
    h.command(405);
    findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(number);
    h.command(502);
  }

  /**
   * Depth-first search of the view tree for the first EditText; returns null when the tree has
   * none.
   */
  private static EditText findEdit(View v)
  {
    if (v instanceof EditText)
      return (EditText) v;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
    {
      EditText e = findEdit(((ViewGroup) v).getChildAt(i));
      if (e != null)
        return e;
    }
    return null;
  }

  private static void key(GameHarness h, int code)
  {
    // Only the key-down reaches the view here; settle then lets any animation the key started
    // finish before the next step.
    h.view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    h.settle();
  }

  /** n cards picked up one by one from column from, dropped with the cursor on column to. */
  private static void move(GameHarness h, int from, int to, int n)
  {
    h.view.renderer.setCursorColumn(from);
    // Each KEYCODE_0 press lifts one more card, so n presses take the top n cards.
    for (int i = 0; i < n; i++)
      key(h, KeyEvent.KEYCODE_0);
    h.view.renderer.setCursorColumn(to);
    key(h, KeyEvent.KEYCODE_ENTER);
  }

  private static void playHint(GameHarness h, int pick)
  {
    // Plays hint number pick, or the last hint when there are fewer; does nothing when there are
    // none.
    IntTripleStack hints = h.game.getHints();
    if (hints.getSize() == 0)
      return;
    IntTriple m = new IntTriple(0, 0, 0);
    hints.copyItem(Math.min(pick, hints.getSize() - 1), m);
    // A hint whose source is pile 0 is a deal and goes through command 150.
    if (m.first == 0)
    {
      h.command(150);
      return;
    }
    Pile from = h.game.getPiles().getPile(m.first);
    int n = 1;
    // Counts down from the column top until it reaches the hinted card m.third, so n is that card
    // plus all above it: a hinted card third from the top gives n = 3.
    while (from.get(from.size() - n) != m.third)
      n++;
    move(h, m.first, m.second, n);
  }

  private static boolean fits(GameHarness h, int from, int to)
  {
    Deal d = h.game.getCardSet();
    int a = d.getCard(h.game.getPiles().getPile(from).topCardId()).rank;
    int b = d.getCard(h.game.getPiles().getPile(to).topCardId()).rank;
    // True when the two top cards are one rank apart in either direction, e.g. 7 and 8 or 8 and 7.
    return a == b + 1 || b == a + 1;
  }

  private static boolean fitsSelection(GameHarness h, int to)
  {
    Pile t = h.game.getPiles().getPile(to);
    Deal d = h.game.getCardSet();
    // True when column to is empty or its top card is exactly one rank above the selection's top
    // card.
    return t.size() == 0 || d.getCard(t.topCardId()).rank == d.getCard(h.game.getSelection().topCardId()).rank + 1;
  }

  private static boolean lastHintIsDeal(GameStatus g)
  {
    IntTripleStack hints = g.getHints();
    // The default triple (1, 1, 1) makes an empty hint list read as no deal; a hint with source
    // and target both 0 is the deal.
    IntTriple m = new IntTriple(1, 1, 1);
    if (hints.getSize() > 0)
      hints.copyItem(hints.getSize() - 1, m);
    return m.first == 0 && m.second == 0;
  }

  /** Column 2 emptied: its cards go under column 3's face-down cards. */
  private static void emptyColumn2(GameHarness h)
  {
    PileSet p = h.game.getPiles();
    // Pile 12 goes first, so column 2 ends with neither face-down nor face-up cards; everything
    // lands on pile 13 and the card count stays 104.
    for (int pile : new int[] { 12, 2 })
      while (p.getPile(pile).size() > 0)
        p.getPile(13).add(p.getPile(pile).removeTop());
    h.view.renderer.onContentChanged();
  }

  private static String table(GameStatus g)
  {
    // One line per pile, "p:" then each card id bottom first with a trailing comma, e.g.
    // "2:5,17,"; equal strings mean the same cards in the same places.
    StringBuilder b = new StringBuilder();
    for (int p = 0; p < 22; p++)
    {
      Pile pile = g.getPiles().getPile(p);
      b.append(p).append(':');
      for (int i = 0; i < pile.size(); i++)
        b.append(pile.get(i)).append(',');
      b.append('\n');
    }
    return b.toString();
  }

  private static void assertEachCardOnce(GameStatus g)
  {
    int[] seen = new int[104];
    // Pass 22 reads the selection, so cards held mid-move count too; each id must appear exactly
    // once, neither lost nor doubled.
    for (int p = 0; p <= 22; p++)
    {
      Pile pile = p < 22 ? g.getPiles().getPile(p) : g.getSelection();
      for (int i = 0; i < pile.size(); i++)
        seen[pile.get(i)]++;
    }
    for (int id = 0; id < 104; id++)
      assertEquals("card " + id, 1, seen[id]);
  }
}
