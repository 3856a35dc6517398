/*
 * Calls onSurfaceCreated with null arguments, so that method must work without its GL10 or config
 * parameters. onContentChanged runs after it.
 */
package com.obvora.spider;

/**
 * Runs on the GL thread: loads the renderer's GL objects again in the current context (they may
 * have been built off the GL thread, or for other options), then redraws the whole table.
 */
class SurfaceRefreshTask implements Runnable
{
   final SpiderRenderer board;
   
   SurfaceRefreshTask(SpiderRenderer board)
   {
      this.board = board;
   }
   
   @Override
   public void run()
   {
      board.onSurfaceCreated(null, null);
      board.onContentChanged();
   }
}
