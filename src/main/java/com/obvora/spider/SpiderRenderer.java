/*
 * Draws a card table with OpenGL ES 2.0 and turns pointer input into hover, drag and pile-hit
 * state for a GameState. updateLayout derives card size, pile spacing and the shared static
 * metrics from the screen class, the orientation and the saved scale. onSurfaceChanged then
 * recreates the screen-sized frameBuffer and queues every pile for repainting. Each onDrawFrame
 * repaints only the piles flagged in dirtyColumns into frameBuffer, copies it to the screen and
 * draws the moving layers above it. layoutColumnCards writes pileOffsets[].lastCardY, which hit
 * tests, hover markers and drag drawing read. The animation methods load animation objects and a
 * listener into the shared sequence and start it on the view.
 */
package com.obvora.spider;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.common.ui.ScreenPoint;
import com.obvora.common.ui.ScreenRect;
import com.obvora.engine.anim.AnimatorListener;
import com.obvora.engine.graphics.gl.CardRenderer;
import com.obvora.engine.graphics.gl.FrameBuffer;
import com.obvora.engine.graphics.gl.GradientShader;
import com.obvora.engine.graphics.gl.ShaderProgram;
import com.obvora.engine.graphics.gl.Texture;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpiderRenderer extends GameState
{
   /**
    * Card-back id passed to every drawCardBack and drawFlippingCard call. updateLayout sets it
    * from settings through setBackId whenever the renderers are rebuilt.
    */
   int backId;
   /**
    * Two move animations are created once in the constructor. animateCardMove restarts the first
    * one for each move rather than allocating a new animation.
    */
   private DragMoveAnimation[] moveAnimations;
   /**
    * Set by onContentChanged and cleared at the top of the next onDrawFrame, which rebuilds
    * backgroundBuffer there so the GL calls happen while the frame is being drawn.
    */
   private boolean needsBackgroundRebuild;
   /**
    * Bitmap handed to the constructor. It is only read while the game state is 0, when onDrawFrame
    * uploads it into backgroundTexture and centres it on screen.
    */
   private Bitmap backgroundBitmap;
   /**
    * Exists only while state 0 is being drawn. The first frame in any other state destroys it and
    * sets it back to null.
    */
   private Texture backgroundTexture;
   /**
    * Draws the gradient over the background image in buildBackgroundBuffer. It is recreated
    * whenever the size tier changes.
    */
   private GradientShader shadowShader;
   private ShaderProgram shaderProgram;
   /**
    * Draws every card, back, shadow, marker and texture copy. updateLayout sets its card size, and
    * buildDragBuffer changes it briefly.
    */
   CardRenderer cardRenderer;
   /**
    * Screen-sized image of the table background with the gradient blended over it.
    * drawColumnBackdrop copies rectangles out of it to erase a pile before redrawing that pile,
    * and a full redraw copies it whole.
    */
   private FrameBuffer backgroundBuffer;
   private Paint paint;
   /**
    * Set by rebuildFrame. The next frame repaints all of frameBuffer from backgroundBuffer and
    * redraws every pile instead of only the dirty ones.
    */
   private boolean pendingFrameRedraw;
   /**
    * Cached picture of the background plus all piles, the same size as the surface. Each frame
    * redraws only the dirty piles into it and then copies it to the screen.
    */
   FrameBuffer frameBuffer;
   /**
    * Offscreen picture of the selected stack, sized by buildDragBuffer for the largest card of the
    * tier. drawDragStack renders it when selecting starts or dragReset is set, and otherwise only
    * copies it to dragPoint. onDrawFrame also draws it at dropPoint while showOverlay is set.
    */
   FrameBuffer dragBuffer;
   /**
    * Set by the first drag event in state 1 that started on a pile, and cleared by
    * clearDragActive. While it is set, overlayBuffer follows the pointer at dragOrigin.
    */
   private boolean dragActive;
   /**
    * Image drawn at dragOrigin with dragAlpha while dragActive is set. It is freed on surface
    * changes and on release.
    */
   FrameBuffer overlayBuffer;
   /**
    * Opacity for the dragBuffer copy at dropPoint, divided by 255 when drawn, so 255 is fully
    * opaque and 128 is about half.
    */
   int overlayAlpha;
   /**
    * Top-left corner of the pointer-following overlay: the pointer minus half a card in each
    * direction, raised further by bottomPadding.
    */
   private final ScreenPoint dragOrigin = new ScreenPoint(0, 0);
   private float dragAlpha = 0.5F;
   final ScreenPoint dropPoint = new ScreenPoint(0, 0);
   boolean showOverlay = false;
   boolean dragging = false;
   boolean flipped = false;
   /**
    * When set, layoutColumnCards reserves room only for the pile's own cards. In landscape,
    * onDrawFrame then takes its first pile 0/1 branch whatever the state.
    */
   boolean hideStack = false;
   
   IntBuffer pixels;
   FrameBuffer offscreen;
   /**
    * Switches drawDragStack to the staged cards in stackPoints and stackCards. It also makes
    * drawColumn stop at the card equal to stackCards[12] and counts one more group when spacing
    * type-2 piles.
    */
   boolean columnPreview = false;
   /**
    * Order for highlighted staged cards. True draws from slot 12 down to slot 0, so slot 0 ends on
    * top; false draws from 0 up to 12.
    */
   boolean previewOnTop = false;
   /**
    * One repaint flag per pile, 0 to 11. queueColumnRedraw sets it, and drawColumnBackdrop clears
    * it after the pile is redrawn into frameBuffer.
    */
   final boolean[] dirtyColumns = new boolean[12];
   /**
    * Queued on the view after a press sets hoverCard. The same instance is reused for every press.
    */
   private final Runnable pendingSelectionTask = new SelectionTask(this);
   boolean dirty;
   boolean firstFrame;
   /**
    * While set, drawDragStack shows the selection from dragBuffer at dragPoint, and in state 5
    * drawDraggedCard shows the flipping top card.
    */
   boolean selecting;
   GameOptions settings;
   
   /**
    * Card picked by the last press. When the control type is 1, drawColumn dims the selected pile
    * from this card down. onInputReset clears it.
    */
   Card hoverCard;
   /**
    * Top-left point where the selection from dragBuffer is drawn, or the flipping card in state 5.
    */
   final ScreenPoint dragPoint = new ScreenPoint(0, 0);
   float dragAngle;
   /**
    * Forces drawDragStack to render the selection into dragBuffer again on the next frame. It is
    * cleared once that render finishes.
    */
   boolean dragReset;
   /**
    * Passed unchanged to every drawCard call and every flying-card setup.
    */
   int cardTier;
   /**
    * Ten parallel slots (angle, position, card, id, active flag) for the cards drawDragStack draws
    * while dragging. An angle of 360 draws the face flat, 180 adds a shadow, and any other angle
    * draws a flipping card.
    */
   float[] flipAngles;
   ScreenPoint[] animPositions;
   Card[] dealCards;
   int[] cardIds;
   boolean[] animating;
   
   /**
    * Thirteen parallel slots for the staged cards drawn while columnPreview is set: position,
    * card, whether the slot is staged, and whether it belongs to the highlighted group.
    */
   ScreenPoint[] stackPoints;
   Card[] stackCards;
   boolean[] staged;
   boolean[] stackHighlight;
   /**
    * One entry per tableau pile, indexed by pile number minus 2. lastCardY is the top of that
    * pile's lowest card as most recently laid out.
    */
   PileOffset[] pileOffsets;
   
   /**
    * Layout metrics shared by all instances through static fields and recomputed by updateLayout.
    * faceUpStep and faceDownStep are the vertical spacing of face-up and face-down cards;
    * minFaceUpStep is the tightest spacing compression allows.
    */
   public static CardSize baseSize;
   public static CardSize largeSize;
   public static CardSize maxSize;
   public static CardSize cardOffset;
   public static int stackDepth;
   public static int faceUpStep;
   public static int faceDownStep;
   public static int minFaceUpStep;
   public static int tableauTop;
   public static int topInset;
   public static int sideInset;
   public static int tableauLeft;
   public static int stockLeft;
   public static int liftOffset;
   public static int tableWidth;
   public static int gapWidth;
   public static int maxWidth;
   public static int minHeight;
   public static int bottomPadding;
   /**
    * Lowest y the tableau piles may use. In portrait it sits above the bottom card row; in
    * landscape it is the screen bottom minus any system bar.
    */
   public static int bottomY;
   public static int sizeTier;
   /**
    * Number of tableau piles, counted after the first 9 - hiddenColumns, that columnOrigin shifts
    * one more pixel right each. It is non-zero when the ten piles do not fit with whole-pixel
    * gaps.
    */
   public int hiddenColumns;
   /**
    * Horizontal space between neighbouring tableau piles. It can be negative on narrow screens,
    * which makes the piles overlap.
    */
   public int columnGap;
   
   /**
    * Eight reusable flight animations for animateDeal. The constructor links each one to the other
    * seven as followers.
    */
   final CardFlyAnimation[] flyAnimations = new CardFlyAnimation[8];
   /**
    * Animations drawn by drawFlights, refilled by each animateDeal.
    */
   final LinkedList<CardFlyAnimation> flights = new LinkedList<>();
   static final Random rng = new Random();
   
   /**
    * Sizes all the slot arrays and prebuilds the reusable animations. Layout and GL objects are
    * created later by updateLayout and the surface callbacks.
    */
   public SpiderRenderer(SpiderGameView view, GameStatus game, AppConfig config, GameOptions settings, Bitmap background)
   {
      super(view, game, config);
      this.settings = settings;
      backgroundBitmap = background;
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(-128);
      paint.setTextSize(this.config.dpToPx(22));
      paint.setAntiAlias(true);
      paint.setShadowLayer(this.config.shadowRadius, this.config.shadowOffset.x, this.config.shadowOffset.y, -16777216);
      // -1 matches no tier, so the first updateLayout always creates the card sizes and the
      // renderer objects.
      sizeTier = -1;
      firstFrame = true;
      selecting = false;
      
      flipAngles = new float[10];
      
      animPositions = new ScreenPoint[10];
      for (int i = 0; i < animPositions.length; i++)
         animPositions[i] = new ScreenPoint(0, 0);
      dealCards = new Card[10];
      cardIds = new int[10];
      animating = new boolean[10];
      
      stackPoints = new ScreenPoint[13];
      for (int i = 0; i < stackPoints.length; i++)
         stackPoints[i] = new ScreenPoint(0, 0);
      stackCards = new Card[13];
      staged = new boolean[13];
      stackHighlight = new boolean[13];
      
      pileOffsets = new PileOffset[10];
      for (int i = 0; i < 10; i++)
         pileOffsets[i] = new PileOffset(this);
      
      moveAnimations = new DragMoveAnimation[2];
      moveAnimations[0] = new DragMoveAnimation(this);
      moveAnimations[1] = new DragMoveAnimation(this);
      
      // Flight animations use linear timing. With fill enabled and fill-before off, they do not
      // apply their first frame before their start time.
      for (int i = 0; i < flyAnimations.length; i++)
      {
         final CardFlyAnimation anim = new CardFlyAnimation(this);
         flyAnimations[i] = anim;
         anim.setInterpolator(new LinearInterpolator());
         anim.setFillEnabled(true);
         anim.setFillBefore(false);
      }
      
      // every flying card gets the other cards as followers, starting with its successor
      for (int i = 0; i < flyAnimations.length; i++)
      {
         final CardFlyAnimation anim = flyAnimations[i];
         
         // Follower slot j - 1 gets the animation j places ahead, wrapping around. For index 5,
         // slots 0 to 6 hold animations 6, 7, 0, 1, 2, 3 and 4.
         for (int j = 1; j < flyAnimations.length; j++)
            anim.setFollower(
               j - 1, 
               flyAnimations[(i + j) % flyAnimations.length]);
      }
   }
   
   /**
    * Only raises flags and relays out the piles. The background rebuild and the full repaint
    * happen on the next onDrawFrame.
    */
   @Override
   public void onContentChanged()
   {
      needsBackgroundRebuild = true;
      rebuildFrame();
   }
   
   @Override
   public void onPause()
   {
      
   }
   
   @Override
   public void onResume()
   {
      
   }
   
   @Override
   public void onPointerPressed(int x, int y)
   {
      // Hit test with checkBottom, so a press below a pile's lowest card finds no pile (100) and
      // changes nothing.
      final int column = findColumnAt(x, y, true);
      
      if (column == 100)
         return;
         
      final Pile pile = game.getPiles().getPile(column);
      final int cardSteps = pile.size();
      
      // For a type-1 pile with cards, the pressed card is found from the laid-out y positions. The
      // loop stops at the first card whose top lies below the pointer, and stepping back one gives
      // the card whose band holds the pointer. A pointer below every card top leaves the index at
      // the pile length, which steps back to the last card.
      if (pile.getType() == 1 && cardSteps > 0)
      {
         final int[] steps = layoutColumnCards(column);
         boolean found = false;
         int index = 0;
         
         while (!found && index < steps.length)
         {
            if (y < steps[index])
               found = true;
            else
               index++;
         }
         
         if (index > 0)
            index--;
         
         // The index is raised to at least size - (runStart + 1), so a press above that card picks
         // that card. For example, 6 cards with a sequence start of 2 give 3, and a press on card
         // 1 selects card 3.
         final int runStart = game.getSequenceStart(column);
         final int offset = cardSteps - (runStart + 1);
         if (index < offset)
            index = offset;
            
         hoverCard = game.getCardSet().getCard(pile.get(index));
         // Repaints the pile so drawColumn can show the dimmed cards from hoverCard down.
         queueColumnRedraw(column);
      }
      else if (cardSteps > 0)
         hoverCard = game.getCardSet().getCard(pile.topCardId());
      
      if (hoverCard != null)
         view.enqueue(pendingSelectionTask);
   }
   
   @Override
   public void onPointerTap(int x, int y)
   {
      // Taps on type-1 piles only queue a relayout and repaint. Other piles and misses are
      // ignored.
      final int column = findColumnAt(x, y, true);
      
      if (column != 100 && game.getPiles().getPile(column).getType() == 1)
         queueColumnRedraw(column);
   }
   
   @Override
   public void onPointerDragged(int x, int y)
   {
      final float maxAlpha = 0.5F;
      boolean moved;
      
      // Drag is handled only in state 1. Other states leave every drag field unchanged and skip
      // the refresh.
      if (game.getState() == 1)
      {
         // On the first drag event of a gesture, the press point is tested again, and a gesture
         // that did not start on a pile is dropped before any state changes. Otherwise sound 3
         // plays once.
         if (!dragActive)
         {
            final ScreenPoint pressed = view.getPointerPressedPoint();
            
            if (findColumnAt(pressed.x, pressed.y, true) == 100)
               return;
            
            view.getSound().play(3);
         }
         
         dragOrigin.x = x - cardSize.width / 2;
         dragOrigin.y = y - cardSize.height / 2 - bottomPadding;
         dragActive = true;
         final ScreenPoint pressed = view.getPointerPressedPoint();
         // The distance is the larger of the horizontal and vertical offsets from the press; a
         // move of 30 right and 50 down counts as 50. With a 100 px card that gives an alpha of
         // 0.25.
         final int distance = Math.max(Math.abs(pressed.x - x), Math.abs(pressed.y - y));
         // the dragged card fades in over the first card width of movement
         dragAlpha = distance <= cardSize.width ? 0.5F * distance / cardSize.width : maxAlpha;
         moved = true;
      }
      else
         moved = false;
      
      if (moved)
         refresh();
   }
   
   @Override
   public void onInputReset(int x, int y)
   {
      // Clears hover and drag state and cancels any running animation sequence. markDirty only
      // sets the dirty flag.
      super.onInputReset(x, y);
      hoverCard = null;
      clearDragActive();
      markDirty();
      
      if (animations.isRunning())
         animations.cancel();
   }
   
   @Override
   public void markDirty()
   {
      dirty = true;
   }
   
   /**
    * Called from onDrawFrame because it issues GL calls. Any previous buffer is destroyed first so
    * that a resize does not keep the old one.
    */
   private void buildBackgroundBuffer()
   {
      if (backgroundBuffer != null)
         backgroundBuffer.destroy();
      
      final int width = config.screenSize.width;
      final int height = config.screenSize.height;
      backgroundBuffer = new FrameBuffer(width, height, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
      backgroundBuffer.create();
      final Texture texture = new Texture(config.backgroundImage, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
      texture.load();
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, backgroundBuffer.getId());
      GLES20.glClearColor(0, 0, 0, 0);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      // Blending is off so the background image replaces the cleared buffer contents. Blending is
      // then switched on for the gradient drawn from shadowShader over it.
      GLES20.glDisable(GLES20.GL_BLEND);
      cardRenderer.drawTexture(texture, 0, 0, width, height, 1.0F);
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      shadowShader.drawGradient(width, height, width * 0.5F, height * 0.9F, height * 1.1F, new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, 0.5F });
      // Rebinding framebuffer 0 sends drawing back to the screen.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      // The source texture is unloaded because the buffer now holds the composed image.
      texture.unload();
      Log.i("BACKGROUND", "Created@" + backgroundBuffer.getTexture().getId() + "(" + width + "," + height + ")");
   }
   
   /**
    * Blocks the calling thread until the queued task has run. An interrupt restores the thread's
    * interrupt flag and returns snapshot as it stands, and a failure inside the task is rethrown
    * unchecked with its cause.
    */
   @Override
   public Bitmap captureSnapshot(int width, int height, boolean complete)
   {
      // The snapshot is taken by a task queued on the view; this waits for it to run.
      final FutureTask<Void> action = new FutureTask<Void>(new BoardSnapshotRenderer(this, width, height, complete), null);
      view.enqueue(action);
      
      try
      {
         action.get();
      }
      catch (InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
      catch (ExecutionException e)
      {
         throw new RuntimeException(e.getCause());
      }
      
      return snapshot;
   }
   
   Bitmap snapshot;
   
   /**
    * Draws a marker, or redraws the top card, over selectedColumn in states 1 and 2 when input is
    * not locked and nothing is selected. Type-1 piles are skipped when the control type is 1; for
    * those, drawColumn dims the cards from hoverCard instead.
    */
   private void drawHoverCard()
   {
      final int phase = game.getState();
      
      if ((phase == 1 || phase == 2) && !locked && game.getSelection().size() <= 0)
      {
         Card card = null;
         final ScreenPoint pos = columnOrigin(selectedColumn);
         final Pile column = game.getPiles().getPile(selectedColumn);
         
         if (view.getControlType() != 1 || column.getType() != 1)
         {
            final int length = column.size();
            int x = 0;
            int y = 0;
            int mode = 0;
            boolean visible = false;
            
            // Type-0 piles get the marker only in orientation 1, on the leftmost stack. With 30
            // cards, x moves 30 / 10 - 1 = 2 column steps left of the origin.
            if (column.getType() == 0)
            {
               if (orientation == 0)
                  return;
               
               if (length > 0)
               {
                  x = pos.x - (column.size() / 10 - 1) * columnStep;
                  y = pos.y;
                  
                  if (!usesHighlight())
                     mode = 10;
                  else
                     mode = 11;
                  
                  visible = true;
               }
            }
            else if (length > 0)
            {
               card = game.getCardSet().getCard(column.topCardId());
               
               if (column.getType() == 1)
               {
                  x = pos.x;
                  // Type-1 piles put the marker on the lowest face-up card, whose y
                  // layoutColumnCards stored.
                  y = pileOffsets[selectedColumn - 2].lastCardY;
               }
               else
               {
                  x = pos.x;
                  y = pos.y;
               }
               
               if (!usesHighlight())
                  mode = 1;
               
               visible = true;
            }
            else if (column.getType() == 1)
            {
               final int rightColumn = selectedColumn - 2 + 12;
               final Pile right = game.getPiles().getPile(rightColumn);
               
               if (right.size() > 0)
               {
                  x = pos.x;
                  y = faceDownStep * (right.size() - 1) + pos.y;
                  
                  if (!usesHighlight())
                     mode = 10;
                  else
                     mode = 11;
                  
                  visible = true;
               }
            }
            
            // Mode 1 redraws the top card; modes 0 and 11 draw marker 2.
            if (visible)
            {
               if (mode == 1)
                  cardRenderer.drawCard(
                     x, 
                     y, 
                     card.suit, 
                     card.rank - 1, 
                     cardTier, 
                     1, 
                     1.0F, 
                     1.0F);
               else if (mode == 0)
                  cardRenderer.drawMarker(
                     x, 
                     y, 
                     2, 
                     1.0F);
               else if (mode == 11)
                  cardRenderer.drawMarker(
                     x, 
                     y, 
                     2, 
                     1.0F);
            }
         }
      }
   }
   
   /**
    * Only sets firstFrame; no other state is cleared.
    */
   @Override
   public void resetDragState()
   {
      firstFrame = true;
   }
   
   /**
    * Draw order is fixed: screen clear, background rebuild, frameBuffer update, copy to screen,
    * then hover, drag stack, flipping card, flights, overlays and the state-0 picture, each drawn
    * above the one before.
    */
   @Override
   public void onDrawFrame(GL10 gl)
   {
      final int phase = game.getState();
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      GLES20.glClearColor(0, 0, 0, 0);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      final int w = config.screenSize.width;
      final int h = config.screenSize.height;
      
      // The background must be rebuilt before the repaint below, which copies from
      // backgroundBuffer.
      if (needsBackgroundRebuild)
      {
         needsBackgroundRebuild = false;
         buildBackgroundBuffer();
      }
      
      // Full repaint: the whole background goes in first with blending off, then every pile
      // through drawColumnBackdrop, which also clears each pile's dirty flag.
      if (pendingFrameRedraw)
      {
         pendingFrameRedraw = false;
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getId());
         GLES20.glDisable(GLES20.GL_BLEND);
         cardRenderer.drawTextureRegion(0, 0, backgroundBuffer.getTexture(), 0, 0, w, h, 1.0F);
         
         for (int c = 0; c < dirtyColumns.length; c++)
         {
            drawColumnBackdrop(c);
         }
         
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      }
      else
      {
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getId());
         
         for (int c = 0; c < dirtyColumns.length; c++)
            if (dirtyColumns[c])
               drawColumnBackdrop(c);
         
         GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      }
      
      // Blending is off for the copy so frameBuffer pixels replace the cleared screen instead of
      // mixing with it.
      GLES20.glDisable(GLES20.GL_BLEND);
      cardRenderer.drawTextureRegion(0, 0, frameBuffer.getTexture(), 0, 0, w, h, 1.0F);
      
      // In landscape, piles 0 and 1 are not kept in frameBuffer, so they are drawn live here.
      // Since && binds tighter than ||, hideStack or (state not 6 and not dragging) draws pile 1
      // only in states 3 and 7; every other case draws pile 0.
      if (orientation == 0)
      {
         if (phase != 6 && !dragging || hideStack)
         {
            if (phase == 7 || phase == 3)
               drawStackAt(1);
         }
         else
            drawStackAt(0);
      }
      
      drawHoverCard();
      drawDragStack();
      drawDraggedCard();
      drawFlights();
      
      // The pointer overlay fades in with dragAlpha, from 0 up to 0.5.
      if (dragActive && overlayBuffer != null)
      {
         final int overlayw = overlayBuffer.getTexture().getWidth();
         final int overlayh = overlayBuffer.getTexture().getHeight();
         GLES20.glEnable(GLES20.GL_BLEND);
         GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
         cardRenderer.drawTextureRegion(
            dragOrigin.x, 
            dragOrigin.y, 
            overlayBuffer.getTexture(), 
            0, 
            0, 
            overlayw, 
            overlayh, 
            dragAlpha);
      }
      
      if (showOverlay && dragBuffer != null)
      {
         final Texture texture = dragBuffer.getTexture();
         final int texw = texture.getWidth();
         final int texh = texture.getHeight();
         final float alpha = overlayAlpha / 255.0F;
         GLES20.glEnable(GLES20.GL_BLEND);
         GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
         cardRenderer.drawTextureRegion(dropPoint.x, dropPoint.y, texture, 0, 0, texw, texh, alpha);
      }
      
      // In state 0 the constructor's bitmap is uploaded once and centred; a 600 px wide bitmap on
      // a 1080 px screen starts at x 240. It is blended with source factor one, unlike the other
      // layers.
      if (phase == 0)
      {
         if (backgroundTexture == null)
         {
            backgroundTexture = new Texture(
               backgroundBitmap, 
               GLES20.GL_NEAREST, 
               GLES20.GL_NEAREST);
            backgroundTexture.load();
         }
         
         final int bgw = backgroundTexture.getWidth();
         final int bgh = backgroundTexture.getHeight();
         final int bgx = (w - bgw) / 2;
         final int bgy = (h - bgh) / 2;
         GLES20.glEnable(GLES20.GL_BLEND);
         GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
         cardRenderer.drawTextureRegion(bgx, bgy, backgroundTexture, 0, 0, bgw, bgh, 1.0F);
      }
      else if (backgroundTexture != null)
      {
         backgroundTexture.destroy();
         backgroundTexture = null;
      }
   }
   
   /**
    * Tableau piles (2 and up) are laid out at once so pileOffsets is current before the next hit
    * test, even though the repaint waits for the next frame.
    */
   @Override
   public void queueColumnRedraw(int column)
   {
      if (column < 2)
         dirtyColumns[column] = true;
      else
      {
         dirtyColumns[column] = true;
         layoutColumnCards(column);
      }
   }
   
   /**
    * Erases one pile's rectangle in frameBuffer by copying the same rectangle from
    * backgroundBuffer, then redraws the pile, so the caller must have frameBuffer bound. In
    * landscape, piles 0 and 1 are only unflagged, because onDrawFrame draws them live.
    */
   private void drawColumnBackdrop(int column)
   {
      if (orientation == 0 && (column == 0 || column == 1))
      {
         dirtyColumns[1] = false;
         dirtyColumns[0] = false;
      }
      else
      {
         final ScreenPoint colPos = columnOrigin(column);
         // margin holds the negated renderer border, so adding it shifts the rectangle by the
         // border on each side.
         int left = colPos.x + margin.width;
         final int top = colPos.y + margin.height;
         int right = 0;
         int bottom = 0;
         
         if (column == 0)
         {
            right = left + tableSize.width;
            bottom = tableSize.height + top;
            // Pile 0's rectangle reaches five column steps left to cover the stacks that
            // drawColumn draws leftward.
            left -= columnStep * 5;
         }
         else if (column == 1)
         {
            // Pile 1's rectangle widens by foundationSpread for each full group of 13; 26 cards
            // add two spreads.
            final int depth = game.getPiles().getPile(1).size() / 13;
            right = tableSize.width + left + depth * foundationSpread;
            bottom = tableSize.height + top;
         }
         else
         {
            // Tableau rectangles run down to bottomY, the limit layoutColumnCards keeps the piles
            // within.
            right = left + tableSize.width;
            bottom = bottomY - margin.height;
         }
         
         GLES20.glDisable(GLES20.GL_BLEND);
         cardRenderer.drawTextureRegion(
            left, 
            top, 
            backgroundBuffer.getTexture(), 
            left, 
            top, 
            right - left, 
            bottom - top, 
            1.0F);
         drawStackAt(column);
         dirtyColumns[column] = false;
      }
   }
   
   // Returns the y position of every face-up card, squeezing runs so the pile fits above bottomY.
   final int[] layoutColumnCards(int column)
   {
      // Tableau pile c uses pileOffsets[c - 2] and keeps its face-down cards in pile c + 10.
      final int pileNumber = column - 2;
      final int length = game.getPiles().getPile(column).size();
      final int[] positions = new int[length];
      final ScreenPoint pos = columnOrigin(column);
      int y = pos.y;
      final Pile pileCol = game.getPiles().getPile(column - 2 + 12);
      pileOffsets[pileNumber].lastCardY = pos.y;
      final int pileSteps = pileCol.size();
      
      // Face-down cards take faceDownStep each. With 3 of them, a step of 8 and an origin of 20,
      // face-up cards start at 44 and lastCardY is 36, the last card back.
      if (pileSteps > 0)
      {
         y += pileSteps * faceDownStep;
         pileOffsets[pileNumber].lastCardY = y - faceDownStep;
      }
      
      // Vertical room left for the face-up cards.
      final int lived = bottomY - y;
      int hiddenFromThreshold;
      
      // Counts the cards that must fit. The selection still reserves room on its own pile and a
      // drag reserves one extra card; with hideStack only the pile itself counts.
      if (!hideStack)
      {
         if (selectedColumn == column)
            hiddenFromThreshold = game.getSelection().size() + length;
         else if (dragging)
            hiddenFromThreshold = length + 1;
         else
            hiddenFromThreshold = length;
      }
      else
         hiddenFromThreshold = length;
      
      int remainingSpace = faceUpStep;
      // Overflow is how far the cards at full spacing would pass bottomY. For example, 10 cards at
      // a step of 30, a card height of 100 and 300 px of room give 9 * 30 + 100 - 300 = 70.
      hiddenFromThreshold--;
      int overflowAmount = hiddenFromThreshold * faceUpStep + cardSize.height - lived;
      int index;
      int rawSkipped;
      
      if (overflowAmount > 0)
      {
         // The first pass only measures. Each run longer than one card is squeezed toward
         // minFaceUpStep to absorb overflow, and the loose gaps between runs are counted in
         // recoverableRun for whatever remains.
         int recoverableRun = 0;
         boolean enough = false;
         int remaining = overflowAmount;
         int runGap;
         
         for (int i = 0; i < length - 1 && !enough; i = runGap + 1 + i)
         {
            runGap = game.countRun(column, i, false, 1);
            
            if (runGap > 1)
            {
               // A run's gaps shrink evenly, with the first carry gaps losing one pixel more. 70
               // px over a 5-card run gives a step of 30 - 70 / 4 = 13 with carry 2, and 2 + 17 *
               // 4 = 70 absorbs it all. A step at or under minFaceUpStep is clamped and carries
               // nothing.
               int runStep = faceUpStep - remaining / (runGap - 1);
               int carry = remaining % (runGap - 1);
               
               if (runStep <= minFaceUpStep)
               {
                  runStep = minFaceUpStep;
                  carry = 0;
               }
               
               remaining -= carry + (faceUpStep - runStep) * (runGap - 1);
               
               if (remaining <= 0)
                  enough = true;
               
               recoverableRun += 2;
            }
            else
               recoverableRun = runGap + 1 + recoverableRun;
         }
         
         // Overflow that no run could absorb is spread over the loose gaps, rounded up; 10 px over
         // 3 gaps shrinks them from 30 to 26. The gap never goes below minFaceUpStep.
         if (remaining > 0 && recoverableRun > 0)
         {
            if (recoverableRun > 1)
               recoverableRun--;
            
            remainingSpace = faceUpStep - remaining / recoverableRun;
            
            if (remaining % recoverableRun != 0)
               remainingSpace--;
            
            if (remainingSpace < minFaceUpStep)
               remainingSpace = minFaceUpStep;
         }
         
         // The second pass writes the positions, using the same per-run steps and loose gaps of
         // remainingSpace, until the overflow is used up.
         boolean done = false;
         rawSkipped = 0;
         int span;
         
         for (index = 0; index < length - 1 && !done; index += span + 1)
         {
            span = game.countRun(column, index, false, 1);
            
            if (span > 1)
            {
               int runStep = faceUpStep - overflowAmount / (span - 1);
               int carry = overflowAmount % (span - 1);
               
               if (runStep <= minFaceUpStep)
               {
                  runStep = minFaceUpStep;
                  carry = 0;
               }
               
               // A run's first card is followed by a loose gap, then runStep per card, with the
               // first carry gaps one pixel shorter.
               positions[rawSkipped++] = y;
               int cardY = y + remainingSpace;
               
               for (int i = 0; i < span - 1; i++)
               {
                  positions[rawSkipped++] = cardY;
                  cardY += runStep;
                  
                  if (carry > 0 && i < carry)
                     cardY--;
               }
               
               positions[rawSkipped++] = cardY;
               // y moves past the run plus the loose gap after it, so lastCardY ends on the run's
               // last card.
               y = (span - 1) * runStep + remainingSpace * 2 - (carry > 0 ? span <= carry ? span : carry : 0) + y;
               pileOffsets[pileNumber].lastCardY = y - remainingSpace;
               overflowAmount -= carry + (faceUpStep - runStep) * (span - 1);
               
               if (overflowAmount <= 0)
                  done = true;
            }
            else
            {
               // A one-card segment keeps loose spacing.
               positions[rawSkipped++] = y;
               
               if (span == 1)
                  positions[rawSkipped++] = y + remainingSpace;
               
               y = (span + 1) * remainingSpace + y;
               pileOffsets[pileNumber].lastCardY = y - remainingSpace;
            }
         }
      }
      else
      {
         index = 0;
         rawSkipped = 0;
      }
      
      // Cards left after squeezing, or the whole pile when nothing overflowed, follow at
      // remainingSpace. Without overflow that is faceUpStep: 3 cards from y 44 sit at 44, 74 and
      // 104, and lastCardY becomes 104.
      if (length - index > 0)
      {
         int i = length - index;
         int currentY = y;
         
         while (i > 0)
         {
            positions[rawSkipped] = currentY;
            
            currentY += remainingSpace;
            i--;
            rawSkipped++;
         }
         
         pileOffsets[pileNumber].lastCardY = (length - index) * remainingSpace + y - remainingSpace;
         return positions;
      }
      
      return positions;
   }
   
   /**
    * Draws one pile at colPos and moves colPos.x while doing so. drawStackAt passes a fresh point
    * from columnOrigin for this reason.
    */
   public void drawColumn(int index, ScreenPoint colPos)
   {
      final Pile column = game.getPiles().getPile(index);
      final int length = column.size();
      
      switch (column.getType())
      {
         // Type 0 shows one card back per started group of 10, placed leftward one columnStep
         // apart, each after the first with a shadow; 23 cards give 3 backs. During a drag with
         // flipped set, one back fewer is shown.
         case 0:
         {
            int hidden = column.size() / 10;
            
            if (length % 10 != 0)
               hidden++;
            
            if (dragging && flipped)
               hidden--;
            
            if (hidden > 0)
            {
               for (int i = 0; i < hidden; i++)
               {
                  if (i == 0)
                  {
                     cardRenderer.drawCardBack(
                        colPos.x, 
                        colPos.y, 
                        backId, 
                        1, 
                        1.0F, 
                        1.0F);
                  }
                  else
                  {
                     cardRenderer.drawShadow(
                        colPos.x + cardOffset.width / 2, 
                        colPos.y + cardOffset.height, 
                        0);
                     cardRenderer.drawCardBack(
                        colPos.x, 
                        colPos.y, 
                        backId, 
                        1, 
                        1.0F, 
                        1.0F);
                  }
                  
                  colPos.x -= columnStep;
               }
            }
            
            break;
         }
         
         // Type 1 draws face-down pile c + 10 at faceDownStep spacing, then the face-up cards at
         // the positions from layoutColumnCards.
         case 1:
         {
            final int pileDepth = game.getPiles().getPile(index - 2 + 12).size();
            
            if (pileDepth > 0)
            {
               int y = colPos.y;
               
               for (int i = 0; i < pileDepth; i++)
               {
                  cardRenderer.drawCardBack(colPos.x, y, backId, 1, 1, 1);
                  y += faceDownStep;
               }
            }
            
            final int[] steps = layoutColumnCards(index);
            boolean found = false;
            
            for (int i = 0; i < length; i++)
            {
               final Card card = game.getCardSet().getCard(column.get(i));
               
               // In preview, drawing stops at the card held in staging slot 12; that card and
               // those after it are drawn by drawDragStack.
               if (columnPreview && card.equals(stackCards[12]))
                  break;
               
               // Under control type 1 in state 1, on the unlocked selected pile, the cards from
               // hoverCard to the end are drawn with a factor of 0.7 instead of 1.
               if (!found && selectedColumn == index && !locked && game.getState() == 1 && view.getControlType() == 1 && card.equals(hoverCard))
                  found = true;
               
               if (found)
                  cardRenderer.drawCard(
                     colPos.x, 
                     steps[i], 
                     card.suit, 
                     card.rank - 1, 
                     cardTier, 
                     1, 
                     0.7F, 
                     1.0F);
               else
                  cardRenderer.drawCard(
                     colPos.x, 
                     steps[i], 
                     card.suit, 
                     card.rank - 1, 
                     cardTier, 
                     1, 
                     1, 
                     1);
            }
            
            break;
         }
         
         // Type 2 fans its complete groups of 13 leftward, showing each group's 13th card (index i
         // * 13 + 12), then the top card of any partial group at the leftmost spot.
         case 2:
         {
            if (length > 0)
            {
               final ScreenPoint stockPos = columnOrigin(0);
               final int stockSize = game.getPiles().getPile(0).size();
               int stockStacks = stockSize / 10;
               
               if (stockSize % 10 != 0)
                  stockStacks++;
               
               if (stockStacks == 0)
                  stockPos.x += cardSize.width;
               
               // The fan's room runs from pile 1's origin to the left edge of pile 0's stacks; an
               // empty pile 0 frees one more card width.
               final int scatterSpace = stockPos.x - stockStacks * columnStep - columnOrigin(1).x;
               int scatterGap = foundationSpread;
               int baseStacks = length / 13;
               int adjustedBase = 0;
               
               // The gap count is the number of groups minus one, plus one for a partial group or
               // a preview; 26 cards give 1 gap and 30 give 2. The gap fits the fan into the room,
               // is capped at foundationSpread, and drawing starts that many gaps right of colPos.
               if (baseStacks == 0)
                  adjustedBase = 0;
               else
               {
                  if (length % 13 != 0)
                     adjustedBase = baseStacks;
                  else
                     adjustedBase = baseStacks - 1;
               }
               
               if (columnPreview && baseStacks > 0)
                  adjustedBase++;
               
               if (adjustedBase > 0)
               {
                  scatterGap = (scatterSpace - cardSize.width) / adjustedBase;
                  
                  if (scatterGap > foundationSpread)
                     scatterGap = foundationSpread;
               }
               
               int startX = adjustedBase * scatterGap + colPos.x;
               
               for (int i = 0; i < baseStacks; i++)
               {
                  final Card card = game.getCardSet().getCard(column.get(i * 13 + 12));
                  
                  if (i == 0)
                     cardRenderer.drawCard(
                        startX, 
                        colPos.y, 
                        card.suit, 
                        card.rank - 1, 
                        cardTier, 
                        1, 
                        1, 
                        1);
                  else
                  {
                     cardRenderer.drawShadow(
                        cardOffset.width / 2 + startX, 
                        colPos.y + cardOffset.height, 
                        0);
                     cardRenderer.drawCard(
                        startX, 
                        colPos.y, 
                        card.suit, 
                        card.rank - 1, 
                        cardTier, 
                        1, 
                        1, 
                        1);
                  }
                  
                  startX -= scatterGap;
               }
               
               if (length % 13 != 0)
               {
                  final Card card = game.getCardSet().getCard(column.topCardId());
                  
                  if (baseStacks == 0)
                     cardRenderer.drawCard(
                        startX, 
                        colPos.y, 
                        card.suit, 
                        card.rank - 1, 
                        cardTier, 
                        1, 
                        1, 
                        1);
                  else
                  {
                     cardRenderer.drawShadow(
                        cardOffset.width / 2 + startX, 
                        colPos.y + cardOffset.height, 
                        0);
                     cardRenderer.drawCard(
                        startX, 
                        colPos.y, 
                        card.suit, 
                        card.rank - 1, 
                        cardTier, 
                        1, 
                        1, 
                        1);
                  }
               }
            }
            
            break;
         }
         
         default:
            break;
      }
   }
   
   @Override
   public void animateCardMove(int card, int destColumn, boolean redo, AnimatorListener listener)
   {
      // The duration depends on the state: 400 ms in state 5, 150 in 6, 120 in 7 and 200
      // otherwise. The shared first move animation is restarted with the new card and target, then
      // added with the listener to the sequence the view runs.
      final int phase = game.getState();
      int duration;
      
      switch (phase)
      {
         case 5:
            duration = 400;
            break;
         
         case 6:
            duration = 150;
            break;
         
         case 7:
            duration = 120;
            break;
         
         default:
            duration = 200;
            break;
      }
      
      final DragMoveAnimation move = moveAnimations[0];
      move.start(card, destColumn, redo);
      move.setStartTime(System.currentTimeMillis());
      move.setDuration(duration);
      move.setFillEnabled(true);
      move.setFillBefore(false);
      
      if (phase == 5)
         move.setInterpolator(new LinearInterpolator());
      else
         move.setInterpolator(new LinearInterpolator());
      
      animations.addAnimation(move);
      animations.addAction(listener);
      view.setAnimationSequence(animations);
      animations.start();
   }
   
   @Override
   public void animateStackMove(int cardCount, boolean redo, AnimatorListener listener)
   {
      // Builds a new stack-move animation on each call. With fill-before on, it shows its first
      // frame even before its start time.
      final StackMoveAnimation move = new StackMoveAnimation(this, cardCount, redo);
      move.setStartTime(System.currentTimeMillis());
      move.setFillEnabled(true);
      move.setFillBefore(true);
      move.setInterpolator(new LinearInterpolator());
      animations.addAnimation(move);
      animations.addAction(listener);
      view.setAnimationSequence(animations);
      animations.start();
   }
   
   void animateMove(int look, int column, int count, AnimatorListener listener)
   {
      // Chains two steps. The move starts 100 ms from now, runs 400 ms and holds its end state
      // through fill-after; the fade starts exactly when the move ends and runs 400 ms with
      // deceleration. The listener is queued after both.
      final CardMoveAnimation move = new CardMoveAnimation(this);
      final FadeAnimation fade = new FadeAnimation(this);
      final FillAfterResetListener stepTracker = new FillAfterResetListener(this);
      move.setMove(look, column, count);
      move.setStartTime(System.currentTimeMillis() + 100);
      move.setDuration(400);
      move.setFillEnabled(true);
      move.setFillBefore(false);
      move.setFillAfter(true);
      move.setInterpolator(new LinearInterpolator());
      move.setAnimationListener(stepTracker);
      animations.addAnimation(move);
      fade.setStartTime(move.getStartTime() + move.getDuration());
      fade.setDuration(400);
      fade.setFillEnabled(true);
      fade.setFillBefore(false);
      fade.setInterpolator(new DecelerateInterpolator());
      animations.addAnimation(fade);
      animations.addAction(listener);
      view.setAnimationSequence(animations);
      animations.start();
   }
   
   @Override
   public void animateDealFromStock(boolean stop, AnimatorListener listener)
   {
      // The listener is wrapped, together with stop, in a DealCompletionCallback instead of being
      // queued directly.
      final DealAnimation deal = new DealAnimation(this, stop);
      deal.setStartTime(System.currentTimeMillis());
      deal.setFillEnabled(true);
      deal.setFillBefore(true);
      deal.setInterpolator(new LinearInterpolator());
      animations.addAnimation(deal);
      animations.addAction(new DealCompletionCallback(this, stop, listener));
      view.setAnimationSequence(animations);
      animations.start();
   }
   
   @Override
   public void animateDeal(AnimatorListener listener)
   {
      // Sets up eight flights from pile 1, one per group of 13, reading card i * 13 + 12 of each
      // group, so pile 1 must hold at least 104 cards. Start points use fan spacing like
      // drawColumn's type-2 case, measured here up to the right edge of pile 0.
      flights.clear();
      final ScreenPoint startPos = columnOrigin(1);
      final Pile stock = game.getPiles().getPile(1);
      final int stockSteps = stock.size();
      final ScreenPoint endPos = columnOrigin(0);
      final int startRightBound = endPos.x + cardSize.width - startPos.x;
      int scatterGap = foundationSpread;
      int baseStacks = stockSteps / 13;
      int adjustedBase = 0;
      
      if (baseStacks == 0)
         adjustedBase = 0;
      else
      {
         if (stockSteps % 13 != 0)
            adjustedBase = baseStacks;
         else
            adjustedBase = baseStacks - 1;
      }
      
      if (columnPreview && baseStacks > 0)
         adjustedBase++;
      
      if (adjustedBase > 0)
      {
         scatterGap = (startRightBound - cardSize.width) / adjustedBase;
         
         if (scatterGap > foundationSpread)
            scatterGap = foundationSpread;
      }
      
      int startX = startPos.x + adjustedBase * scatterGap;
      
      // Groups fill the flight array from the end: group 0 goes to flyAnimations[7], which is
      // paused, and group 7 to flyAnimations[0]. Each flight starts at the centre of its fanned
      // card.
      for (int i = 0; i < flyAnimations.length; i++)
      {
         final CardFlyAnimation anim = flyAnimations[flyAnimations.length - 1 - i];
         final int suit = game.getCardSet().getCard(stock.get(i * 13 + 12)).suit;
         anim.setup(
            startX + cardSize.width * 0.5F, 
            startPos.y + cardSize.height * 0.5F, 
            suit, 
            cardTier, 
            backId);
         anim.setCardCount(13);
         
         if (i == 0)
            anim.pause();
         
         startX -= scatterGap;
         flights.add(anim);
      }
      
      // Only the first two flights are added to the sequence. The first starts 100 ms from now and
      // the second 400 ms before the first ends; the others are tied to them through the follower
      // links set in the constructor.
      final long start = System.currentTimeMillis() + 100L;
      flyAnimations[0].setStartTime(start);
      final CardFlyAnimation rear = flyAnimations[1];
      final long end = start + flyAnimations[0].getDuration();
      rear.setStartTime(end - 400L);
      animations.addAnimation(flyAnimations[0]);
      animations.addAnimation(flyAnimations[1]);
      animations.addAction(listener);
      view.setAnimationSequence(animations);
      animations.start();
   }
   
   @Override
   public void animateStackSteps(IntTripleStack pathSteps, int[] information, AnimatorListener listener)
   {
      // Starts the stepping chain by calling its end callback directly, without waiting for an
      // animation. dirty is cleared first.
      final AnimatorListener step = new CardMoveStepper(this, pathSteps, listener, information);
      dirty = false;
      step.onAnimationEnd(animations);
   }
   
   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height)
   {
      // Layout comes first because buffer sizes and pile positions depend on it. Every
      // size-dependent buffer is freed: drawDragStack rebuilds dragBuffer on demand, and
      // frameBuffer is recreated here at the new size.
      updateLayout();
      GLES20.glViewport(0, 0, width, height);
      cardRenderer.setSize(width, height);
      
      if (dragBuffer != null)
      {
         dragBuffer.destroy();
         dragBuffer = null;
      }
      
      if (overlayBuffer != null)
      {
         overlayBuffer.destroy();
         overlayBuffer = null;
      }
      
      if (offscreen != null)
      {
         offscreen.destroy();
         offscreen = null;
      }
      
      if (frameBuffer != null)
      {
         frameBuffer.destroy();
         frameBuffer = null;
      }
      
      frameBuffer = new FrameBuffer(width, height);
      frameBuffer.create();
      Log.i("FRAME BUFFER", "Created@" + frameBuffer.getId() + "(" + width + "," + height + ")");
      // Flags the background rebuild and a full repaint for the next frame. The loop then flags
      // all twelve piles and lays out the tableau.
      onContentChanged();
      
      for (int i = 0; i < 12; i++)
         queueColumnRedraw(i);
   }
   
   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config)
   {
      // A new EGL context keeps no GL objects from an earlier one, so every object that already
      // exists is loaded again. Objects not yet created are left for updateLayout.
      if (shaderProgram != null)
         shaderProgram.load();
      
      if (shadowShader != null)
         shadowShader.load();
      
      if (cardRenderer != null)
         cardRenderer.load();
      
      if (backgroundTexture != null)
         backgroundTexture.load();
   }
   
   @Override
   public void onLayoutDone()
   {
      
   }
   
   @Override
   public void setBackId(int id)
   {
      backId = id;
   }
   
   @Override
   public Card getHoverCard()
   {
      return hoverCard;
   }
   
   @Override
   public boolean isDragVisible()
   {
      return selecting || showOverlay;
   }
   
   @Override
   public boolean isDragActive()
   {
      return dragActive;
   }
   
   @Override
   public void clearDragActive()
   {
      dragActive = false;
   }
   
   // Returns the pile under the point, or 100 if there is none.
   @Override
   public int findColumnAt(int x, int y, boolean checkBottom)
   {
      int result = 100;
      int column = 11;
      final ScreenRect stockArea = new ScreenRect(tableauLeft + 2, bottomY + 1, getWidth() - (tableauLeft + 2) * 2, cardSize.height);
      
      // In portrait, the bottom strip below bottomY holds pile 0 at its right end. A point in the
      // strip at or right of pile 0's leftmost stack returns 0; any other point in the strip
      // returns 100.
      if (orientation == 1 && contains(x, y, stockArea))
      {
         stockArea.x = stockLeft - columnStep * 4;
         
         if (stockArea.x <= x)
            result = 0;
      }
      else
      {
         final ScreenRect tableau = new ScreenRect(tableauLeft, tableauTop, getWidth() - tableauLeft * 2, bottomY - tableauTop);
         
         if (contains(x, y, tableau))
         {
            // Shifting left by half a gap puts pile boundaries in the middle of the gaps. With
            // tableauLeft 10, a gap of 8 and a width of 100, x 250 gives (250 - 6) / 108 = 2,
            // which is pile 4.
            if (columnGap > 0)
               tableau.x -= columnGap / 2;
            
            if (x - tableau.x < (9 - hiddenColumns) * (columnGap + cardSize.width))
               column = (x - tableau.x) / (columnGap + cardSize.width) + 2;
            else
            {
               // Piles past the first 9 - hiddenColumns are one pixel further apart, matching
               // columnOrigin. A point past the last pile falls back to pile 11.
               tableau.x += (9 - hiddenColumns) * (columnGap + cardSize.width);
               final int first = 9 - hiddenColumns + 2;
               final int candidate = (x - tableau.x) / (columnGap + cardSize.width + 1) + first;
               
               if (candidate <= 11)
                  column = candidate;
            }
            
            // With checkBottom, a point below the pile's lowest card returns 100. When the pile
            // and its face-down pile are both empty, the limit is the pile's origin.
            if (checkBottom)
            {
               int bottom = pileOffsets[column - 2].lastCardY;
               
               if (game.getPiles().getPile(column).size() != 0)
                  bottom += cardSize.height;
               else if (game.getPiles().getPile(column - 2 + 12).size() != 0)
                  bottom += cardSize.height;
               
               if (bottom < y)
                  return result;
            }
            
            result = column;
         }
      }
      
      return result;
   }
   
   public ScreenPoint columnOrigin(int column)
   {
      // Returns a new point on each call, so callers may change it. In portrait, pile 0 sits at
      // stockLeft on the right of the bottom row and pile 1 at tableauLeft; in landscape both sit
      // in the panel at stockPos, with pile 0 at its right end.
      final ScreenPoint pos = new ScreenPoint(0, 0);
      
      if (column == 0)
      {
         if (orientation == 1)
         {
            pos.x = stockLeft;
            pos.y = getHeight() - (cardSize.height - margin.height) - 
               (config.hasSystemBar ? config.systemBarHeight : 0);
         }
         else
         {
            pos.x = stockPos.x + panelPos.width - (cardSize.width - margin.width);
            pos.y = stockPos.y - margin.height;
         }
      }
      else if (column == 1)
      {
         if (orientation == 1)
         {
            pos.x = tableauLeft;
            pos.y = getHeight() - (cardSize.height - margin.height) - 
               (config.hasSystemBar ? config.systemBarHeight : 0);
         }
         else
         {
            pos.x = stockPos.x - margin.width;
            pos.y = stockPos.y - margin.height;
         }
      }
      else
      {
         pos.x = tableauLeft + (column - 2) * (columnGap + cardSize.width);
         // Tableau piles past the first 9 - hiddenColumns move right one pixel per step. With
         // hiddenColumns 3, pile 10 is offset by 8 - 6 = 2 pixels.
         final int offset = column - 2 - (9 - hiddenColumns);
         
         if (offset > 0)
            pos.x = offset + pos.x;
         
         pos.y = tableauTop;
      }
      
      return pos;
   }
   
   public void drawStackAt(int column)
   {
      drawColumn(column, columnOrigin(column));
   }
   
   private void drawDragStack()
   {
      // Draws in one of three ways, tried in order: the dealt cards in flight while dragging, the
      // selected stack, or the staged preview cards. Nothing is drawn unless the state is 2, 6 or
      // 7 or dragging is set.
      final int phase = game.getState();
      
      if (phase != 2 && phase != 7 && phase != 6 && !dragging)
         return;
      
      if (dragging)
      {
         GLES20.glEnable(GLES20.GL_BLEND);
         GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
         
         for (int i = 0; i < animPositions.length; i++)
         {
            if (!animating[i])
               continue;
            
            if (flipAngles[i] == 180)
            {
               cardRenderer.drawShadow(
                  animPositions[i].x + cardOffset.width, 
                  animPositions[i].y + cardOffset.height, 
                  0);
            }
            
            final Card card = dealCards[i];
            
            if (flipAngles[i] != 360)
               cardRenderer.drawFlippingCard(
                  animPositions[i].x, 
                  animPositions[i].y, 
                  flipAngles[i], 
                  card.suit, 
                  card.rank - 1, 
                  cardTier, 
                  backId, 
                  1, 
                  1);
            else
               cardRenderer.drawCard(
                  animPositions[i].x, 
                  animPositions[i].y, 
                  card.suit, 
                  card.rank - 1, 
                  cardTier, 
                  1, 
                  1, 
                  1);
         }
         
         return;
      }
      
      if (!columnPreview)
      {
         final ScreenPoint pos = columnOrigin(selectedColumn);
         final Pile column = game.getPiles().getPile(selectedColumn);
         final Pile dragSrc = game.getSelection();
         
         if (dragSrc.size() != 0)
         {
            final int length = column.size();
            int step = faceUpStep;
            
            // The stack is placed one faceUpStep below the pile's lowest card, or one faceDownStep
            // below the last face-down card when no face-up cards remain. It is then lifted by
            // liftOffset on both axes.
            if (column.getType() == 1)
            {
               step = faceUpStep;
               pos.y = pileOffsets[selectedColumn - 2].lastCardY;
               
               if (length > 0)
               {
                  pos.y += step;
                  
                  if (step != faceUpStep)
                  {
                  }
               }
               else if (game.getPiles().getPile(selectedColumn - 2 + 12).size() > 0)
                  pos.y += faceDownStep;
            }
            
            pos.x += liftOffset;
            pos.y += liftOffset;
            // set when the dragged stack has to be rendered into the drag buffer first
            boolean flag;
            
            // While selecting, the stack is drawn once into dragBuffer at minus margin so its
            // border fits inside the buffer. After that only the buffer is copied, at dragPoint
            // plus margin.
            if (selecting)
            {
               if (column.getType() == 1)
                  step = faceUpStep;
               
               if (dragReset || dragBuffer == null)
               {
                  pos.x = -margin.width;
                  pos.y = -margin.height;
                  flag = true;
               }
               else
               {
                  pos.x = dragPoint.x + margin.width;
                  pos.y = dragPoint.y + margin.height;
                  flag = false;
               }
            }
            else
               flag = false;
            
            try
            {
               if (flag)
               {
                  if (dragBuffer == null)
                     buildDragBuffer();
                  
                  GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dragBuffer.getId());
                  GLES20.glClearColor(0, 0, 0, 0);
                  GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                  final Texture tex = dragBuffer.getTexture();
                  final int texw = tex.getWidth();
                  final int texh = tex.getHeight();
                  // Viewport and renderer size follow the buffer during the render and are
                  // restored in the finally block, so a failure does not leave later drawing aimed
                  // at the buffer.
                  GLES20.glViewport(0, 0, texw, texh);
                  cardRenderer.setSize(texw, texh);
                  GLES20.glDisable(GLES20.GL_BLEND);
               }
               else
               {
                  GLES20.glEnable(GLES20.GL_BLEND);
                  GLES20.glBlendFunc(
                     GLES20.GL_SRC_ALPHA, 
                     GLES20.GL_ONE_MINUS_SRC_ALPHA);
               }
               
               if (!selecting || flag)
               {
                  final int copyCount = dragSrc.size();
                  // The shadow height is (copyCount - 1) * step for two or more cards and 0 for
                  // one card; 4 cards at a step of 30 give 90.
                  final int shadowHeight = copyCount > 1 ? (0 > copyCount - 1 ? copyCount - 1 : 0) + (copyCount - 1) * step : 0;
                  cardRenderer.drawShadow(
                     pos.x + cardOffset.width, 
                     pos.y + cardOffset.height, 
                     shadowHeight);
                  int copies = pos.y;
                  
                  for (int i = 0; i < copyCount; i++)
                  {
                     // Selection elements are drawn last index first, each one step lower than the
                     // one before.
                     final Card card = game.getCardSet().getCard(dragSrc.get(copyCount - 1 - i));
                     cardRenderer.drawCard(
                        pos.x, 
                        copies, 
                        card.suit, 
                        card.rank - 1, 
                        cardTier, 
                        0, 
                        0.7F, 
                        1.0F);
                     copies += step;
                  }
               }
            }
            finally
            {
               if (flag)
               {
                  GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                  final int w = config.screenSize.width;
                  final int h = config.screenSize.height;
                  cardRenderer.setSize(w, h);
                  GLES20.glViewport(0, 0, w, h);
                  dragReset = false;
                  pos.x = dragPoint.x + margin.width;
                  pos.y = dragPoint.y + margin.height;
               }
            }
            
            if (selecting)
            {
               final Texture texture = dragBuffer.getTexture();
               final int texw = texture.getWidth();
               final int texh = texture.getHeight();
               GLES20.glEnable(GLES20.GL_BLEND);
               // The buffer copy is blended with source factor one.
               GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
               cardRenderer.drawTextureRegion(pos.x, pos.y, texture, 0, 0, texw, texh, 1.0F);
            }
         }
         
         return;
      }
      
      // Preview: trailing staged, unhighlighted slots from 12 downward are drawn without shadows.
      // Once a highlighted or unstaged slot breaks that run, the remaining staged, unhighlighted
      // slots get shadows while pile 1 has cards.
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      int i;
      
      for (i = stackPoints.length - 1; i >= 0 && !stackHighlight[i] && staged[i]; i--)
      {
         final Card card = stackCards[i];
         cardRenderer.drawCard(
            stackPoints[i].x, 
            stackPoints[i].y, 
            card.suit, 
            card.rank - 1, 
            cardTier, 
            1, 
            1, 
            1);
      }
      
      for (; i >= 0; i--)
      {
         if (!stackHighlight[i] && staged[i])
         {
            final Card card = stackCards[i];
            
            if (game.getPiles().getPile(1).size() > 0)
               cardRenderer.drawShadow(
                  stackPoints[i].x + cardOffset.width / 2, 
                  stackPoints[i].y + cardOffset.height, 
                  0);
            
            cardRenderer.drawCard(
               stackPoints[i].x, 
               stackPoints[i].y, 
               card.suit, 
               card.rank - 1, 
               cardTier, 
               1, 
               1, 
               1);
         }
      }
      
      // Highlighted slots are drawn last, above the rest, with a factor of 0.7 and a shadow offset
      // of a full cardOffset.width instead of half.
      if (previewOnTop)
      {
         for (int j = stackPoints.length - 1; j >= 0; j--)
         {
            if (!stackHighlight[j])
               continue;
            
            final Card card = stackCards[j];
            cardRenderer.drawShadow(
               stackPoints[j].x + cardOffset.width, 
               stackPoints[j].y + cardOffset.height, 
               0);
            cardRenderer.drawCard(
               stackPoints[j].x, 
               stackPoints[j].y, 
               card.suit, 
               card.rank - 1, 
               cardTier, 
               1, 
               0.7F, 
               1.0F);
         }
      }
      else
      {
         for (int j = 0; j < stackPoints.length; j++)
         {
            if (!stackHighlight[j])
               continue;
            
            final Card card = stackCards[j];
            cardRenderer.drawShadow(
               stackPoints[j].x + cardOffset.width, 
               stackPoints[j].y + cardOffset.height, 
               0);
            cardRenderer.drawCard(
               stackPoints[j].x, 
               stackPoints[j].y, 
               card.suit, 
               card.rank - 1, 
               cardTier, 
               1, 
               0.7F, 
               1.0F);
         }
      }
   }
   
   private void drawDraggedCard()
   {
      // In state 5 while selecting, the selection's top card is drawn at dragPoint, turned by
      // dragAngle.
      if (selecting && game.getState() == 5)
      {
         final Card card = game.getCardSet().getCard(game.getSelection().topCardId());
         cardRenderer.drawFlippingCard(
            dragPoint.x, 
            dragPoint.y, 
            dragAngle, 
            card.suit, 
            card.rank - 1, 
            cardTier, 
            backId, 
            1, 
            1);
      }
   }
   
   private void drawFlights()
   {
      // Flights are drawn only in state 3 while the sequence runs, in the order animateDeal added
      // them.
      if (game.getState() == 3 && animations.isRunning())
      {
         for (CardFlyAnimation anim : flights)
            anim.drawFrame();
      }
   }
   
   @Override
   protected void updateLayout()
   {
      super.updateLayout();
      // Orientation 0 means a screen wider than tall. The screen class picks one of three tiers,
      // each with its own base card size and minimum steps. Base sizes are created only when the
      // tier changes, because cardSize is then adjusted in place on every call.
      orientation = config.screenSize.width > config.screenSize.height ? 0 : 1;
      final int tier = sizeTier;
      
      if (config.screenClass >= 5)
      {
         sizeTier = 5;
         
         if (tier != sizeTier)
         {
            cardSize = new CardSize(184, 284);
            baseSize = new CardSize(184, 284);
            stackDepth = 4;
            tableSize = new CardSize(200, 300);
            maxSize = new CardSize(200, 300);
            margin = new CardSize(0, 0);
            largeSize = new CardSize(228, 328);
            cardOffset = new CardSize(20, 20);
         }
         
         topInset = 8;
         sideInset = 0;
         
         if (config.hasSystemBar)
         {
            topInset += config.systemBarHeight;
            sideInset += config.systemBarWidth;
         }
         
         // tableWidth and gapWidth are the largest and smallest card widths the screen allows. The
         // call with width and height swapped feeds maxWidth and minHeight.
         final int[] tableSizes = computeColumnSizes(
            config.screenSize.width, 
            config.screenSize.height, 
            orientation, 
            config.screenClass);
         tableWidth = tableSizes[0];
         gapWidth = tableSizes[1];
         
         final int[] maxSizes = computeColumnSizes(
            config.screenSize.height, 
            config.screenSize.width, 
            orientation == 1 ? 0 : 1, 
            config.screenClass);
         
         maxWidth = Math.max(tableWidth, maxSizes[0]);
         minHeight = Math.min(gapWidth, maxSizes[1]);
         float scale = 0.0F;
         
         // A negative saved scale means none is stored, and 1.0 is used instead.
         if (orientation == 0)
            scale = settings.landscapeScale < 0 ? super.scaleFor(1.0F) : super.scaleFor(settings.landscapeScale);
         else
            scale = settings.portraitScale < 0 ? super.scaleFor(1.0F) : super.scaleFor(settings.portraitScale);
         
         // The scale moves the width between gapWidth at 0 and tableWidth at 1; 60 and 120 at 0.5
         // give 90. The height keeps the base aspect, truncated: 90 * 284 / 184 = 138.
         cardSize.width = Math.round(scale * (tableWidth - gapWidth)) + gapWidth;
         cardSize.height = baseSize.height * cardSize.width / baseSize.width;
         cardOffset.width = Math.round(cardSize.width * 0.1F);
         cardOffset.height = cardOffset.width;
         // Spacings are fractions of the card height; a 138 px card gives a faceUpStep of 41 and a
         // minFaceUpStep of 4.
         faceUpStep = Math.round(cardSize.height * 0.3F);
         minFaceUpStep = Math.round(cardSize.height * 0.03F);
         columnStep = Math.max(8, Math.round(cardSize.width * 0.087F));
         columnStep *= orientation == 1 ? 2 : 1;
         foundationSpread = Math.round(cardSize.width * 0.42F);
         faceDownStep = Math.max(8, Math.round(cardSize.height * 0.0333F));
         tableauTop = Math.max(topInset, Math.round(cardSize.height * 0.036F));
         liftOffset = Math.max(4, Math.round(cardSize.height * 0.0333F));
         // ratio is the card height in inches. Below 0.8 inch, half the shortfall in pixels
         // becomes bottomPadding, capped at a third of the height: 138 px at 320 dpi gives (0.8 -
         // 0.431) * 320 ≈ 118, half of which is 59, capped to 46.
         final float ratio = (float)cardSize.height / config.dpi;
         bottomPadding = ratio > 0.8F ? 0 : Math.min(
            cardSize.height / 3, 
            (int)Math.round((0.8 - ratio) * config.dpi) / 2);
      }
      else if (config.screenClass >= 3)
      {
         sizeTier = 4;
         
         if (tier != sizeTier)
         {
            cardSize = new CardSize(92, 142);
            baseSize = new CardSize(92, 142);
            stackDepth = 2;
            tableSize = new CardSize(100, 150);
            maxSize = new CardSize(100, 150);
            margin = new CardSize(0, 0);
            largeSize = new CardSize(114, 164);
            cardOffset = new CardSize(10, 10);
         }
         
         topInset = 4;
         sideInset = 0;
         
         if (config.hasSystemBar)
         {
            topInset += config.systemBarHeight;
            sideInset += config.systemBarWidth;
         }
         
         final int[] tableSizes = computeColumnSizes(
            config.screenSize.width, 
            config.screenSize.height, 
            orientation, 
            config.screenClass);
         tableWidth = tableSizes[0];
         gapWidth = tableSizes[1];
         float scale = 0.0F;
         
         if (orientation == 0)
            scale = settings.landscapeScale < 0 ? super.scaleFor(1.0F) : super.scaleFor(settings.landscapeScale);
         else
            scale = settings.portraitScale < 0 ? super.scaleFor(1.0F) : super.scaleFor(settings.portraitScale);
         
         cardSize.width = Math.round(scale * (tableWidth - gapWidth)) + gapWidth;
         cardSize.height = baseSize.height * cardSize.width / baseSize.width;
         cardOffset.width = Math.round(cardSize.width * 0.1F);
         cardOffset.height = cardOffset.width;
         faceUpStep = Math.round(cardSize.height * 0.3F);
         minFaceUpStep = Math.round(cardSize.height * 0.03F);
         columnStep = Math.max(4, Math.round(cardSize.width * 0.087F));
         columnStep *= orientation == 1 ? 2 : 1;
         foundationSpread = Math.round(cardSize.width * 0.42F);
         faceDownStep = Math.max(4, Math.round(cardSize.height * 0.0333F));
         tableauTop = Math.max(topInset, Math.round(cardSize.height * 0.036F));
         liftOffset = Math.max(2, Math.round(cardSize.height * 0.0333F));
         final float ratio = (float)cardSize.height / config.dpi;
         bottomPadding = ratio > 0.8F ? 0 : Math.min(
            cardSize.height / 3, 
            (int)Math.round((0.8 - ratio) * config.dpi) / 2);
      }
      else
      {
         sizeTier = 3;
         
         if (tier != sizeTier)
         {
            cardSize = new CardSize(46, 71);
            baseSize = new CardSize(46, 71);
            stackDepth = 1;
            tableSize = new CardSize(50, 75);
            maxSize = new CardSize(50, 75);
            margin = new CardSize(0, 0);
            largeSize = new CardSize(56, 82);
            cardOffset = new CardSize(5, 5);
         }
         
         topInset = 2;
         sideInset = 0;
         
         if (config.hasSystemBar)
         {
            topInset += config.systemBarHeight;
            sideInset += config.systemBarWidth;
         }
         
         final int[] tableSizes = computeColumnSizes(
            config.screenSize.width, 
            config.screenSize.height, 
            orientation, 
            config.screenClass);
         tableWidth = tableSizes[0];
         gapWidth = tableSizes[1];
         float scale = 0.0F;
         
         if (orientation == 0)
            scale = settings.landscapeScale < 0 ? super.scaleFor(1.0F) : super.scaleFor(settings.landscapeScale);
         else
            scale = settings.portraitScale < 0 ? super.scaleFor(1.0F) : super.scaleFor(settings.portraitScale);
         
         cardSize.width = Math.round(scale * (tableWidth - gapWidth)) + gapWidth;
         cardSize.height = baseSize.height * cardSize.width / baseSize.width;
         cardOffset.width = Math.round(cardSize.width * 0.1F);
         cardOffset.height = cardOffset.width;
         faceUpStep = Math.round(cardSize.height * 0.31F);
         minFaceUpStep = Math.round(cardSize.height * 0.031F);
         columnStep = Math.max(3, Math.round(cardSize.width * 0.1F));
         columnStep *= orientation == 1 ? 2 : 1;
         foundationSpread = Math.round(cardSize.width * 0.42F);
         faceDownStep = Math.max(3, Math.round(cardSize.height * 0.0333F));
         tableauTop = Math.max(topInset, Math.round(cardSize.height * 0.036F));
         liftOffset = Math.max(2, Math.round(cardSize.height * 0.0333F));
         final float ratio = (float)cardSize.height / config.dpi;
         bottomPadding = ratio > 0.8F ? 0 : Math.min(
            cardSize.height / 3, 
            (int)Math.round((0.8 - ratio) * config.dpi) / 2);
      }
      
      // The shader, gradient and card renderer are recreated for a new tier or when none exists
      // yet, and the card back is then applied again.
      if ((tier != sizeTier) || (cardRenderer == null))
      {
         if (shaderProgram != null)
            shaderProgram.unload();
         
         if (shadowShader != null)
            shadowShader.unload();
         
         if (cardRenderer != null)
            cardRenderer.unload();
         
         if (sizeTier == 5)
         {
            try
            {
               shaderProgram = new ShaderProgram(config.activity);
               shadowShader = new GradientShader(config.activity);
               cardRenderer = new CardRenderer(config.activity, config.dpi);
               requestSurfaceRefresh();
               shaderProgram.load();
               shadowShader.load();
               cardRenderer.load();
            }
            catch (Exception e)
            { 
            }
         }
         else if (sizeTier == 4)
         {
            try
            {
               shaderProgram = new ShaderProgram(config.activity);
               shadowShader = new GradientShader(config.activity);
               cardRenderer = new CardRenderer(config.activity, config.dpi);
               requestSurfaceRefresh();
               shaderProgram.load();
               shadowShader.load();
               cardRenderer.load();
            }
            catch (Exception e)
            { 
            }
         }
         else if (sizeTier == 3)
         {
            try
            {
               shaderProgram = new ShaderProgram(config.activity);
               shadowShader = new GradientShader(config.activity);
               cardRenderer = new CardRenderer(config.activity, config.dpi);
               requestSurfaceRefresh();
               shaderProgram.load();
               shadowShader.load();
               cardRenderer.load();
            }
            catch (Exception e)
            { 
            }
         }
         
         setBackId(settings.backId);
      }
      
      // With margin set to the negated border, tableSize is the card plus one border on each side,
      // e.g. 108 wide for a 100 px card with a 4 px border.
      cardRenderer.setCardSize(cardSize.width, cardSize.height);
      margin.width = -cardRenderer.getBorder();
      margin.height = -cardRenderer.getBorder();
      tableSize.width = cardSize.width - margin.width * 2;
      tableSize.height = cardSize.height - margin.height * 2;
      final int w = getWidth();
      // extra is the width left after ten cards and the side insets. Above 10 px it becomes ten
      // gaps, with the leftover plus one gap split over both sides; 80 px gives a gap of 8 and a
      // tableauLeft of 4.
      final int extra = w - cardSize.width * 10 - sideInset * 2;
      
      if (extra > 10)
      {
         columnGap = extra / 10;
         hiddenColumns = 0;
         tableauLeft = (extra % 10 + columnGap) / 2 + sideInset;
      }
      else
      {
         // Otherwise nine gaps are used. Java's division truncates toward zero, so a negative
         // extra leaves a negative remainder, which lowers the gap by one and becomes
         // hiddenColumns: -20 gives -2 with remainder -2, then a gap of -3 with 7 hidden columns.
         columnGap = extra / 9;
         int missing = extra % 9;
         
         if (missing < 0)
         {
            columnGap--;
            missing += 9;
            hiddenColumns = missing;
            tableauLeft = 0;
         }
         else
         {
            // A small non-negative remainder is centred, with the left side rounded up; a
            // remainder of 1 gives a tableauLeft of 1.
            hiddenColumns = 0;
            tableauLeft = missing / 2;
            
            if (missing % 2 != 0)
               tableauLeft++;
         }
      }
      
      // Portrait keeps a card row free at the bottom for piles 0 and 1.
      if (orientation == 1)
         bottomY = getHeight() - tableSize.height + margin.height - 
            (config.hasSystemBar ? config.systemBarHeight : 0);
      else
         bottomY = getHeight() - (config.hasSystemBar ? config.systemBarHeight : 0);
      
      // The landscape panel holds two cards plus eight column steps and sits against the
      // bottom-right corner.
      stockLeft = w - cardSize.width - tableauLeft;
      panelWidth = cardSize.width * 2 + columnStep * 4 + columnStep * 4;
      panelPos.width = panelWidth;
      panelPos.height = tableSize.height;
      stockPos.x = getWidth() - panelPos.width;
      stockPos.y = getHeight() - tableSize.height;
   }
   
   final void buildDragBuffer()
   {
      if (dragBuffer != null)
         dragBuffer.destroy();
      
      // Sized for tableWidth, the largest card this tier can show, so the buffer fits any scale.
      // The renderer's card size is switched to measure the border at that size, then set back to
      // the current card size. For tableWidth 120 with a 92 x 142 base, tableH is 185 and twelve
      // steps add 12 * 56 = 672 before the border and margin.
      final int w = tableWidth;
      final int tableH = baseSize.height * tableWidth / baseSize.width;
      final int gapW = gapWidth;
      final int gapH = baseSize.height * gapWidth / baseSize.width;
      cardRenderer.setCardSize(w, tableH);
      final int border = cardRenderer.getBorder();
      cardRenderer.setCardSize(gapW, gapH);
      cardRenderer.setCardSize(cardSize.width, cardSize.height);
      final int stockMargin = Math.round(w * 0.1F);
      // room for the largest card plus twelve overlapping face-up cards
      final int h = Math.min(getHeight(), tableH + Math.round(tableH * 0.3F) * 12 + border * 2 + stockMargin);
      dragBuffer = new FrameBuffer(w + border * 2 + stockMargin, h, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
      dragBuffer.create();
   }
   
   private int[] computeColumnSizes(int screenWidth, int screenHeight, int orientation, int screenClass)
   {
      final int[] result = new int[2];
      // result[0] is a tenth of the usable width minus 2 * ceil(stackDepth * that tenth / (2 *
      // stackDepth + base width)). A width of 1080 with stackDepth 2 and base width 92 gives 108 -
      // 2 * ceil(216 / 96) = 102.
      final int availWidth = (screenWidth - sideInset * 2) / 10;
      final int colWidth = availWidth - (int)Math.ceil(
         (float)(stackDepth * availWidth) / 
         (stackDepth * 2 + baseSize.width)) * 2;
      int colHeight = 0;
      
      if (screenClass >= 3)
      {
         // Converts a sixth of the height (5.5 parts on smaller classes) to a width through the
         // base aspect, capped at a fraction of result[0] that depends on orientation. In
         // portrait, 1920 px with a 92 x 142 base gives 207, capped to 102 * 3 / 4 = 76.
         final int fitted = (int)(screenHeight / 6.0F * ((float)baseSize.width / baseSize.height));
         
         if (orientation == 0)
            colHeight = Math.min(fitted, colWidth / 2);
         else
            colHeight = Math.min(fitted, colWidth * 3 / 4);
      }
      else
      {
         colHeight = (int)(screenHeight / 5.5F * ((float)baseSize.width / baseSize.height));
         
         if (orientation == 1)
            colHeight = Math.min(colHeight, colWidth * 4 / 5);
      }
      
      result[0] = colWidth;
      result[1] = colHeight;
      
      return result;
   }
   
   @Override
   public float scaleFor(float value)
   {
      // Stores the base class's result as the saved scale for the current orientation, queues
      // ScaleChangedTask, relays out and rebuilds. updateLayout calls super.scaleFor rather than
      // this method, so no recursion occurs.
      final float scale = super.scaleFor(value);
      
      if (orientation == 0)
         settings.landscapeScale = scale;
      else
         settings.portraitScale = scale;
      
      final ScaleChangedTask pass = new ScaleChangedTask(this);
      view.enqueue(pass);
      updateLayout();
      rebuildFrame();
      
      return scale;
   }
   
   @Override
   public void rebuildFrame()
   {
      // Does nothing before the surface has a width. Otherwise it flags a full repaint and lays
      // out tableau piles 2 to 11 so pileOffsets matches the new metrics before a frame is
      // requested.
      if (getWidth() != 0)
      {
         pendingFrameRedraw = true;
         
         for (int i = 0; i < 10; i++)
            layoutColumnCards(i + 2);
         
         refresh();
      }
   }
   
   @Override
   public void requestSurfaceRefresh()
   {
      // The refresh runs later, as a task on the view's queue.
      view.enqueue(new SurfaceRefreshTask(this));
   }
   
   @Override
   public void release()
   {
      // shaderProgram, shadowShader and cardRenderer are built by the first layout; the background
      // only by a first frame, which a finishing start never draws.
      shaderProgram.unload();
      shadowShader.unload();
      
      if (backgroundTexture != null)
         backgroundTexture.unload();
      
      if (backgroundBuffer != null)
         backgroundBuffer.destroy();
      cardRenderer.unload();
      
      if (frameBuffer != null)
      {
         frameBuffer.destroy();
         frameBuffer = null;
      }
      
      if (dragBuffer != null)
      {
         dragBuffer.destroy();
         dragBuffer = null;
      }
      
      if (overlayBuffer != null)
      {
         overlayBuffer.destroy();
         overlayBuffer = null;
      }
      
      if (offscreen != null)
      {
         offscreen.destroy();
         offscreen = null;
      }
   }
}
