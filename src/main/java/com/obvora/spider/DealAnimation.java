/*
 * Animates ten cards between pile 0 and columns 2 to 11 over 1500 ms, writing each card's
 * position, flip angle and animating flag into the board's shared arrays every frame. When
 * flipping is false, which onAnimationStart sets up only in state 6, each card slides from pile 0
 * to its column and then turns from 180 to 360 degrees. When flipping is true, each card turns
 * from 360 to 180 degrees and then slides back to pile 0. onAnimationStart loads the cards and
 * endpoints, and applyTransformation only reads them.
 */
package com.obvora.spider;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;

import com.obvora.common.ui.ScreenPoint;

class DealAnimation extends Animation implements AnimationListener {
    /**
     * Card i starts stagger ms after card i - 1 and finishes spin ms after it starts, so card 9
     * runs from 900 to 1500 ms, the full duration. pause is the slide's length: the slide comes
     * first when dealing and last when flipping, and the turn takes the other 400 ms.
     */
    private final int stagger = 100;
    private final int spin = 600;
    private final int pause = 200;
    /**
     * When dealing, only startPos[0] is used as the common source and endPos holds one target per
     * card; when flipping, startPos holds one source per card and only endPos[0] is used.
     */
    private ScreenPoint[] startPos = new ScreenPoint[10];
    private ScreenPoint[] endPos = new ScreenPoint[10];
    private final int durationMs;
    AnimationListener listener;
    private boolean flipping;
    final SpiderRenderer board;

