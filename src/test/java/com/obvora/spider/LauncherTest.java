/*
 * Starts each launcher activity through Robolectric's full setup and checks what the start leaves
 * behind: the game view and the menu bar in the window, the store intent from the licence refusal,
 * and the activity finishing. It then prints the view tree, lets the main looper run half a
 * second, draws the decor into a bitmap written as a PNG under target, and takes the activity down
 * through pause, stop and destroy.
 */
package com.obvora.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Launcher and LauncherTV build the game view and the menu bar, and the licence
 * stand-in's refusal opens the store page and finishes the activity. Also the README's start
 * command: it prints the view tree and writes target/<host>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
  @Test
  public void launcherBuildsTheGameAndTheRefusalOpensTheStore() throws Exception
  {
    start(Launcher.class);
  }

  @Test
  public void launcherTVBuildsTheGameAndTheRefusalOpensTheStore() throws Exception
  {
    start(LauncherTV.class);
  }

  private void start(Class<? extends Launcher> host) throws Exception
  {
    // setup runs create, start, resume and visible, so the licence check has already answered when
    // control returns.
    ActivityController<? extends Launcher> controller = Robolectric.buildActivity(host).setup();
    Launcher launcher = controller.get();
    View decor = launcher.getWindow().getDecorView();
    System.out.println("== " + host.getSimpleName() + " view tree");
    print(decor, "");
    assertNotNull(launcher.view);
    assertTrue(find(decor, SpiderGameView.class));
    assertTrue(find(decor, DeckView.class));
    // The licence refusal must be the first activity the launcher started.
    Intent store = shadowOf(launcher).getNextStartedActivity();
    System.out.println("== licence: refused, started " + store.getAction() + " " + store.getData() + ", finishing " + launcher.isFinishing());
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.obvora.spider", store.getDataString());
    assertTrue(launcher.isFinishing());
    // Half a second of main-looper time lets posted layout and drawing work run before the window
    // is captured.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    // The bitmap takes the decor's laid-out size, so the PNG matches the root size printed above.
    Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    try (FileOutputStream out = new FileOutputStream("target/" + host.getSimpleName() + ".png"))
    {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    controller.pause().stop().destroy();
  }

  private static void print(View v, String indent)
  {
    // One line per view, indented two spaces per level, with its class, a hidden mark when not
    // VISIBLE, and its laid-out size.
    System.out.println(indent + v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + " " + v.getWidth() + "x" + v.getHeight());
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
        print(((ViewGroup) v).getChildAt(i), indent + "  ");
  }

  private static boolean find(View v, Class<?> type)
  {
    // Depth-first: true as soon as any view in the tree is an instance of type.
    if (type.isInstance(v))
      return true;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
        if (find(((ViewGroup) v).getChildAt(i), type))
          return true;
    return false;
  }
}
