/*
 * An Android Animation that moves no view itself. Each frame it writes a position and a rotation
 * into the renderer's dragPoint and dragAngle, and the renderer draws from those. onAnimationStart
 * reads the model state once, computes start and end screen points from the pile types and the
 * renderer's layout, and plays a sound; applyTransformation then interpolates between those
 * points. start must run before the animation begins, because it stores the piles and registers
 * this object as its own listener. A listener set through setAnimationListener is only called from
 * this object's handlers.
 */
package com.obvora.spider;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.obvora.common.ui.ScreenPoint;

/**
 * Moves a card stack from fromPile to toPile by updating game.dragPoint and game.dragAngle each
 * frame. It is its own listener and forwards callbacks to chainedListener.
 */
class DragMoveAnimation extends Animation implements Animation.AnimationListener
{
    final SpiderRenderer game;

    
    private int fromPile;
    private int toPile;
    private boolean reverse;
    
    
    /**
     * Reused across runs. If onAnimationStart returns early, these points keep the values of the
     * previous run.
     */
    private final ScreenPoint startPos = new ScreenPoint(0, 0);
    private final ScreenPoint endPos = new ScreenPoint(0, 0);
    private int animType;

	AnimationListener chainedListener;


    
    
    public DragMoveAnimation(SpiderRenderer game)
    {
        this.game = game;
    }



    /**
     * Stores the piles and hooks this object's callbacks. In state 5 the flip angle starts at 0
     * when reverse and at 180 otherwise.
     */
    public void start(int fromPile, int toPile, boolean reverse)
    {
        this.fromPile = fromPile;
        this.toPile = toPile;

        this.reverse = reverse;
        
        
        // This must go through super, because the override below only stores chainedListener and
        // would never register this object.
        super.setAnimationListener(this);

        // Only state 5 presets the angle here, so it holds its starting value before the first
        // frame; in other states dragAngle keeps its old value until applyTransformation runs.
        if (game.game.getState() == 5)
        {
            if (reverse)
            {
                game.dragAngle = 0.0f;
            }
            else
            {
                game.dragAngle = 180.0f;
            }
        }
    }



    @Override 
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Reverse state-5 moves turn from 0 to -180 degrees; every other move turns from 180 to
        // 360.
        if (reverse && (animType == 5))
            game.dragAngle = (-1 * interpolatedTime) * 180.0f;
        else
            game.dragAngle = 180.0f + (interpolatedTime * 180.0f);

        
        // Linear, and the cast truncates toward zero: going from x 100 to 300 at t = 0.25 gives
        // 150.
        game.dragPoint.x = (int)(startPos.x + interpolatedTime * (endPos.x - startPos.x));
        game.dragPoint.y = (int)(startPos.y + interpolatedTime * (endPos.y - startPos.y));


