/*
 * Prepares a card move on the thread that owns the GL context. It draws the top cardCount cards of
 * fromColumn into the board's drag buffer, creating the buffer on first use, and restores the
 * default framebuffer and screen viewport. It then sets the owning CardMoveAnimation's startPos to
 * the first moved card's position and endPos to the slot below toColumn's last card. Finally it
 * seeds dropPoint and the overlay so the animation interpolates between the two.
 */
package com.obvora.spider;

import android.opengl.GLES20;

import com.obvora.common.ui.ScreenPoint;

class CardMoveRenderTask implements Runnable {
    final CardMoveAnimation owner;

    CardMoveRenderTask(CardMoveAnimation animation) {
        this.owner = animation;
    }

    @Override
    public void run() {
        if (owner.board.dragBuffer == null) {
        	owner.board.buildDragBuffer();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                                 owner.board.dragBuffer.getId());
        // Clear the buffer to transparent
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Set up the viewport
        int width = owner.board.dragBuffer.getTexture().getWidth();
        int height = owner.board.dragBuffer.getTexture().getHeight();
        GLES20.glViewport(0, 0, width, height);
        owner.board.cardRenderer.setSize(width, height);
        PileSet deck = owner.board.game.getPiles();
        Pile fromPile = deck.getPile(owner.fromColumn);
        Pile toPile = deck.getPile(owner.toColumn);
        int i;
        Card card;
        ScreenPoint fromOrigin = owner.board.columnOrigin(owner.fromColumn);
        int lastCard = fromPile.size();
        int[] fromColumnY = owner.board.layoutColumnCards(owner.fromColumn);
        int x0 = -SpiderRenderer.margin.width;
        int y0 = -SpiderRenderer.margin.height;
        // The shadow covers the whole run: one card adds no height, while several add the y span
        // from the first moved card to the last, so cards at y 100, 120 and 140 give 40.
        if (owner.cardCount == 1) {
            owner.board.cardRenderer.drawShadow(x0
                                          + SpiderRenderer.cardOffset.width,
                                          y0 + SpiderRenderer.cardOffset.height,
                                          0);
        } else if (owner.cardCount > 1) {
            int delta = fromColumnY[fromColumnY.length - 1]
                        - fromColumnY[fromColumnY.length - 1 - (owner.cardCount - 1)];
            owner.board.cardRenderer.drawShadow(
                    x0 + SpiderRenderer.cardOffset.width,
                    y0 + SpiderRenderer.cardOffset.height, delta);
        }
        // Cards are drawn relative to the first moved card, so that card lands at the buffer
        // corner less the margins: positions 100, 120 and 140 are drawn at y0, y0 + 20 and y0 +
        // 40.
        i = lastCard - owner.cardCount;
        owner.startPos.x = fromOrigin.x;
        owner.startPos.y = fromColumnY[i];
        while (i < lastCard) {
            card = owner.board.game.getCardSet().getCard(
                    fromPile.get(i));
            owner.board.cardRenderer.drawCard(x0, y0
                                          + fromColumnY[i] - owner.startPos.y, card.suit,
                                          card.rank - 1, owner.board.cardTier, 0, 1.0f, 1.0f);
            i += 1;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Reset the viewport
        int vpWidth = owner.board.config.screenSize.width;
        int vpHeight = owner.board.config.screenSize.height;
        owner.board.cardRenderer.setSize(vpWidth, vpHeight);
        GLES20.glViewport(0, 0, vpWidth, vpHeight);
        // pileOffsets is indexed by column minus 2, so toColumn must be at least 2.
        PileOffset region = owner.board.pileOffsets[owner.toColumn - 2];
        owner.endPos.x = owner.board.columnOrigin(owner.toColumn).x;
        int deltaY = region.lastCardY;
        // A non-empty target puts the cards one faceUpStep below its last card; an empty one uses
        // lastCardY as is.
        if (toPile.size() > 0) {
            deltaY += SpiderRenderer.faceUpStep;
        }
        owner.endPos.y = deltaY;
        owner.board.dropPoint.x = owner.startPos.x + SpiderRenderer.margin.width;
        owner.board.dropPoint.y = owner.startPos.y + SpiderRenderer.margin.height;
        owner.board.overlayAlpha = 255;
        // Not when the move ended before this ran (a sequence finished at once, as on pause).
        owner.board.showOverlay = !owner.hasEnded();
    }
}
