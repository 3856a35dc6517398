/*
 * Two callbacks an Animator sends to each queued action: the start callback at most once while the
 * action stays queued, and the end callback when the action is removed from the front.
 */
package com.obvora.engine.anim;

/**
 * Hears a step of an Animator: onAnimationStart when the sequence starts with this listener in
 * it, onAnimationEnd once every animation added to the sequence before it has ended.
 */
public interface AnimatorListener
{
   void onAnimationStart(Animator animation);
   
   void onAnimationEnd(Animator animation);
}
