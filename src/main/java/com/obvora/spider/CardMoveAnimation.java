/*
 * Slides the drag overlay from startPos to endPos by writing the interpolated point, plus the
 * margins, into board.dropPoint each frame. setMove supplies the move. In state 1,
 * onAnimationStart queues a CardMoveRenderTask on the view, which draws the moving cards and fills
 * startPos and endPos. onAnimationEnd hides the overlay, and every event is forwarded to the
 * listener set through setAnimationListener.
 */
package com.obvora.spider;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;

import com.obvora.common.ui.ScreenPoint;

class CardMoveAnimation extends Animation implements
        AnimationListener {
    int fromColumn;
    int toColumn;
    int cardCount;
    final ScreenPoint startPos = new ScreenPoint(0, 0);
    final ScreenPoint endPos = new ScreenPoint(0, 0);
    private final Runnable renderTask = new CardMoveRenderTask(
            this);
    AnimationListener listener;
    final SpiderRenderer board;
    private int lastState;

    CardMoveAnimation(SpiderRenderer board) {
        this.board = board;
    }

    /**
     * Call before starting, because the render task reads these fields; this object is registered
     * again as the Animation's own listener each time.
     */
    public void setMove(int fromColumn, int toColumn, int cardCount) {
        this.fromColumn = fromColumn;
        this.toColumn = toColumn;
        this.cardCount = cardCount;
        super.setAnimationListener(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation t) {
        // Linear interpolation: at time 0.5 going from x 100 to 300 the point is 200, and then the
        // margin width is added.
        this.board.dropPoint.x = ((int) (this.startPos.x + interpolatedTime
                                         * (this.endPos.x - this.startPos.x)) + SpiderRenderer.margin.width);
        this.board.dropPoint.y = ((int) (this.startPos.y + interpolatedTime
                                         * (this.endPos.y - this.startPos.y)) + SpiderRenderer.margin.height);
    }

    @Override
    public void onAnimationEnd(Animation a) {
        this.board.showOverlay = false;
        if (this.listener != null) {
            this.listener.onAnimationEnd(a);
        }
    }

    @Override
    public void onAnimationRepeat(Animation a) {
        if (this.listener != null) {
            this.listener.onAnimationRepeat(a);
        }
    }

    @Override
    public void onAnimationStart(Animation a) {
        if (this.listener != null) {
            this.listener.onAnimationStart(a);
        }
        this.lastState = this.board.game.getState();
        if (this.lastState == 1) {
            // Render the moving cards on the render thread
            this.board.view.enqueue(this.renderTask);
        }
    }

    /**
     * Kept in a field so a caller cannot replace this object's own registration.
     */
    @Override
    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }
}
