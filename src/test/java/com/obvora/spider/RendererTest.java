/*
 * Builds the game through GameHarness on a screen chosen by Robolectric qualifiers, pauses the
 * view's own drawing, and drives each renderer animation job by hand with play() or frames(). Each
 * frame first runs what the main looper has posted, then the GL tasks that QueuedGL held back,
 * then one draw. Listeners wrapped by counted() record into the shared fields calls and flying,
 * and consistent() checks after every job that each card sits in exactly one pile. The tests set
 * piles directly, or load a position, to reach a set's last card, then assert pile sizes, game
 * states and what the renderer answers.
 */
package com.obvora.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * The table renderer as SpiderGameView joins it: layout and hit-testing in both orientations and
 * on a narrow screen, each animation job reaching its listener once with the model consistent,
 * BoardView's snapshot, and the sequence rules the jobs rest on. The view's own frame loop is
 * paused (under Robolectric it spins against the wall clock); the test steps the sequence in 20 ms
 * frames, runs the GL-thread tasks before each frame, as the GL thread does, and draws every frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RendererTest.QueuedGL.class)
public class RendererTest
{
  /** Keeps GL-thread tasks for the test's frames instead of a thread racing the test. */
  @Implements(GLSurfaceView.class)
  public static class QueuedGL extends ShadowGLSurfaceView
  {
    /**
     * Static, so it is shared by every shadowed view; start() clears it so that tasks left by an
     * earlier app are never run, and frame() drains it in the order the tasks were queued.
     */
    static final List<Runnable> tasks = new ArrayList<>();

    /**
     * A waiting caller blocks the only thread, so a queued FutureTask would never reach frame();
     * running it inline lets the call return.
     */
    @Implementation
    protected void queueEvent(Runnable task)
    {
      // a task that its caller waits for runs at once, as the GL thread runs it meanwhile
      if (task instanceof FutureTask)
        task.run();
      else
        tasks.add(task);
    }
  }

  private GameHarness h;
  private SpiderRenderer r;
  private GameStatus g;
  /**
   * Set by the listener from counted(); it is reset to 0 whenever counted() builds a new listener,
   * so each job's count starts fresh.
   */
  private int calls;
  /**
   * Sum of the card counts of all fly animations at the moment a counted listener ends, taken
   * before the wrapped callback runs.
   */
  private int flying;

  /** The app on a screen of these qualifiers, with deal 1 laid out by its animated first deal. */
  private void start(String qualifiers)
  {
    // Must come before the harness starts, so that the display metrics it sizes the view from
    // already reflect these qualifiers.
    RuntimeEnvironment.setQualifiers(qualifiers);
    DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    QueuedGL.tasks.clear();
    h = GameHarness.start(dm.widthPixels, dm.heightPixels);
    r = (SpiderRenderer) h.view.renderer;
    g = h.game;
    // Without the pause the view would step the sequence from its own loop as well, and the test's
    // 20 ms steps would no longer be the only clock.
    h.view.pauseRendering();
    h.view.options.level = 1;
    h.view.onMenuItemClicked(-2, null);
    play();
    assertEquals(1, g.getState());
    assertEquals(50, pile(0).size());
  }

  /** Runs the sequence and what it posts to its end, then checks the model. */
  private void play()
  {
    Animator sequence = r.getAnimationSequence();
    long time = System.currentTimeMillis();
    int n = 0;
    // Simulated time begins at the wall clock and only advances by 20 ms per step. The cap of
    // 20000 frames (400 simulated seconds) makes a job that never ends fail the assertion below
    // instead of hanging the run.
    do
    {
      sequence.step(time += 20);
      frame();
    }
    while (sequence.isRunning() && ++n < 20000);
    assertFalse(sequence.isRunning());
    consistent();
  }

  private void frame()
  {
    // The main looper runs first so that listener work posted during the step has queued its GL
    // tasks before they are drained. remove(0) with a re-check of isEmpty also runs tasks that
    // queue further tasks within the same frame.
    shadowOf(Looper.getMainLooper()).idle();
    while (!QueuedGL.tasks.isEmpty())
      QueuedGL.tasks.remove(0).run();
    h.view.onDrawFrame(null);
  }

  private Pile pile(int p)
  {
    return g.getPiles().getPile(p);
  }

