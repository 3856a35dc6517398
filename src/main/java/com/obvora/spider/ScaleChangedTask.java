/*
 * Frees overlayBuffer so that SelectionTask later creates a new one at the current size. dragReset
 * is raised even when no buffer existed to free.
 */
package com.obvora.spider;

/**
 * Runs on the GL thread after the card scale changed: the drag ghost is dropped, to be drawn
 * again at the new card size, and the lifted stack is drawn into the drag buffer anew.
 */
class ScaleChangedTask implements Runnable
{
   final SpiderRenderer board;
   
   ScaleChangedTask(SpiderRenderer board)
   {
      this.board = board;
   }
   
   @Override
   public void run()
   {
      board.dragReset = true;
      
      if (board.overlayBuffer != null)
      {
         board.overlayBuffer.destroy();
         board.overlayBuffer = null;
      }
   }
}
