/*
 * Per-column y of the last card, read through board.pileOffsets[column - 2].
 */
package com.obvora.spider;

class PileOffset {
    public int lastCardY;
    final SpiderRenderer board;

    PileOffset(SpiderRenderer board) {
        this.board = board;
        this.lastCardY = 0;
    }
}
