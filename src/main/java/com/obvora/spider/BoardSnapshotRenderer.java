/*
 * Draws part of the board into the board's offscreen framebuffer and copies the pixels into
 * board.snapshot, so it must run where a GL context is current. run first makes sure offscreen,
 * snapshot and pixels exist at the requested size. In state 0 it then draws four cards from the
 * card set; otherwise it draws column 1 and column 0 plus an optional count marker. It reads the
 * buffer back, copies it into the bitmap, then rebinds the default framebuffer and restores the
 * screen viewport and card renderer size.
 */
package com.obvora.spider;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvora.common.ui.ScreenPoint;
import com.obvora.engine.graphics.gl.FrameBuffer;

import java.nio.IntBuffer;

/**
 * Renders the stock and the completed runs into an offscreen buffer and
 * copies the result into the board's snapshot bitmap.
 */
class BoardSnapshotRenderer implements Runnable {
    private final int viewWidth;
    private final int viewHeight;
    /**
     * Only consulted outside state 0, where it adds a marker beside column 0 when pile 0 holds
     * cards.
     */
    private final boolean showCardCount;
    final SpiderRenderer board;

    BoardSnapshotRenderer(SpiderRenderer board, int width, int height,
                          boolean showCardCount) {
        this.board = board;
        this.viewWidth = width;
        this.viewHeight = height;
        this.showCardCount = showCardCount;
    }

    @Override
    public void run() {
        // Buffer, bitmap and pixel buffer are replaced together, so after this block all three
        // share the created texture's size.
        if (this.board.offscreen == null ||
            this.board.offscreen.getTexture().getWidth() != this.viewWidth ||
            this.board.offscreen.getTexture().getHeight() != this.viewHeight) {
            if (this.board.offscreen != null) {
                this.board.offscreen.destroy();
            }
            if (this.board.snapshot != null) {
                this.board.snapshot.recycle();
            }
            // Create the offscreen buffer
            this.board.offscreen = new FrameBuffer(this.viewWidth, this.viewHeight,
                                           GLES20.GL_NEAREST, GLES20.GL_NEAREST);
            this.board.offscreen.create();
            int bufferWidth = this.board.offscreen.getTexture().getWidth();
            int bufferHeight = this.board.offscreen.getTexture().getHeight();
            this.board.snapshot = Bitmap.createBitmap(bufferWidth, bufferHeight,
                                               Bitmap.Config.ARGB_8888);
            // One int per pixel: glReadPixels with GL_RGBA and GL_UNSIGNED_BYTE writes four bytes
            // per pixel, the size of an ARGB_8888 pixel.
            this.board.pixels = IntBuffer.allocate(bufferWidth * bufferHeight);
        } else {
            // copyPixelsFromBuffer moves the buffer's position past the copied data, so a reused
            // buffer is rewound before the next read.
            this.board.pixels.rewind();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                                 this.board.offscreen.getId());
        // Clear the buffer to transparent
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Set up the viewport
        int vpWidth = this.board.offscreen.getTexture().getWidth();
        int vpHeight = this.board.offscreen.getTexture().getHeight();
        GLES20.glViewport(0, 0, vpWidth, vpHeight);
        // The card renderer is sized to the buffer while drawing here and set back to the screen
        // size at the end.
        this.board.cardRenderer.setSize(vpWidth, vpHeight);
        if (this.board.game.getState() == 0) {
            Deal layoutManager = this.board.game.getCardSet();
            // Draw four cards side by side, right to left
            int baseX = SpiderRenderer.foundationSpread * 3 - SpiderRenderer.margin.width;
            int baseY = -SpiderRenderer.margin.height;
            Card c = layoutManager.getCard(64);
            this.board.cardRenderer.drawCard(baseX, baseY, c.suit, c.rank - 1,
                                      this.board.cardTier, 1, 1.0f, 1.0f);
            baseX -= SpiderRenderer.foundationSpread;
            c = layoutManager.getCard(77);
            // Each later card gets a shadow drawn just before it, offset half a card offset right
            // and one down, so the shadow lies over the card already drawn and under the new one.
            this.board.cardRenderer.drawShadow(baseX + SpiderRenderer.cardOffset.width / 2,
                                      baseY + SpiderRenderer.cardOffset.height, 0);
            this.board.cardRenderer.drawCard(baseX, baseY, c.suit, c.rank - 1,
                                      this.board.cardTier, 1, 1.0f, 1.0f);
            baseX -= SpiderRenderer.foundationSpread;
            c = layoutManager.getCard(38);
            this.board.cardRenderer.drawShadow(baseX + SpiderRenderer.cardOffset.width / 2,
                                      baseY + SpiderRenderer.cardOffset.height, 0);
            this.board.cardRenderer.drawCard(baseX, baseY, c.suit, c.rank - 1,
                                      this.board.cardTier, 1, 1.0f, 1.0f);
            baseX -= SpiderRenderer.foundationSpread;
            c = layoutManager.getCard(51);
            this.board.cardRenderer.drawShadow(baseX + SpiderRenderer.cardOffset.width / 2,
                                      baseY + SpiderRenderer.cardOffset.height, 0);
            this.board.cardRenderer.drawCard(baseX, baseY, c.suit, c.rank - 1,
                                      this.board.cardTier, 1, 1.0f, 1.0f);
        } else {
            // Draw the stock and the completed runs
            ScreenPoint basePoint = board.columnOrigin(1);
            ScreenPoint colOrigin = board.columnOrigin(0);
            // Column 0 is placed relative to column 1, which sits at the buffer corner: with
            // column 0 at (300, 10), column 1 at (20, 10) and margins of 5, localX is 275 and
            // localY is -5.
            int localX = colOrigin.x - basePoint.x - SpiderRenderer.margin.width;
            int localY = colOrigin.y - basePoint.y - SpiderRenderer.margin.height;
            board.drawColumn(1, new ScreenPoint(-SpiderRenderer.margin.width,
                                              -SpiderRenderer.margin.height));
            board.drawColumn(0, new ScreenPoint(localX, localY));
            if (showCardCount) {
                PileSet deck = board.game.getPiles();
                int cardCount = deck.getPile(0).size();
                if (cardCount > 0) {
                    int cx = localX;
                    // The marker moves one columnStep left for each group of ten after the first,
                    // counting a partial group as a group: 25 or 30 cards give two steps, 10 or 5
                    // cards give none.
                    int fullDeals = cardCount / 10;
                    cx -= (fullDeals - 1) * SpiderRenderer.columnStep;
                    if (cardCount % 10 != 0) {
                        cx -= SpiderRenderer.columnStep;
                    }
                    board.cardRenderer.drawMarker(cx, localY, 2, 1.0f);
                }
            }
        }
        // Read while the offscreen framebuffer is still bound, before the default one is restored.
        GLES20.glReadPixels(0, 0, board.snapshot.getWidth(), board.snapshot.getHeight(),
                            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, board.pixels);
        board.snapshot.copyPixelsFromBuffer(board.pixels);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Reset the viewport
        vpWidth = board.config.screenSize.width;
        vpHeight = board.config.screenSize.height;
        this.board.cardRenderer.setSize(vpWidth, vpHeight);
        GLES20.glViewport(0, 0, vpWidth, vpHeight);
    }
}
