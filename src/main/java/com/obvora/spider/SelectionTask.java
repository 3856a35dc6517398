/*
 * Finds the pressed card by scanning piles 0 to 11 and draws it into an offscreen framebuffer,
 * then binds the screen again. The buffer is created on first use and kept until ScaleChangedTask
 * frees it. The card renderer's size and the viewport are switched to the buffer for drawing and
 * back to the screen after, so the two switches must enclose all the drawing.
 */
package com.obvora.spider;

import android.opengl.GLES20;

import com.obvora.engine.graphics.gl.FrameBuffer;

/**
 * Runs on the GL thread after a press: draws the pressed card, and the cards lying on it in its
 * pile, into overlayBuffer, the ghost that onDrawFrame shows under the pointer while dragging. A
 * stock card is shown by its back.
 */
class SelectionTask implements Runnable
{
   final SpiderRenderer board;
   
   SelectionTask(SpiderRenderer board)
   {
      this.board = board;
   }
   
   @Override
   public void run()
   {
      // A null hoverCard means nothing is pressed, and the task leaves the GL state untouched.
      final Card hover = board.hoverCard;
      
      if (hover == null)
         return;
      
      if (board.overlayBuffer == null)
      {
         // The buffer takes the table's width and the renderer's height. Nearest filtering keeps
         // texels from being blended when the ghost is sampled.
         board.overlayBuffer = new FrameBuffer(SpiderRenderer.tableSize.width, board.getHeight(), GLES20.GL_NEAREST, GLES20.GL_NEAREST);
         board.overlayBuffer.create();
      }
      
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, board.overlayBuffer.getId());
      GLES20.glClearColor(0, 0, 0, 0);
      // The buffer is cleared to fully transparent, so only the cards show when the ghost is drawn
      // over the table.
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      final int width = board.overlayBuffer.getTexture().getWidth();
      final int height = board.overlayBuffer.getTexture().getHeight();
      GLES20.glViewport(0, 0, width, height);
      board.cardRenderer.setSize(width, height);
      // With blending off, card pixels overwrite the cleared background instead of mixing with it.
      GLES20.glDisable(GLES20.GL_BLEND);
      final int x0 = -SpiderRenderer.margin.width;
      final int y0 = -SpiderRenderer.margin.height;
      final PileSet piles = board.game.getPiles();
      
      // Only the stock, the completed sets and the face-up columns are searched; the face-down
      // piles 12..21 are skipped.
      for (int column = 0; column < 12; column++)
      {
         final Pile pile = piles.getPile(column);
         int first = -1;
         
         for (int i = 0; i < pile.size() && first < 0; i++)
            if (board.game.getCardSet().getCard(pile.get(i)) == hover)
               first = i;
         
         if (first < 0)
            continue;
         
         // Example: with five face-up cards at steps 0, 20, 40, 60, 80 and the third one pressed,
         // first is 2, the shadow length is 80 - 40 = 40, and the cards are drawn at offsets 0, 20
         // and 40 below y0.
         if (pile.getType() == 1)
         {
            // The fan keeps the spacing the column shows, measured from the pressed card.
            final int[] steps = board.layoutColumnCards(column);
            final int last = pile.size() - 1;
            board.cardRenderer.drawShadow(
               x0 + SpiderRenderer.cardOffset.width, 
               y0 + SpiderRenderer.cardOffset.height, 
               steps[last] - steps[first]);
            
            for (int i = first; i <= last; i++)
            {
               final Card card = board.game.getCardSet().getCard(pile.get(i));
               board.cardRenderer.drawCard(x0, y0 + steps[i] - steps[first], card.suit, card.rank - 1, board.cardTier, 0, 1.0F, 1.0F);
            }
         }
         else
         {
            board.cardRenderer.drawShadow(x0 + SpiderRenderer.cardOffset.width, y0 + SpiderRenderer.cardOffset.height, 0);
            
            if (pile.getType() == 0)
               board.cardRenderer.drawCardBack(x0, y0, board.backId, 0, 1.0F, 1.0F);
            else
               board.cardRenderer.drawCard(x0, y0, hover.suit, hover.rank - 1, board.cardTier, 0, 1.0F, 1.0F);
         }
         
         // Only the first pile that holds the card is drawn.
         break;
      }
      
      // Back to the screen, as the frame drawing expects.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      final int w = board.config.screenSize.width;
      final int h = board.config.screenSize.height;
      board.cardRenderer.setSize(w, h);
      GLES20.glViewport(0, 0, w, h);
   }
}