  /** Each of the 104 cards lies in exactly one pile (the picked-up cards count as one). */
  private void consistent()
  {
    int[] seen = new int[104];
    // Indexes 0 to 21 are the piles, and the extra pass at 22 counts the selection as one more
    // pile. Card ids must fall in 0..103.
    for (int p = 0; p <= 22; p++)
    {
      Pile pile = p < 22 ? pile(p) : g.getSelection();
      for (int i = 0; i < pile.size(); i++)
        seen[pile.get(i)]++;
    }
    for (int i = 0; i < 104; i++)
      assertEquals("card " + i, 1, seen[i]);
  }

  /** The view's own callback for the job, counted; also notes the cards still in flight then. */
  private AnimatorListener counted(final AnimatorListener next)
  {
    calls = 0;
    return new AnimatorListener()
    {
      public void onAnimationStart(Animator sequence)
      {
      }

      public void onAnimationEnd(Animator sequence)
      {
        calls++;
        flying = 0;
        for (CardFlyAnimation fly : r.flyAnimations)
          flying += fly.count;
        // The real callback runs last, so flying reflects the table as the job ended rather than
        // after the callback's own work.
        next.onAnimationEnd(sequence);
      }
    };
  }

  /** Column 2 holds King to 2 of one suit, column 3 its Ace, pile 1 the sets before. */
  private void lastCardsOfASet(int setsDone)
  {
    for (int p = 0; p < 22; p++)
      pile(p).clear();
    // With setsDone 6, pile 1 gets ids 26..103 (78 cards), pile 2 gets 12 down to 1, pile 3 gets 0
    // and pile 14 gets 13..25. With 7, pile 1 holds 13..103 (91 cards) and pile 14 stays empty, so
    // all 104 ids are placed either way.
    for (int i = 104 - setsDone * 13; i < 104; i++)
      pile(1).add(i);
    for (int i = 12; i > 0; i--)
      pile(2).add(i);
    pile(3).add(0);
    for (int i = 13; i < 104 - setsDone * 13; i++)
      pile(14).add(i);
    // the Ace is laid on the run, as a tap or a drag does it: a complete run is going to pile 1
    g.extendSelection(3, false, false, true);
    g.dropOn(2, false);
    assertEquals(7, g.getState());
  }

  @Test
  public void layoutAndHitTestingInBothOrientationsAndOnANarrowScreen()
  {
    for (String q : new String[] { "w411dp-h731dp-xxhdpi", "w731dp-h411dp-land-xxhdpi", "w500dp-h480dp-land-mdpi" })
    {
      start(q);
      // Only the mdpi qualifier is zoomed out. Its columns overlap, so columnGap is negative and
      // some columns are hidden.
      boolean narrow = q.endsWith("-mdpi");
      // zoomed out on a near-square small screen the cards grow past a tenth of the width
      for (int i = 0; narrow && i < 20; i++)
        h.view.onKeyDown(KeyEvent.KEYCODE_ZOOM_OUT, null);
      play();
      assertEquals(q, q.contains("land") ? 0 : 1, r.getLayoutType());
      assertEquals(q, narrow, r.columnGap < 0 && r.hiddenColumns > 0);
      int w = GameState.cardSize.width;
      int top = SpiderRenderer.tableauTop;
      int right = r.columnOrigin(11).x + w;
      assertTrue(q, right <= r.getWidth());
      // every pixel across the columns: a card's uncovered part is its column, a gap is split
      // between its two neighbours
      for (int x = r.columnOrigin(2).x; x < right; x++)
      {
        int c = 2;
        // c becomes the rightmost column starting at or left of x, so an overlapped pixel already
        // belongs to the covering column.
        while (c < 11 && r.columnOrigin(c + 1).x <= x)
          c++;
        int past = x - r.columnOrigin(c).x - w;
        // past is the distance beyond the card's right edge. For a gap of 5, (5+1)/2 = 3, so past
        // 0..2 maps to c and 3..4 to c+1. For a zero or negative gap the threshold is 0, so only
        // pixels on the card itself map to c.
        assertEquals(q + " x " + x, past < Math.max(0, (r.columnGap + 1) / 2) ? c : c + 1, r.findColumnAt(x, top + 1, false));
      }
      // off the table: above it, and below a column's last card when the bottom counts
      int x = r.columnOrigin(5).x + 1;
      // Two pixels under the bottom of column 5's card stack, on the card rows; column 5's origin
      // is index 3 of pileOffsets.
      int below = r.pileOffsets[3].lastCardY + GameState.cardSize.height + 2;
      assertEquals(q, 100, r.findColumnAt(x, top - 1, false));
      // 100 is the renderer's answer for no column. Passing true makes the area below the last
      // card count as outside the column, while false still gives column 5.
      assertEquals(q, 100, r.findColumnAt(x, below, true));
      assertEquals(q, 5, r.findColumnAt(x, below, false));
      if (r.getLayoutType() == 1)
      {
        // portrait's bottom row: the stock, and the completed sets that take no tap
        int y = SpiderRenderer.bottomY + 2;
        assertEquals(0, r.findColumnAt(SpiderRenderer.stockLeft + 1, y, true));
        assertEquals(100, r.findColumnAt(r.columnOrigin(1).x + 3, y, true));
      }
    }
  }

