/*
 * Abstract base that a table renderer extends. It keeps the view, the game model, the
 * configuration and one Animator, tracks the surface size, zoom and keyboard cursor, and declares
 * the drawing, input and animation callbacks a subclass must supply. setSize stores the size and
 * then calls the overridable updateLayout, so a subclass recomputes its metrics with the new width
 * and height. The static layout fields are shared by every instance and read by other classes, so
 * the last layout computed wins. tick drives the Animator with wall-clock time; cancelAnimations
 * and stop end it through two different Animator calls.
 */
package com.obvora.spider;

import android.graphics.Bitmap;

import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.common.ui.ScreenPoint;
import com.obvora.common.ui.ScreenRect;
import com.obvora.engine.anim.Animator;
import com.obvora.engine.anim.AnimatorListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the table renderer. It holds the view, the model and the app configuration, the
 * animation sequence, the view size and zoom, the keyboard cursor, and the layout metrics that
 * the renderer's helpers read. SpiderRenderer draws the table; BoardView and DeckView only see
 * this class.
 */
public abstract class GameState
{
   final SpiderGameView view;
   final GameStatus game;
   final AppConfig config;
   /**
    * A single Animator per renderer. tick, cancelAnimations and stop all act on it, and
    * getAnimationSequence returns this same instance.
    */
   final Animator animations = new Animator();
   
   /**
    * Layout metrics, rewritten by SpiderRenderer.updateLayout. Null or 0 until the first layout.
    */
   public static CardSize cardSize;
   /**
    * A card plus its border on each side.
    */
   public static CardSize tableSize;
   /**
    * The card border, negated.
    */
   public static CardSize margin;
   /**
    * Step by which the stock fans left, one per 10 cards.
    */
   public static int columnStep;
   /**
    * Step between the completed sets on pile 1.
    */
   public static int foundationSpread;
   /**
    * Width of the landscape panel that holds the stock and the completed sets.
    */
   public static int panelWidth;
   
   /**
    * Final objects that are updated in place, so a reference taken to them sees the values of
    * later layouts.
    */
   final CardSize panelPos = new CardSize(0, 0);
   final ScreenPoint stockPos = new ScreenPoint(0, 0);
   /**
    * 0 landscape, 1 portrait.
    */
   int orientation;
   /**
    * The pile the keyboard cursor is on.
    */
   int selectedColumn;
   /**
    * The cursor is hidden.
    */
   boolean locked;
   
   /**
    * Private, so the size can only change through setSize, and setSize always runs updateLayout
    * afterwards.
    */
   private int width;
   private int height;
   private float zoom = 1.0F;
   /**
    * setBounds copies these field by field, so later changes to the caller's objects do not move
    * the stored rectangle.
    */
   private final ScreenPoint boundsPos = new ScreenPoint(0, 0);
   private final CardSize boundsSize = new CardSize(0, 0);
   
   public GameState(SpiderGameView view, GameStatus game, AppConfig config)
   {
      this.view = view;
      this.game = game;
      this.config = config;
   }
   
   public int getWidth()
   {
      return width;
   }
   
   public int getHeight()
   {
      return height;
   }
   
   /**
    * Takes the view size and lays the table out for it.
    */
   public void setSize(int width, int height)
   {
      this.width = width;
      this.height = height;
      // Runs after both fields are stored, so an override already sees the new width and height.
      updateLayout();
   }
   
   /**
    * The base keeps no size-dependent state of its own; subclasses compute their metrics here.
    */
   protected void updateLayout()
   {
   }
   
   /**
    * Clamps value to 0..1 and keeps it as the zoom.
    */
   public float scaleFor(float value)
   {
      // Out-of-range values are clamped, not rejected: -0.5 becomes 0 and 1.7 becomes 1, and the
      // value returned is the value stored.
      if (value < 0.0F)
         value = 0.0F;
      
      if (value > 1.0F)
         value = 1.0F;
      
      zoom = value;
      
      return zoom;
   }
   
   public float getZoom()
   {
      return zoom;
   }
   
   /**
    * Asks the view for a new frame.
    */
   public void refresh()
   {
      view.requestRender();
   }
   
   public void setCursorColumn(int column)
   {
      selectedColumn = column;
   }
   
