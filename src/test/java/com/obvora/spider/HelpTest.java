/*
 * Opens Help through command 109 on a started harness and checks its dialog: the help page loaded
 * from the app assets into a web view, a back button that walks the page history before closing,
 * link handling through the web view's client, and the About dialog reached from Help. Robolectric
 * shadows record the loaded URLs, back calls and started activities so the tests can read them
 * back.
 */
package com.obvora.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Help (109) and About (11), through SpiderGameView. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest
{
  @Test
  public void helpShowsThePageAndBackWalksItsHistoryThenCloses() throws Exception
  {
    GameHarness h = GameHarness.start();
    h.command(109);
    Dialog help = h.view.currentDialog;
    assertTrue(help.isShowing());
    // The page is found by its view id in the dialog; its shadow records loads and back calls.
    ShadowWebView page = shadowOf((WebView) help.findViewById(62000));
    assertEquals("file:///android_asset/help.html", page.getLastLoadedUrl());
    InputStream in = h.launcher.getAssets().open("help.html");
    // The \A delimiter makes Scanner return the whole asset as one string.
    String html = new Scanner(in).useDelimiter("\\A").next();
    assertTrue(html.contains("href=\"mailto:") && html.contains("privacy"));
    // While the page has history, button 1 calls goBack and the dialog stays open.
    page.setCanGoBack(true);
    help.findViewById(1).performClick();
    h.settle();
    assertEquals(1, page.getGoBackInvocations());
    assertTrue(help.isShowing());
    // With no history left the same button closes Help and clears the view's currentDialog.
    page.setCanGoBack(false);
    help.findViewById(1).performClick();
    h.settle();
    assertFalse(help.isShowing());
    assertNull(h.view.currentDialog);
  }

  @Test
  public void linksOpenMailAndPrivacyAndOthersAreBlocked()
  {
    GameHarness h = GameHarness.start();
    h.command(109);
    WebView web = (WebView) h.view.currentDialog.findViewById(62000);
    WebViewClient links = shadowOf(web).getWebViewClient();
    // Activities queued by the start are cleared, so the next one read belongs to the link.
    shadowOf(h.launcher).clearNextStartedActivities();
    // A mail link is taken over: a chooser wraps a SENDTO intent whose address drops the query,
    // and the subject is the app's fixed text rather than the link's.
    assertTrue(links.shouldOverrideUrlLoading(web, "mailto:feedback@cardgames.example?subject=Spider"));
    Intent chooser = shadowOf(h.launcher).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Send e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto:feedback@cardgames.example", mail.getDataString());
    assertEquals("Spider Solitaire feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    // The privacy asset is handed to a viewer as a web address instead of loading in Help.
    assertTrue(links.shouldOverrideUrlLoading(web, "file:///android_asset/privacy.html"));
    Intent privacy = shadowOf(h.launcher).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, privacy.getAction());
    assertTrue(privacy.getDataString().startsWith("http"));
    // Any other link is consumed and starts nothing.
    assertTrue(links.shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
    assertNull(shadowOf(h.launcher).getNextStartedActivity());
    // links disabled (TV): the privacy page opens in the help view itself
    h.view.app.linksDisabled = true;
    // With links disabled, returning false lets the web view load the privacy page itself.
    assertFalse(links.shouldOverrideUrlLoading(web, "file:///android_asset/privacy.html"));
    assertNull(shadowOf(h.launcher).getNextStartedActivity());
  }

  @Test
  public void aboutFromHelpShowsTheVersionAndAResizeRecoversThePage()
  {
    GameHarness h = GameHarness.start();
    h.command(109);
    Dialog help = h.view.currentDialog;
    // Button 11 in Help opens About on top of it.
    help.findViewById(11).performClick();
    h.settle();
    Dialog about = ShadowDialog.getLatestDialog();
    assertTrue(about instanceof AboutDialog);
    assertTrue(text(about.getWindow().getDecorView()).contains("Version 1.0\n"));
    // Action 1 is ACTION_UP; a touch anywhere closes About and leaves Help open.
    about.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 1, 1, 0));
    assertFalse(about.isShowing());
    assertTrue(help.isShowing());
    // A new layout of the game view resizes Help's window to the view's 800 by 480.
    h.view.layout(0, 0, 800, 480);
    assertEquals(800, help.getWindow().getAttributes().width);
    assertEquals(480, help.getWindow().getAttributes().height);
  }

  private static String text(View v)
  {
    // Collects the text of every TextView depth-first, each followed by a newline, which is why
    // the version is matched with its newline.
    String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
      s += text(((ViewGroup) v).getChildAt(i));
    return s;
  }
}
