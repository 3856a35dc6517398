package com.obvora.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.stats.StatsServer;
import com.obvora.spider.text.ButtonLabels;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The statistics screen as the bar opens it (107), against the statistics stand-in on 127.0.0.1:
 * its figures, the share panel, reset, export and import, and the notices of the error paths.
 * Before each test one game is lost and two are won through the model.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest
{
  /** Current game; best and average moves and time; wins, losses, rate; streaks (ids 358..357). */
  private static final String PLAYED = "1159 141 6:40 121 5:00 131 5:50 2 1 67% 2 1 2 Wins";
  private static final String RESET = "1159 141 6:40 0 --:-- 0 --:-- 0 0 0% 0 0 0";

  private StatsServer server;
  private String setting;
  private GameHarness h;
  private ButtonLabels labels;

  @Before
  public void setUp() throws Exception
  {
    server = StatsServer.start(0);
    setting = GameStatsDialog.statsServer;
    GameStatsDialog.statsServer = server.getBaseUrl();
    h = GameHarness.start();
    labels = h.view.app.strings;
    shadowOf(h.launcher).getNextStartedActivity(); // the licence refusal's store page
    h.view.getOptions().animateDeal = false;
    h.command(2);
    h.command(150);
    h.command(2); // leaves a game with one move: lost
    win(h.game, 120, 300);
    win(h.game, 140, 400);
  }

  @After
  public void tearDown()
  {
    GameStatsDialog.statsServer = setting;
    server.stop();
  }

  @Test
  public void theBarOpensTheScreenWithTheFiguresOfTheGameType()
  {
    GameStatsDialog d = open();
    assertTrue(d.isShowing());
    assertEquals(PLAYED, figures(d));
    assertTrue(text(d.scrollView).startsWith(labels.titleA()));
  }

  @Test
  public void theSummaryPanelTellsWhatIsCheckedAndEachShareHandsItOn() throws Exception
  {
    GameStatsDialog d = open();
    click(d, 317);
    assertEquals(1, d.flipper.getDisplayedChild());
    ((CheckBox) d.findViewById(61501)).performClick(); // score: off
    ((CheckBox) d.findViewById(61513)).performClick(); // current streak: on
    Uri tweet = Uri.parse(share(d, 321).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
    assertEquals("Spider 1 Suit stats: Last: M141,T6:40 Best: M121,T5:00 Avg: M131,T5:50 Games: W2-L1,67% Streaks: W2-L1,now 2W #spider", tweet.getQueryParameter("text"));
    Uri feed = share(d, 320).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
    assertEquals("My Spider 1 Suit statistics", feed.getQueryParameter("name"));
    assertEquals(told(d, 0), feed.getQueryParameter("description"));
    assertEquals("My Spider statistics:\n\n" + told(d, 3), share(d, 329).getStringExtra(Intent.EXTRA_TEXT).split(" http")[0]);
    Intent any = share(d, 333).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, any.getAction());
    assertEquals("My Spider statistics:\n\n" + told(d, 4), any.getStringExtra(Intent.EXTRA_TEXT));
    assertTrue(told(d, 4).contains("Last game: moves 141, time 6:40\n") && told(d, 4).endsWith("current 2 Wins"));
    // E-mail (322): the listener's branch; the choice offers no button for it
    d.findViewById(397).performClick();
    View email = new View(h.launcher);
    email.setId(322);
    shadowOf((View) ShadowDialog.getLatestDialog().findViewById(333)).getOnClickListener().onClick(email);
    Intent mail = shadowOf(h.launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.parse("mailto:"), mail.getData());
    assertTrue(told(d, 2).startsWith("<p>My statistics in Spider 1 Suit:<br/>Last game: moves 141"));
    assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Average: moves 131, time 5:50"));

    click(d, 381);
    assertEquals(0, d.flipper.getDisplayedChild());
    assertEquals(1, d.flipper.getChildCount());
    click(d, 301);
    assertFalse(d.isShowing());
    assertNull(h.view.currentDialog);
  }

  @Test
  public void exportResetAndImportOfTheCodeBringTheStatisticsBack() throws Exception
  {
    GameStatsDialog d = open();
    assertEquals(labels.exportingMessage(), text(menu(d, 330)));
    await(d);
    String shown = text(d.activeDialog);
    assertTrue(shown, shown.startsWith(SpiderGameView.replaceToken(labels.exportResultMessage(), "\u0001", "")));
    String code = shown.substring(shown.lastIndexOf(' ') + 1);
    assertTrue(code, code.matches("[0-9]{1,10}"));
    menu(d, 310).findViewById(301).performClick(); // keep them
    assertEquals(PLAYED, figures(d));
    menu(d, 310).findViewById(310).performClick();
    assertEquals(RESET, figures(d));
    assertEquals(0, h.game.getStatistics(d.gameType)[0]);
    importCode(d, code);
    assertNull(d.activeDialog);
    assertEquals(PLAYED, figures(d));
  }

  @Test
  public void importAndExportFailuresShowTheirNotices() throws Exception
  {
    GameStatsDialog d = open();
    importCode(d, "999");
    assertEquals(labels.notFoundMessage(), text(d.activeDialog));
    importCode(d, ""); // sent as typed: the server knows no empty code
    assertEquals(labels.notFoundMessage(), text(d.activeDialog));
    Thread last = d.worker;
    menu(d, 331).findViewById(301).performClick(); // cancel: nothing is sent
    assertSame(last, d.worker);
    assertEquals(labels.notFoundMessage(), text(d.activeDialog));

    // a reply that is not statistics leaves them as they were
    HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/stats/export/").openConnection();
    c.setDoOutput(true);
    c.getOutputStream().write(new byte[] {0, 0, 0, 7, 0, 0, 0, 1, 0, 0, 0, 2, 1, 2});
    importCode(d, new Scanner(c.getInputStream()).next());
    assertEquals(labels.serverErrorMessage(), text(d.activeDialog));
    assertEquals(PLAYED, figures(d));

    StatsServer full = StatsServer.start(0, 0);
    GameStatsDialog.statsServer = full.getBaseUrl();
    menu(d, 330);
    await(d);
    assertEquals(labels.exportFailedMessage(), text(d.activeDialog));

    full.stop();
    importCode(d, "100000");
    assertEquals(labels.connectionErrorMessage(), text(d.activeDialog));
    menu(d, 330);
    await(d);
    assertEquals(labels.exportErrorMessage(), text(d.activeDialog));
    assertEquals(PLAYED, figures(d));
  }

  @Test
  public void anUntimedGameInProgressShowsNoTimesAndTellsTheCurrentGame()
  {
    h.view.getOptions().timed = false;
    h.command(2);
    h.command(150);
    GameStatsDialog d = open();
    assertTrue(text(d.scrollView).startsWith(labels.altLabel()));
    for (int id : new int[] {370, 350, 374})
      assertNull(d.findViewById(id));
    click(d, 317);
    assertFalse(((CheckBox) d.findViewById(61502)).isChecked()); // moves of a game not over
    assertEquals("My statistics in Spider 1 Suit:\nCurrent game: score 499\nBest: moves 121\nAverage: moves 131\nGames: wins 2, win rate 67%\nStreaks: wins 2", told(d, 4));
  }

  private GameStatsDialog open()
  {
    h.command(107);
    return (GameStatsDialog) h.view.currentDialog;
  }

  private static void click(Dialog d, int id)
  {
    d.findViewById(id).performClick();
  }

  /** An item of the statistics menu (333); answers the dialog it opens. */
  private static Dialog menu(GameStatsDialog d, int id)
  {
    click(d, 333);
    click(ShadowDialog.getLatestDialog(), id);
    return ShadowDialog.getLatestDialog();
  }

  private void importCode(GameStatsDialog d, String code) throws InterruptedException
  {
    Dialog input = menu(d, 331);
    find(input.getWindow().getDecorView(), EditText.class).setText(code);
    click(input, 331);
    assertEquals(labels.sendingMessage(), text(d.activeDialog));
    await(d);
  }

  /** Waits for the upload thread (bounded) and runs what it posted. */
  private static void await(GameStatsDialog d) throws InterruptedException
  {
    d.worker.join(5000);
    assertFalse(d.worker.isAlive());
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Picks a share of the summary panel's choice (397); answers the intent it starts. */
  private Intent share(GameStatsDialog d, int id)
  {
    click(d, 397);
    Dialog choice = ShadowDialog.getLatestDialog();
    click(choice, id);
    assertFalse(choice.isShowing());
    return shadowOf(h.launcher).getNextStartedActivity();
  }

  private static String told(GameStatsDialog d, int format)
  {
    return d.buildResultText(format);
  }

  private static String figures(GameStatsDialog d)
  {
    StringBuilder b = new StringBuilder();
    for (int id : new int[] {358, 360, 370, 351, 350, 373, 374, 352, 353, 354, 355, 356, 357})
      b.append(b.length() == 0 ? "" : " ").append(((TextView) d.findViewById(id)).getText());
    return b.toString();
  }

  private static String text(Dialog d)
  {
    assertTrue(d.isShowing());
    return text(d.getWindow().getDecorView());
  }

  private static String text(View v)
  {
    if (v instanceof TextView)
      return ((TextView) v).getText().toString();
    String s = "";
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
      s += text(((ViewGroup) v).getChildAt(i));
    return s;
  }

  private static <T> T find(View v, Class<T> type)
  {
    if (type.isInstance(v))
      return type.cast(v);
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
    {
      T t = find(((ViewGroup) v).getChildAt(i), type);
      if (t != null)
        return t;
    }
    return null;
  }

  /**
   * Lays out the current deal one move from its end (seven sets done, King to 2 on column 2, the
   * Ace on column 3, moves and seconds as given), plays it out and books the win.
   */
  private static void win(GameStatus g, int moves, int time) throws Exception
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(1);
    out.writeInt(g.getLevel());
    out.writeInt(g.getCardSet().getSuitCount());
    for (int id : g.getCardSet().getOrder())
      out.writeInt(id);
    out.writeInt(g.getCardSet().getSuitCount());
    out.writeInt(g.getGameType());
    out.writeBoolean(true);
    out.writeBoolean(true);
    out.writeInt(moves);
    out.writeInt(0);
    out.writeInt(time);
    for (int p = 0; p < 22; p++)
    {
      int n = p == 1 ? 91 : p == 2 ? 12 : p == 3 ? 1 : 0;
      out.writeInt(n);
      for (int i = 0; i < n; i++)
        out.writeInt(p == 2 ? 103 - i : p == 3 ? 91 : i); // card id % 13 + 1 is its rank
    }
    out.writeInt(0);
    out.writeInt(0);
    g.writeStats(out);
    g.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 0);
    g.extendSelection(3, false, true, false);
    g.dropOn(2, false);
    for (int i = 0; i < 13; i++)
    {
      g.pickUp(2, false, false);
      g.dropOn(1, false);
    }
    g.endGame();
    assertEquals(3, g.getState());
  }
}