  @Test
  public void everyAnimationReachesItsListenerOnceAndLeavesTheGameConsistent()
  {
    start("w360dp-h640dp-xhdpi");
    // a card move: the run a hint names, picked up as a tap does, carried to its target
    IntTriple m = new IntTriple(0, 0, 0);
    g.getHints().copyItem(0, m);
    // Sizes are taken before the move so the assertions after play() can check growth by the run
    // length. The source keeps at least one card, as the floor in the last assertion requires.
    int from = pile(m.first).size();
    int to = pile(m.second).size();
    g.extendSelection(m.first, false, false, true);
    int run = g.getSelection().size();
    r.animateCardMove(m.first, m.second, false, counted(new PlayMoveReloadCallback(h.view, m.second, 2, m.first)));
    play();
    assertEquals(1, calls);
    assertEquals(1, g.getState());
    assertEquals(to + run, pile(m.second).size());
    // The first card of the moved run lands at the old top index of the target, which must be the
    // card the hint names.
    assertEquals(m.third, pile(m.second).get(to));
    assertEquals(Math.max(from - run, 1), pile(m.first).size());

    // a deal from the stock, as SpiderGameView.deal starts it
    g.pickUp(0, false, false);
    r.setCursorColumn(2);
    // Setting the cursor column before the deal starts leaves the test's pass to depend only on
    // the model and the sequence.
    r.animateDealFromStock(false, counted(new StartGameCallback(h.view)));
    play();
    assertEquals(1, calls);
    // Ten cards leave the stock, one to each of the ten columns, taking it from 50 to 40.
    assertEquals(40, pile(0).size());

    // the deal undone: the model takes the ten cards back first, as SpiderGameView.undo does
    for (int i = 0; i < 10; i++)
    {
      IntTriple u = g.getUndoMove();
      g.pickUp(u.second, true, false);
      g.dropOn(u.first, true);
    }
    // The model has already taken the ten cards back, so passing true makes the job animate the
    // reversal only.
    r.animateDealFromStock(true, counted(new UndoDealCallback(h.view, 0)));
    play();
    assertEquals(1, calls);
    assertEquals(50, pile(0).size());
    assertEquals(1, g.getState());

    // the hint steps, with the counts SpiderGameView gives them (none for the deal marker); the
    // table is left as it was
    IntTripleStack hints = g.getHints();
    assertTrue(hints.getSize() > 1);
    int[] counts = new int[hints.getSize()];
    for (int i = 0; i < counts.length; i++)
    {
      hints.copyItem(i, m);
      // The count is the cards from the hinted card to the top of its pile. For example, a pile of
      // 8 with the card at index 5 gives 3. It stays 0 when m.first is 0 or the card is not found,
      // and with duplicates the last match wins.
      for (int n = 0; m.first != 0 && n < pile(m.first).size(); n++)
        if (pile(m.first).get(n) == m.third)
          counts[i] = pile(m.first).size() - n;
    }
    String table = table();
    r.animateStackSteps(hints, counts, counted(new HintCallback(h.view)));
    play();
    assertEquals(1, calls);
    assertEquals(table, table());
    assertFalse(r.showOverlay);

    // a completed set goes to pile 1; the card it uncovers turns up after it
    lastCardsOfASet(6);
    r.animateStackMove(2, false, counted(new CombineDealCallback(h.view, 2, false, 0)));
    play();
    assertEquals(1, calls);
    // 78 cards from six sets plus the 13 of the completed run give 91.
    assertEquals(91, pile(1).size());
    assertEquals(0, pile(2).size());
    assertEquals(1, pile(4).size());
    assertEquals(1, g.getState());

    // the last set wins; the win flight sends all eight sets off, and its listener comes after
    // every card has landed
    lastCardsOfASet(7);
    h.view.options.animateWin = false;
    // Called directly with null to book the last set without a move animation; animateWin is off
    // first, and state 3 is asserted straight after.
    new CombineDealCallback(h.view, 2, false, 0).onAnimationEnd(null);
    assertEquals(3, g.getState());
    r.animateDeal(counted(new GameCompleteCallback(h.view)));
    play();
    assertEquals(1, calls);
    assertEquals(0, flying);
    assertEquals(104, pile(1).size());
  }