    public DealAnimation(SpiderRenderer board, boolean reverse) {
        this.board = board;
        this.flipping = reverse;
        super.setAnimationListener(this);
        this.durationMs = 1500;
        setDuration(this.durationMs);
        for (int i = 0; i < this.endPos.length; i++) {
            this.startPos[i] = new ScreenPoint(0, 0);
            this.endPos[i] = new ScreenPoint(0, 0);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation t) {
        for (int i = 0; i < this.board.animPositions.length; i++) {
            if (this.flipping) {
                // For card 3 the slot begins at 0.2, the slide begins at 700 / 1500 ≈ 0.467, and
                // the slot ends at 0.6 of the animation.
                float deltaFrac = (float) (i * stagger)
                                  / this.durationMs;
                float midFrac = (float) (i * stagger + spin - pause)
                                / this.durationMs;
                float endFrac = (float) (i * stagger + spin)
                                / this.durationMs;
                if (interpolatedTime > deltaFrac) {
                    // Once its slot ends, a card is parked on pile 0 and stops animating.
                    if (interpolatedTime >= endFrac) {
                        this.board.animPositions[i].x = this.endPos[0].x;
                        this.board.animPositions[i].y = this.endPos[0].y;
                        // Pile 0 already holds the cards again (SpiderGameView.undo put them
                        // back), so slot 0's arrival only repaints it, once.
                        if (this.board.animating[i] && i == 0) {
                            this.board.dirtyColumns[0] = true;
                        }
                        this.board.animating[i] = false;
                    } else {
                        if (interpolatedTime > midFrac) {
                            float frac = (interpolatedTime - midFrac)
                                         / (endFrac - midFrac);
                            this.board.flipAngles[i] = 180.0f;
                            this.board.animPositions[i].x = (int) (this.startPos[i].x
                                                              + frac
                                                              * (this.endPos[0].x - this.startPos[i].x));
                            ScreenPoint point = this.board.animPositions[i];
                            float fromY = this.startPos[i].y;
                            float ratio = frac;
                            ScreenPoint to = this.endPos[0];
                            point.y = (int) (fromY + ratio
                                                      * (to.y - this.startPos[i].y));
                        } else {
                            float frac = (interpolatedTime - deltaFrac)
                                         / (midFrac - deltaFrac);
                            // The angle falls from 360 at the slot start to 180 at midFrac;
                            // halfway through the turn it is 270.
                            this.board.flipAngles[i] = (-180.0f * frac + 360.0f);
                        }
                        this.board.animating[i] = true;
                    }
                }
            } else {
                float deltaFrac = (float) (i * stagger)
                                  / this.durationMs;
                // For card 2 the slide runs from 200 / 1500 ≈ 0.133 to 400 / 1500 ≈ 0.267, and the
                // turn lasts until 0.533.
                float midFrac = (float) (i * stagger + pause)
                                / this.durationMs;
                float endFrac = (float) (i * stagger + spin)
                                / this.durationMs;
                if (interpolatedTime > deltaFrac) {
                    if (interpolatedTime >= endFrac) {
                        // Only the angle is finalized here; animating stays true until it is
                        // cleared elsewhere, as DealCardsRunnable does.
                        this.board.flipAngles[i] = 360.0f;
                    } else {
                        if (interpolatedTime > midFrac) {
                            float frac = (interpolatedTime - midFrac)
                                         / (endFrac - midFrac);
                            // The angle rises from 180 at midFrac to 360 at endFrac.
                            this.board.flipAngles[i] = (180.0f * frac + 180.0f);
                            this.board.animPositions[i].x = this.endPos[i].x;
                            this.board.animPositions[i].y = this.endPos[i].y;
                        } else {
                            float frac = (interpolatedTime - deltaFrac)
                                         / (midFrac - deltaFrac);
                            this.board.animPositions[i].x = (int) (this.startPos[0].x
                                                              + frac
                                                              * (this.endPos[i].x - this.startPos[0].x));
                            ScreenPoint point = this.board.animPositions[i];
                            float fromY = this.startPos[0].y;
                            float ratio = frac;
                            ScreenPoint to = this.endPos[i];
                            point.y = (int) (fromY + ratio
                                                      * (to.y - this.startPos[0].y));
                            // On the first frame in which the last card is sliding, flipped is set
                            // and column 0 is queued for redraw; this happens once per animation,
                            // since onAnimationStart resets flipped.
                            if (i == this.board.animPositions.length - 1 &&
                                !this.board.flipped) {
                                this.board.flipped = true;
                                this.board.queueColumnRedraw(0);
                            }
                        }
                        this.board.animating[i] = true;
                    }
                }
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation a) {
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
        // dragging is set here and cleared again by DealCompletionCallback or DealCardsRunnable
        // when the deal ends; hideStack starts false.
        this.board.resetDragState();
        this.board.dragging = true;
        this.board.hideStack = false;
        if (this.flipping) {
            this.board.queueColumnRedraw(0);
            int count = this.board.game.getPiles().getPile(0).size();
            // Set up animation
            for (int i = 0; i < 10; i++) {
                // Card i comes from column 11 - i, so card 0 leaves column 11 first and card 9
                // leaves column 2.
                int region = 11 - i;
                this.board.dirtyColumns[region] = true;
                this.board.layoutColumnCards(region);
                Pile c = this.board.game.getPiles().getPile(region);
                ScreenPoint colOrigin = this.board.columnOrigin(region);
                PileOffset pile = this.board.pileOffsets[region - 2];
                int xBase = colOrigin.x;
                // The source sits one faceUpStep below the column's last card, or one faceDownStep
                // below it when the column is empty but pile region + 10 is not. When both are
                // empty it sits at lastCardY itself.
                int yOffset = pile.lastCardY;
                if (c.size() > 0) {
                    yOffset += SpiderRenderer.faceUpStep;
                } else if (this.board.game.getPiles().getPile(region - 2 + 12).size() > 0) {
                    yOffset += SpiderRenderer.faceDownStep;
                }
                this.startPos[i].x = xBase;
                this.startPos[i].y = yOffset;
                this.board.flipAngles[i] = 360.0f;
                this.board.animPositions[i].x = xBase;
                this.board.animPositions[i].y = yOffset;
                // Card i takes entry count - 10 + i of pile 0, so card 9 is its top card; pile 0
                // must hold at least ten cards.
                int cardId = this.board.game.getPiles().getPile(0).get(
                        count - 1 - (9 - i));
                this.board.dealCards[i] = this.board.game.getCardSet().getCard(cardId);
                this.board.cardIds[i] = cardId;
                this.board.animating[i] = true;
            }
            Pile c = this.board.game.getPiles().getPile(0);
            ScreenPoint origin = this.board.columnOrigin(0);
            // The target is size / 10 - 1 columnSteps left of the pile's origin; with 30 cards
            // that is two steps, the same count BoardSnapshotRenderer uses for its marker.
            this.endPos[0].x = (origin.x - (c.size() / 10 - 1)
                                              * SpiderRenderer.columnStep);
            this.endPos[0].y = origin.y;
            this.board.view.getSound().play(0);
        } else if (this.board.game.getState() == 6) {
            Pile c = this.board.game.getPiles().getPile(0);
            ScreenPoint colOrigin = this.board.columnOrigin(0);
            // The source is size / 10 columnSteps left of pile 0's origin, for example two steps
            // with 20 cards.
            this.startPos[0].x = (colOrigin.x - (c.size() / 10)
                                                * SpiderRenderer.columnStep);
            this.startPos[0].y = (colOrigin.y);
            for (int i = 0; i < 10; i++) {
                int region = i + 2;
                this.board.dirtyColumns[region] = true;
                this.board.queueColumnRedraw(region);
                this.board.layoutColumnCards(region);
                Pile ci = this.board.game.getPiles().getPile(region);
                ScreenPoint colOriginI = this.board.columnOrigin(region);
                PileOffset pileI = this.board.pileOffsets[region - 2];
                int xBase = colOriginI.x;
                int yOffset = pileI.lastCardY;
                if (ci.size() > 0) {
                    yOffset += SpiderRenderer.faceUpStep;
                } else if (this.board.game.getPiles().getPile(
                        region - 2 + 12).size() > 0) {
                    yOffset += SpiderRenderer.faceDownStep;
                }
                this.endPos[i].x = xBase;
                this.endPos[i].y = yOffset;
                // Every card waits at the source, at angle 180 and not animating, until its slot
                // begins.
                this.board.flipAngles[i] = 180.0f;
                this.board.animPositions[i].x = this.startPos[0].x;
                this.board.animPositions[i].y = this.startPos[0].y;
                this.board.animating[i] = false;
            }
            // Card 0 is the selection's first card; cards 1 to 9 are read down from pile 0's top,
            // with card 1 being its last entry.
            int cardId = this.board.game.getSelection().get(0);
            this.board.dealCards[0] = this.board.game.getCardSet().getCard(cardId);
            this.board.cardIds[0] = cardId;
            int count = this.board.game.getPiles().getPile(0).size();
            for (int i = 1; i < 10; i++) {
                cardId = this.board.game.getPiles().getPile(0).get(count - i);
                this.board.dealCards[i] = this.board.game.getCardSet().getCard(cardId);
                this.board.cardIds[i] = cardId;
            }
            // Re-arms the single column 0 redraw in applyTransformation.
            this.board.flipped = false;
            this.board.view.getSound().play(0);
        }
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }
}