   public int getCursorColumn()
   {
      return selectedColumn;
   }
   
   /**
    * Returns true when the hidden state changed.
    */
   public boolean setCursorHidden(boolean hidden)
   {
      // Example: hiding a cursor that is already hidden returns false, so a caller can tell that
      // nothing changed.
      final boolean changed = locked != hidden;
      locked = hidden;
      
      return changed;
   }
   
   public int getLayoutType()
   {
      return orientation;
   }
   
   public Animator getAnimationSequence()
   {
      return animations;
   }
   
   /**
    * Brings running animations to their end at once, so that their listeners leave the game in a
    * settled state (the view saves right after).
    */
   public void cancelAnimations()
   {
      animations.finish();
   }
   
   public void stop()
   {
      animations.cancel();
   }
   
   /**
    * Advances the animation sequence to now; the view calls this once per frame while it runs.
    */
   public void tick()
   {
      // Passes the absolute time in milliseconds, not a frame count or a delta.
      animations.step(System.currentTimeMillis());
   }
   
   /**
    * The screen rectangle of the cell that shows this table in small (BoardView).
    */
   public void setBounds(ScreenPoint pos, CardSize size)
   {
      boundsPos.x = pos.x;
      boundsPos.y = pos.y;
      boundsSize.width = size.width;
      boundsSize.height = size.height;
   }
   
   /**
    * Ends a touch: the pile under it is repainted without the pressed tint.
    */
   public void onInputReset(int x, int y)
   {
      // Forwards the same coordinates to onPointerTap, so the subclass's tap handling also decides
      // what a reset does.
      onPointerTap(x, y);
   }
   
   protected boolean contains(int x, int y, ScreenRect rect)
   {
      // A half-open test: x equal to rect.x is inside, x equal to rect.x + width is not, so two
      // touching rectangles never both claim a point.
      return x >= rect.x && x < rect.x + rect.width && y >= rect.y && y < rect.y + rect.height;
   }
   
   /**
    * The cursor is shown as a marker when playing by keys; by touch the pressed cards are shaded
    * instead.
    */
   protected boolean usesHighlight()
   {
      return view.getControlType() == 0;
   }
   
   /**
    * Seconds as m:ss, or h:mm:ss from one hour on or when withHours is set.
    */
   public static String formatTime(long time, boolean withHours)
   {
      // Example: 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as 1:02:05. 65 seconds
      // gives 1:05, or 0:01:05 with withHours. Minutes are taken mod 60, so they stay below 60
      // once hours are shown.
      final long hours = time / 3600;
      final long minutes = time / 60 % 60;
      final long seconds = time % 60;
      
      if (withHours || hours > 0)
         return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
      
      return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
   }
   
   public abstract void onContentChanged();
   
   public abstract void onPause();
   
   public abstract void onResume();
   
   public abstract void onPointerPressed(int x, int y);
   
   public abstract void onPointerTap(int x, int y);
   
   public abstract void onPointerDragged(int x, int y);
   
   public abstract void markDirty();
   
   public abstract Bitmap captureSnapshot(int width, int height, boolean complete);
   
   public abstract void resetDragState();
   
   public abstract void onDrawFrame(GL10 gl);
   
   public abstract void queueColumnRedraw(int column);
   
   public abstract void animateCardMove(int card, int destColumn, boolean redo, AnimatorListener listener);
   
   public abstract void animateStackMove(int cardCount, boolean redo, AnimatorListener listener);
   
   public abstract void animateDealFromStock(boolean stop, AnimatorListener listener);
   
   public abstract void animateDeal(AnimatorListener listener);
   
   public abstract void animateStackSteps(IntTripleStack pathSteps, int[] information, AnimatorListener listener);
   
   public abstract void onSurfaceChanged(GL10 gl, int width, int height);
   
   public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);
   
   public abstract void onLayoutDone();
   
   public abstract void setBackId(int id);
   
   public abstract Card getHoverCard();
   
   public abstract boolean isDragVisible();
   
   public abstract boolean isDragActive();
   
   public abstract void clearDragActive();
   
   public abstract int findColumnAt(int x, int y, boolean checkBottom);
   
   public abstract void rebuildFrame();
   
   public abstract void requestSurfaceRefresh();
   
   public abstract void release();
}
