/*
 * Queues Animation objects and AnimatorListener actions in one list, in order. start marks the
 * sequence running and sends onAnimationStart to each queued action. Each step call plays the
 * leading group of animations, drops those that have ended, then ends every action that now leads
 * the list, and stops the sequence once the list is empty. finish forces the rest to the end with
 * far-future times, and cancel clears everything. The methods are synchronized, so listener
 * callbacks run while holding the lock and may add to the sequence; running is volatile, so
 * isRunning can read it without the lock.
 */
package com.obvora.engine.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

/**
 * A sequence of android.view.animation.Animation objects and listeners (actions). step runs the
 * animations that come before the first action against the clock; an action is called once all
 * animations ahead of it have ended. Animations added by an animation's own callbacks while step
 * runs join the group being played, so an action waits for them too; anything added at other
 * times goes to the end of the sequence. The sequence runs from start until nothing is left.
 */
public class Animator
{
   private final ArrayList<Object> items = new ArrayList<>();
   /**
    * Actions already sent onAnimationStart, so each is told only once while it stays queued.
    */
   private final ArrayList<AnimatorListener> started = new ArrayList<>();
   private final Transformation transformation = new Transformation();
   private volatile boolean running;
   /**
    * True only inside step's animation loop; it sends addAnimation into the group being played.
    */
   private boolean stepping;
   
   public synchronized void addAnimation(Animation animation)
   {
      // Inserted before the first action, or at the end when there is none.
      if (stepping)
         items.add(firstAction(), animation);
      else
         items.add(animation);
   }
   
   public synchronized void addAction(AnimatorListener action)
   {
      items.add(action);
      
      // An action added to a sequence that is already running is told at once that it started.
      if (running)
         notifyStart(action);
   }
   
   /**
    * Starts the sequence if anything is queued; while running this does nothing more.
    */
   public synchronized void start()
   {
      if (running || items.isEmpty())
         return;
      
      running = true;
      
      for (int i = 0; i < items.size(); i++)
         if (items.get(i) instanceof AnimatorListener)
            notifyStart((AnimatorListener)items.get(i));
   }
   
   public boolean isRunning()
   {
      return running;
   }
   
   /**
    * Drops everything queued; no listener is called.
    */
   public synchronized void cancel()
   {
      items.clear();
      started.clear();
      running = false;
   }
   
   /**
    * Ends the sequence at once: every animation jumps to its end and every listener runs, as
    * would have happened over time, including what they add on the way. Whatever is still queued
    * after that is dropped.
    */
   public synchronized void finish()
   {
      // Far past every start time; each round moves on, so an animation that takes its start
      // time from its first frame ends on the next round.
      final long end = Long.MAX_VALUE / 4;
      
      // At most 10000 rounds; the latest time adds 10000 × 100000 = 10^9 to end, far from
      // overflow.
      for (int i = 0; i < 10000 && step(end + i * 100000L); i++)
      {
      }
      
      cancel();
   }
   
   /**
    * Advances the sequence to currentTime (System.currentTimeMillis() time base, as the
    * animations' start times are set). Returns whether the sequence still runs.
    */
   public synchronized boolean step(long currentTime)
   {
      if (!running)
         return false;
      
      stepping = true;
      
      try
      {
         for (int i = 0; i < items.size(); i++)
         {
            final Object item = items.get(i);
            
            if (item instanceof AnimatorListener)
               break;
            
            final Animation animation = (Animation)item;
            transformation.clear();
            animation.getTransformation(currentTime, transformation);
            
            // An animation can be found again at a later index if its own callback re-added it.
            if (animation.hasEnded() && i < items.size() && items.get(i) == animation)
            {
               items.remove(i);
               i--;
            }
         }
      }
      finally
      {
         stepping = false;
      }
      
      // Example: with items [A1, A2, L1, A3, L2], a step where only A1 ended leaves [A2, L1, A3,
      // L2] and calls no one. Once A2 ends, L1 is removed and ended, and A3 is played from the
      // next step on. The running check stops the loop as soon as an action cancels the sequence.
      while (running && !items.isEmpty() && items.get(0) instanceof AnimatorListener)
      {
         final AnimatorListener action = (AnimatorListener)items.remove(0);
         // Removed from started, so an action queued again is told again that it started.
         started.remove(action);
         action.onAnimationEnd(this);
      }
      
      if (items.isEmpty())
      {
         running = false;
         started.clear();
      }
      
      return running;
   }
   
   private int firstAction()
   {
      for (int i = 0; i < items.size(); i++)
         if (items.get(i) instanceof AnimatorListener)
            return i;
      
      return items.size();
   }
   
   private void notifyStart(AnimatorListener action)
   {
      if (started.contains(action))
         return;
      
      started.add(action);
      action.onAnimationStart(this);
   }
}
