/*
 * An immutable pair of ints with no equals or hashCode of its own, so any comparison goes by
 * object identity.
 */
package com.obvora.spider;

/**
 * One card: suit 0..3 and rank 1..13 (1 = ace, 13 = king). The card table of a deal holds one
 * instance per card id, so two equal cards of the two decks stay apart when compared.
 */
public final class Card
{
    public final int suit;
    public final int rank;


    public Card(int suit, int rank)
    {
        this.suit = suit;
        this.rank = rank;
    }
}
