/*
 * Animates a stack of cards flying from a start point to a randomly chosen destination, each card
 * turning 180 degrees about an in-plane axis. Cards are staggered by stepSize milliseconds and
 * each turn lasts windowSize milliseconds. The Animation framework only supplies progress through
 * applyTransformation, and drawFrame draws every card in flight through drawStep. Callers run
 * setup, setCardCount and setFollower before starting. onAnimationStart picks a destination away
 * from the followers' destinations, and onAnimationEnd commits the move and the half turn into
 * accumMatrix, then schedules followers[1] when it still has cards.
 */
package com.obvora.spider;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CardFlyAnimation extends Animation implements Animation.AnimationListener
{
    final SpiderRenderer game;

    
    /**
     * accumMatrix holds the orientation built up by finished flights; resultMatrix and rotMatrix
     * are scratch space reused on every draw.
     */
    private final float[] accumMatrix, resultMatrix, rotMatrix;
    
    /**
     * Number of cards in the flying stack; card n starts its turn n * stepSize ms into the
     * animation.
     */
    int count;
    private float startX, startY;
    /**
     * Offset from the start point to the destination, zero until onAnimationStart picks a
     * destination.
     */
    private float dx, dy;
    /**
     * Rotation axis, set perpendicular to (dx, dy) so each card turns over along its path.
     */
    private float axisX, axisY;
    private int imageId;
    private int frameId;
    private int tint;
    public final float stepSize;
    public final float windowSize;

    AnimationListener chainedListener;
    public float duration;

    /**
     * Interpolated time in [0, 1] from the last applyTransformation call, read by drawFrame.
     */
    private float progress;
    /**
     * Sized one less than game.flyAnimations and filled through setFollower; onAnimationStart
     * keeps clear of each follower's destination and onAnimationEnd starts followers[1].
     */
    private final CardFlyAnimation[] followers;
    private final Runnable drawTask;
    public final long overlapMs;
    private boolean paused;

    
    
    public CardFlyAnimation(SpiderRenderer game)
    {
        this.game = game;
        stepSize = 50;
        windowSize = 800;
        // 800 / 2 gives 400 ms, how far followers[1] may start before followers[0] ends.
        overlapMs = (long)(windowSize / 2.0f);
        
        accumMatrix = new float[16];
        resultMatrix = new float[16];
        rotMatrix = new float[16];
        
        followers = new CardFlyAnimation[game.flyAnimations.length - 1];
        
        drawTask = new DrawFrameTask(this);
        
        // The superclass listener is always this object; setAnimationListener stores outside
        // listeners in chainedListener, and each callback forwards to it.
        super.setAnimationListener(this);
    }



    /**
     * Squared distance, compared against squared thresholds so no square root is needed.
     */
    private float distanceSq(float x1, float y1, float x2, float y2)
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        
        return (dx * dx + dy * dy);
    }
    
    
    
    /**
     * Draws card n at local progress scaleFactor, clamped to [0, 1] and mapped to 0 to 180
     * degrees. Position follows the eased value 0.5 * (1 - cos(angle)), so the card starts and
     * stops slowly, and its height peaks mid-flight. At 0.5 the angle is 90, the card is halfway,
     * z is 0.03 card widths plus half the travel distance, lightLevel is 0.35 and deviseScale 0.5;
     * at 0 or 1 they are 0.75 and 1.
     */
    private void drawStep(int n, float scaleFactor)
    {
        if (scaleFactor < 0)
            scaleFactor = 0;
        
        if (scaleFactor > 1.0f)
            scaleFactor = 1.0f;
        
        float angleDegrees = 180 * scaleFactor;
        
        double angleRadians = Math.toRadians(angleDegrees);
        
        scaleFactor = 0.5f * (1.0f - (float)Math.cos(angleRadians));
        float x = startX + scaleFactor * dx;
        float y = startY + scaleFactor * dy;
        float z = 0.03f * SpiderRenderer.cardSize.width + 0.5f * (float)Math.sqrt(dx * dx + dy * dy) * (float)Math.sin(angleRadians);

        
        float lightLevel = 0.75f - ((float)Math.abs(Math.sin(angleRadians)) * 0.4f);
        float deviseScale = 0.5f + 0.5f * (float)Math.abs(Math.cos(angleRadians));
        
        // The index counts down from 12 with n when isRotated holds and up from 12 - (count - 1)
        // otherwise; for 4 cards, card 0 gets 12 or 9.
        int indexChain;
        if (isRotated())
            indexChain = 12 - n;
        else
            indexChain = 12 - (count - 1) + n;
        
        Matrix.setIdentityM(rotMatrix, 0);
        Matrix.rotateM(rotMatrix, 0, angleDegrees, axisX, axisY, 0.0f);

        // The in-flight turn is applied on top of the orientation already accumulated.
        Matrix.multiplyMM(resultMatrix, 0, rotMatrix, 0, accumMatrix, 0);

        game.cardRenderer.drawCard(x, y, z, resultMatrix, imageId, indexChain, frameId, 0, tint, deviseScale, lightLevel);
    }

    
    
    /**
     * Element 10 is the z-to-z term of the column-major matrix: 1 for the identity left by setup,
     * -1 after one half turn about an in-plane axis, 1 again after two.
     */
    private boolean isRotated()
    {
        return accumMatrix[10] > 0.0f;
    }


    
    public void pause()
    {
        paused = true;
    }

    

    public void setup(float startX, float startY, int imageId, int frameId, int tint)
    {
        this.startX = startX;
        this.startY = startY;
        this.imageId = imageId;
        this.frameId = frameId;
        this.tint = tint;
        
        dx = 0;
        dy = 0;
        axisX = 1.0f;
        axisY = 0;
        progress = 0;
        
        Matrix.setIdentityM(accumMatrix, 0);

        paused = false;
    }



    /**
     * Also sets the Animation duration to the last card's start plus one window; for 4 cards that
     * is 800 + 3 * 50 = 950 ms.
     */
    public void setCardCount(int n)
    {
        count = n;
        
        duration = windowSize + (n - 1) * stepSize;
        super.setDuration((long)duration);
    }



    public void setFollower(int n, CardFlyAnimation follower)
    {
        followers[n] = follower;
    }
    
    
    
    /**
     * Only records progress; drawing is left to drawFrame.
     */
    @Override 
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        progress = interpolatedTime;
    }



    /**
     * Card n turns from n * stepSize to n * stepSize + windowSize ms, so i is the last card
     * started and j the first not finished. For 4 cards at progress 0.5 (475 of 950 ms), i clamps
     * to 3 and j to 0; cards 0 and 1 have local progress 0.59 and 0.53, cards 2 and 3 have 0.47
     * and 0.41, so the draw order is 0, 1, 3, 2.
     */
    public void drawFrame()
    {
        int i = (int)Math.ceil(((progress * duration) / stepSize));
        int j = (int)Math.floor(((progress * duration) - windowSize) / stepSize);
        if (j < 0)
            j = 0;

        if (i > count - 1)
            i = count - 1;

        // The shadow at the start point is drawn only while not paused; onAnimationStart and pause
        // set the flag, setup clears it.
        if (!paused)
        {
        game.cardRenderer.drawShadow(
                (int)(startX - SpiderRenderer.cardSize.width * 0.5f + SpiderRenderer.cardOffset.width / 2), 
                (int)(startY - SpiderRenderer.cardSize.height * 0.5f + SpiderRenderer.cardOffset.height), 
                0);
        }


        // cards past the halfway point first, then the ones still turning over
        for (int n = j; n <= i; ++n)
        {
            float fractionProgress = (((float)n * stepSize) / duration);
            
            float localProgress = (progress - fractionProgress) * duration / windowSize;
            
            if (localProgress < 0.5f)
                continue;
            
            drawStep(n, localProgress);
        }
        
        
        for (int n = i; n >= j; --n)
        {
            float fractionProgress = (((float)n * stepSize) / duration);
            
            float localProgress = (progress - fractionProgress) * duration / windowSize;
            
            if (localProgress >= 0.5f)
                continue;

            drawStep(n, localProgress);
        }
    }



    /**
     * Queued to the view after a flight that leaves an even number of half turns, drawing the top
     * card at rest into the game's framebuffer.
     */
    private final class DrawFrameTask implements Runnable
    {
        final CardFlyAnimation owner;
        
        DrawFrameTask(CardFlyAnimation owner)
        {
            this.owner = owner;
        }
        
        public void run()
        {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, owner.game.frameBuffer.getId());
            
            // Local progress 0 places the card at startX, startY, which onAnimationEnd has already
            // moved to the destination, with no extra turn.
            owner.drawStep(owner.count - 1, 0);
        }
    }
    


    /**
     * Commits the finished flight: the start point moves to the destination and a full 180-degree
     * turn is folded into accumMatrix, so the next flight begins from this end state.
     */
    public void onAnimationEnd(Animation animation)
    {
        progress = 0;
        
        startX += dx;
        startY += dy;
        
        dx = 0;
        dy = 0;
        
        Matrix.setIdentityM(rotMatrix, 0);
        Matrix.rotateM(rotMatrix, 0, 180f, axisX, axisY, 0.0f);
        Matrix.multiplyMM(resultMatrix, 0, rotMatrix, 0, accumMatrix, 0);
        System.arraycopy(resultMatrix, 0, accumMatrix, 0, accumMatrix.length);
        
        // With an even number of half turns, the top card is redrawn and the stack shrinks by one,
        // which also shortens the duration by stepSize.
        if (isRotated())
        {
            game.view.enqueue(drawTask);
            
            if (count > 1)
                setCardCount(count - 1);
            else
                setCardCount(0);
        }
        
        // followers[1] starts overlapMs before followers[0] ends, but never in the past; a start
        // of 1000 with duration 950 gives 1000 + 950 - 400 = 1550.
        if (followers[1].count > 0)
        {
            long i = followers[0].getStartTime();
            
            long startTime = i + followers[0].getDuration() - overlapMs;
            
            startTime = Math.max(startTime, System.currentTimeMillis());
            followers[1].setStartTime(startTime);

            game.animations.addAnimation(followers[1]);
        }
        
        if (chainedListener != null)
            chainedListener.onAnimationEnd(animation);
    }



    public void onAnimationRepeat(Animation animation)
    {
        if (chainedListener != null)
            chainedListener.onAnimationRepeat(animation);
    }



    /**
     * Picks a destination by rejection sampling around the view centre, marks the animation
     * paused, and moves it to the end of game.flights if it was listed there.
     */
    public void onAnimationStart(Animation animation)
    {
        paused = true;
        
        if (game.flights.remove(this))
        {
            game.flights.addLast(this);
        }
        
        float width = game.getWidth();
        float height = game.getHeight();
        float centerX = width / 2;
        float centerY = height / 2;
        
        // Card height squared; the tests below reject points within 2 card heights of the start or
        // within about 1.41 card heights of a follower's destination.
        float area = SpiderRenderer.cardSize.height * SpiderRenderer.cardSize.height;
        
        
        for (int n = 1;; ++n)
        {
            // Every 100 tries the sampling area grows by 10 percent, widening the search when
            // nearby space is taken.
            if ((n % 100) == 0)
            {
                width *= 1.1f;
                height *= 1.1f;
            }
            
            
            float x = centerX + (SpiderRenderer.rng.nextFloat() - 0.5f) * width;
            float y = centerY + (SpiderRenderer.rng.nextFloat() - 0.5f) * height;

            if (distanceSq(startX, startY, x, y) < 4 * area)
                continue;
            
            boolean done = true;

            for (int i = 0; i < followers.length; ++i)
            {
                if (distanceSq(x, y, followers[i].startX + followers[i].dx, followers[i].startY + followers[i].dy) < 2 * area)
                {
                    done = false;
                    break;
                }
            }
            
            if (!done)
                continue;
            

            dx = x - startX;
            dy = y - startY;
            
            // (-dy, dx) is (dx, dy) turned a quarter turn, an in-plane axis perpendicular to the
            // motion.
            axisX = -dy;
            axisY = dx;
            
            if (chainedListener != null)
                chainedListener.onAnimationStart(animation);

            // The sound plays only when the start time is less than 20 ms ahead of now, not for a
            // start scheduled later.
            if (System.currentTimeMillis() + 20 > getStartTime())
                game.view.getSound().playRepeated(9, count - 1);
            
            return;
        }
    }

    

    @Override 
    public void setAnimationListener(AnimationListener listener)
    {
        chainedListener = listener;
    }



    /**
     * Duration belongs to setCardCount, which calls super.setDuration directly; any outside call
     * throws.
     */
    @Override 
    public void setDuration(long durationMillis)
    {
        throw new IllegalArgumentException();
    }
}