        // In state 5, x eases along a half cosine and y stays fixed. At t = 0.5, x is halfway. The
        // snap at t >= 1 makes the last frame land exactly on endPos.x despite float-to-int
        // truncation.
        if (animType == 5)
        {
            // Starting at x 100 and ending at 300, t = 0.25 gives 100 + (int)(100 * (1 - cos 45°))
            // = 129. State 5 sets both ends to the same x, so there this term is 0.
            game.dragPoint.x = startPos.x + (int)(((endPos.x - startPos.x) / 2.0f) * (1 - Math.cos(Math.PI * interpolatedTime)));
            game.dragPoint.y = startPos.y;

            if (interpolatedTime >= 1.0f)
                game.dragPoint.x = endPos.x;
        }


        
        // Set again on every frame, so it stays true for the whole run until onAnimationEnd clears
        // it.
        game.selecting = true;
    }


    
    
    public void onAnimationEnd(Animation animation)
    {
        // dragActive is cleared before finishMove so the move is completed with dragging already
        // off.
        game.selecting = false;
        game.queueColumnRedraw(toPile);
        
		if (chainedListener != null)
		    chainedListener.onAnimationEnd(animation);
    }




    public void onAnimationRepeat(Animation animation)
    {
		if (chainedListener != null)
		    chainedListener.onAnimationRepeat(animation);
    }



    
    public void onAnimationStart(Animation animation)
    {
		if (chainedListener != null)
		    chainedListener.onAnimationStart(animation);

        // The state is captured once here, so applyTransformation keeps using the state the
        // animation started in.
        animType = game.game.getState();
        
        // These are the model states in which cards are held in the selection (picked up, turning,
        // dealing, going to pile 1). In any other state the positions and dragPoint are left as
        // they were.
        if ((animType == 2) ||
            (animType == 5) ||
            (animType == 6) ||
            (animType == 7)
            )
        {
        // With no recorded moves, neither the positions nor movingOffset nor dragReset are
        // touched.
        if (game.game.getSelection().size() == 0)
            return;

        if (animType == 5)
        {
            ScreenPoint from = game.columnOrigin(fromPile);
            // pileOffsets is indexed from pile 2, so fromPile must be at least 2 on this path.
            PileOffset stack = game.pileOffsets[fromPile - 2];

            startPos.x = from.x;
            startPos.y = stack.lastCardY;

            // fromPile - 2 + 12 is fromPile + 10, the face-down pile that GameStatus pairs with
            // that column. If it still holds cards, the point drops by one faceDownStep.
            if (game.game.getPiles().getPile(fromPile - 2 + 12).size() > 0)
                startPos.y += SpiderRenderer.faceDownStep;

            // Start and end are the same point here, so only dragAngle changes during a state-5
            // animation.
            endPos.x = from.x;
            endPos.y = stack.lastCardY;

            if (game.game.getPiles().getPile(fromPile - 2 + 12).size() > 0)
                endPos.y += SpiderRenderer.faceDownStep;

            
            game.view.getSound().play(7);
        }
        else
        {
            game.view.getSound().play(4);
            
            Pile cardFrom = game.game.getPiles().getPile(fromPile);
            Pile cardTo = game.game.getPiles().getPile(toPile);
            
            ScreenPoint from = game.columnOrigin(fromPile);
            // The pile type chooses the anchor. Type 1 measures from the column's last card, type
            // 0 moves left by columnStep for every full ten cards (34 cards shift by 3 *
            // columnStep), type 2 uses the origin as is, and any other type adds liftOffset on
            // both axes.
            if (cardFrom.getType() == 1)
            {
                PileOffset stack = game.pileOffsets[fromPile - 2];
                
                startPos.x = from.x + SpiderRenderer.liftOffset;
                startPos.y = stack.lastCardY + SpiderRenderer.liftOffset;
                // The picked-up cards have already left the source. If cards remain, the start is
                // one faceUpStep below the last one; otherwise it is offset only by the face-down
                // pile, if that pile has cards.
                if (cardFrom.size() > 0)
                {
                    startPos.y += SpiderRenderer.faceUpStep;
                }
                else
                {
                    if (game.game.getPiles().getPile(fromPile - 2 + 12).size() > 0)
                        startPos.y += SpiderRenderer.faceDownStep;
                }
            }
            else if (cardFrom.getType() == 0)
            {
                // Type-0 piles fan to the left by one fanStep per ten cards, e.g. index 25 shifts
                // by 2 * fanStep.
                startPos.x = from.x - (cardFrom.size() / 10) * SpiderRenderer.columnStep;
                startPos.y = from.y;
            }
            else if (cardFrom.getType() == 2)
            {
                startPos.x = from.x;
                startPos.y = from.y;
            }
            else
            {
                startPos.x = from.x + SpiderRenderer.liftOffset;
                startPos.y = from.y + SpiderRenderer.liftOffset;
            }

            ScreenPoint to = game.columnOrigin(toPile);
            if (cardTo.getType() == 1)
            {
                PileOffset stack = game.pileOffsets[toPile - 2];
                endPos.x = to.x;
                endPos.y = stack.lastCardY;
                
                // The lifted look on arrival is applied only for control type 0.
                if (game.view.getControlType() == 0)
                {
                    endPos.x += SpiderRenderer.liftOffset;
                    endPos.y += SpiderRenderer.liftOffset;
                }
                // A target holding face-up cards is reached one faceUpStep below its lastCardY; an
                // empty one is reached faceDownStep lower if it has hidden cards, or at lastCardY
                // if it has none.
                if (cardTo.size() > 0)
                {
                    endPos.y += SpiderRenderer.faceUpStep;
                }
                else
                {
                    if (game.game.getPiles().getPile(toPile - 2 + 12).size() > 0)
                        endPos.y += SpiderRenderer.faceDownStep;
                }
            }
            else if (cardTo.getType() == 2)
            {
                endPos.x = to.x;
                endPos.y = to.y;
            }
            else if (cardTo.getType() == 0)
            {
               endPos.x = to.x - (cardTo.size() / 10) * SpiderRenderer.columnStep;
               endPos.y = to.y;
            }
            else
            {
                endPos.x = to.x + SpiderRenderer.liftOffset;
                endPos.y = to.y + SpiderRenderer.liftOffset;
            }
        }


        game.dragPoint.x = startPos.x;
        game.dragPoint.y = startPos.y;
        // Reached only on the path that computed new points, so an early return leaves dragPoint
        // and dragReset as they were.
        game.dragReset = true;
        }
    }



    @Override 
    public void setAnimationListener(AnimationListener listener)
    {
		// This only swaps the forward target. Once start has run, the Animation's registered
		// listener stays this object.
		this.chainedListener = listener;
    }
}