  private String table()
  {
    StringBuilder s = new StringBuilder();
    // Size and top card id per pile are enough to show that the hint steps left every pile as it
    // was.
    for (int p = 0; p < 22; p++)
      s.append(pile(p).size()).append(':').append(pile(p).topCardId()).append(' ');
    return s.toString();
  }

  /** Some frames of the running sequence. */
  private void frames(int n)
  {
    // Time restarts from the wall clock on each call. The final check makes sure the pause or stop
    // that follows acts on a sequence that is still running.
    long time = System.currentTimeMillis();
    for (int i = 0; i < n; i++)
    {
      r.getAnimationSequence().step(time += 20);
      frame();
    }
    assertTrue(r.getAnimationSequence().isRunning());
  }

  @Test
  public void pausingFinishesTheSequenceAndStoppingDropsIt()
  {
    // landscape also draws the stock beside the table while it deals
    start("w640dp-h360dp-land-xhdpi");
    // The same Animator instance serves every job, so one reference checks them all.
    Animator sequence = r.getAnimationSequence();
    // a deal from the bar, paused halfway: it ends at once and its listeners deal the cards
    h.view.onMenuItemClicked(150, null);
    // 30 frames are 600 simulated ms, enough that the deal is still running when it is paused.
    frames(30);
    h.view.saveAndPause();
    assertFalse(sequence.isRunning());
    play();
    assertEquals(1, g.getState());
    assertEquals(40, pile(0).size());
    for (int c = 2; c < 12; c++)
      assertEquals(2, pile(c).size());

    // the hint steps, paused in their first step: the later steps run at once too, and no moving
    // cards are left drawn over the table once the GL thread catches up
    String table = table();
    h.view.onMenuItemClicked(108, null);
    frames(10);
    assertTrue(r.showOverlay);
    h.view.saveAndPause();
    // The pause only queues the clearing of the overlay on the GL side; this frame runs that task.
    frame();
    assertFalse(sequence.isRunning());
    assertFalse(r.showOverlay);
    assertEquals(table, table());

    // stop drops a running move: its listener is never called
    IntTriple m = new IntTriple(0, 0, 0);
    g.getHints().copyItem(0, m);
    g.extendSelection(m.first, false, false, true);
    r.animateCardMove(m.first, m.second, false, counted(new PlayMoveReloadCallback(h.view, m.second, 2, m.first)));
    frames(2);
    // true drops the job, so play() afterwards finds nothing to run and calls stays 0.
    h.view.stopTimers(true);
    assertFalse(sequence.isRunning());
    play();
    assertEquals(0, calls);
    assertEquals(2, g.getState());
  }

  @Test
  public void boardViewAsksForItsSnapshotThroughCaptureSnapshot()
  {
    // the deck cell of the landscape bar is a BoardView
    start("w640dp-h360dp-land-xhdpi");
    View deck = find(h.launcher.getWindow().getDecorView());
    assertNotNull(deck);
    assertTrue(deck.getWidth() > 0 && deck.getHeight() > 0);
    Bitmap shown = Bitmap.createBitmap(deck.getWidth(), deck.getHeight(), Bitmap.Config.ARGB_8888);
    // Drawing the cell makes it ask the renderer for a snapshot, which must then exist at exactly
    // the cell's size.
    deck.draw(new Canvas(shown));
    Bitmap snapshot = r.snapshot;
    assertNotNull("the first draw waits for its snapshot", snapshot);
    assertEquals(deck.getWidth(), snapshot.getWidth());
    assertEquals(deck.getHeight(), snapshot.getHeight());
    // A request at the same size returns the bitmap already held rather than a new one.
    assertSame(snapshot, r.captureSnapshot(deck.getWidth(), deck.getHeight(), true));
    // with no game the cell shows four set tops instead of the stock
    h.view.options.skipConfirmations = true;
    h.view.onMenuItemClicked(400, null);
    assertEquals(0, g.getState());
    deck.draw(new Canvas(shown));
    // Redrawing with no game must reuse the same bitmap instance.
    assertSame(snapshot, r.snapshot);
  }

  private static View find(View v)
  {
    if (v instanceof BoardView)
      return v;
    // Depth-first over the children, so the first BoardView in child order is returned, or null
    // when the tree holds none.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
      if (find(((ViewGroup) v).getChildAt(i)) != null)
        return find(((ViewGroup) v).getChildAt(i));
    return null;
  }
}
