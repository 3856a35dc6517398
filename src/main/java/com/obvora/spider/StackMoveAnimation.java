/*
 * Moves thirteen cards between a column and pile 1 over 800 ms through the board's stackPoints,
 * stackCards, staged and stackHighlight arrays; each card starts 50 ms after the previous one and
 * slides for 200 ms. Forward, set up only in state 7, sends the column's top 13 cards to pile 1's
 * origin, top card first. Reversed sends them from pile 1's origin back to their laid-out column
 * positions, starting with the card at the last index. onAnimationStart fills the arrays and sets
 * columnPreview, and onAnimationEnd clears it.
 */
package com.obvora.spider;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;

import com.obvora.common.ui.ScreenPoint;

class StackMoveAnimation extends Animation implements
        AnimationListener {
    /**
     * Slot i runs from i * 50 to i * 50 + 200 ms, so slot 12 ends at 800 ms, the full duration.
     */
    private final int stagger;
    private final int span;
    private int column;
    private final int durationMs;
    /**
     * Forward uses one startPos per card with endPos[0] as the common target; reversed uses
     * startPos[0] as the common source with one endPos per card.
     */
    private final ScreenPoint[] startPos = new ScreenPoint[13];
    private final ScreenPoint[] endPos = new ScreenPoint[13];
    private boolean reversed;
    AnimationListener listener;
    final SpiderRenderer board;

    public StackMoveAnimation(SpiderRenderer board, int fromCol,
                              boolean reverse) {
        this.board = board;
        this.stagger = 50;
        this.span = 200;
        this.column = fromCol;
        this.reversed = reverse;
        super.setAnimationListener(this);
        this.durationMs = 800;
        setDuration(this.durationMs);
        for (int i = 0; i < this.startPos.length; i++) {
            this.startPos[i] = new ScreenPoint(0, 0);
            this.endPos[i] = new ScreenPoint(0, 0);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation t) {
        for (int i = 0; i < this.board.stackPoints.length; i++) {
            // For i = 4 the slot spans 0.25 to 0.5 of the animation, so at 0.375 the card is
            // halfway.
            float startFrac = (float) (i * this.stagger)
                              / this.durationMs;
            float endFrac = (float) (i * this.stagger + this.span)
                            / this.durationMs;
            if (interpolatedTime > startFrac) {
                if (interpolatedTime >= endFrac) {
                    if (this.reversed) {
                        // In the reversed case, step i drives card length - 1 - i, so the card at
                        // the last index lands first and the one at index 0 lands last.
                        int pos = this.board.stackPoints.length - 1 - i;
                        this.board.stackPoints[pos].x = this.endPos[pos].x;
                        this.board.stackPoints[pos].y = this.endPos[pos].y;
                        this.board.stackHighlight[pos] = false;
                    } else {
                        this.board.stackPoints[i].x = this.endPos[0].x;
                        this.board.stackPoints[i].y = this.endPos[0].y;
                        this.board.stackHighlight[i] = false;
                        // Landing card i clears staged for the index one below it.
                        if (i - 1 >= 0) {
                            this.board.staged[(i - 1)] = false;
                        }
                    }
                } else if (this.reversed) {
                    int pos = this.board.stackPoints.length - 1 - i;
                    float frac = (interpolatedTime - startFrac)
                                 / (endFrac - startFrac);
                    this.board.stackPoints[pos].x = (int) (this.startPos[0].x
                                                         + frac
                                                         * (this.endPos[pos].x - this.startPos[0].x));
                    ScreenPoint point = this.board.stackPoints[pos];
                    float fromY = this.startPos[0].y;
                    float ratio = frac;
                    ScreenPoint to = this.endPos[pos];
                    point.y = (int) (fromY + ratio
                                              * (to.y - this.startPos[0].y));
                    // A flying card is highlighted and sets staged for the index below it, undoing
                    // the false value set in onAnimationStart.
                    this.board.stackHighlight[pos] = true;
                    if (pos - 1 >= 0) {
                        this.board.staged[(pos - 1)] = true;
                    }
                } else {
                    float frac = (interpolatedTime - startFrac)
                                 / (endFrac - startFrac);
                    this.board.stackPoints[i].x = (int) (this.startPos[i].x
                                                       + frac
                                                       * (this.endPos[0].x - this.startPos[i].x));
                    ScreenPoint point = this.board.stackPoints[i];
                    float fromY = this.startPos[i].y;
                    float ratio = frac;
                    ScreenPoint to = this.endPos[0];
                    point.y = (int) (fromY + ratio
                                              * (to.y - this.startPos[i].y));
                    this.board.stackHighlight[i] = true;
                }
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation a) {
        this.board.columnPreview = false;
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
        if (!this.reversed) {
            // Outside state 7 the forward run sets nothing up, not even columnPreview, so
            // applyTransformation works on the arrays' earlier contents.
            if (this.board.game.getState() != 7) {
                return;
            }
            // Move the top 13 cards of the column onto pile 1
            int[] columnPositions = this.board.layoutColumnCards(this.column);
            Pile srcPile = this.board.game.getPiles().getPile(this.column);
            ScreenPoint basePoint = this.board.columnOrigin(this.column);
            // startCard walks down from the column's last laid-out position, so index 0 holds the
            // top card and index 12 the thirteenth from the top; the column needs at least 13
            // cards.
            int startCard = columnPositions.length - 1;
            for (int i = 0; i < 13; i++) {
                this.startPos[i].x = basePoint.x;
                this.startPos[i].y = columnPositions[startCard];
                this.board.stackPoints[i].x = this.startPos[i].x;
                this.board.stackPoints[i].y = this.startPos[i].y;
                this.board.stackCards[i] = this.board.game.getCardSet().getCard(
                        srcPile.get(startCard));
                this.board.staged[i] = true;
                this.board.stackHighlight[i] = false;
                startCard -= 1;
            }
            // Every card heads for pile 1's origin.
            ScreenPoint destPoint = this.board.columnOrigin(1);
            this.endPos[0].x = destPoint.x;
            this.endPos[0].y = destPoint.y;
            // Both the column and pile 1 are marked dirty so that each is redrawn.
            this.board.dirtyColumns[this.column] = true;
            this.board.dirtyColumns[1] = true;
            this.board.view.getSound().play(8);
        } else {
            // Move 13 cards from pile 1 back onto the column
            this.board.dirtyColumns[this.column] = true;
            this.board.dirtyColumns[1] = true;
            int[] columnPositions = this.board.layoutColumnCards(this.column);
            Pile destPile = this.board.game.getPiles().getPile(this.column);
            ScreenPoint basePoint = this.board.columnOrigin(this.column);
            ScreenPoint origin = this.board.columnOrigin(1);
            this.startPos[0].x = origin.x;
            this.startPos[0].y = origin.y;
            // Index 0 targets the column's top card position and index 12 the thirteenth from the
            // top, while every card starts at pile 1's origin.
            int endCard = columnPositions.length - 1;
            for (int j = 0; j < 13; j++) {
                this.endPos[j].x = basePoint.x;
                this.endPos[j].y = columnPositions[endCard];
                this.board.stackPoints[j].x = origin.x;
                this.board.stackPoints[j].y = origin.y;
                this.board.stackCards[j] = this.board.game.getCardSet()
                        .getCard(destPile.get(endCard));
                this.board.staged[j] = false;
                this.board.stackHighlight[j] = false;
                endCard -= 1;
            }
            // Only the last staged entry starts set; each of the others becomes set when the card
            // at the next index up starts flying.
            this.board.staged[this.board.staged.length - 1] = true;
            this.board.view.getSound().play(8);
        }
        // previewOnTop is true only for the reversed move.
        this.board.previewOnTop = this.reversed;
        this.board.columnPreview = true;
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }
}
