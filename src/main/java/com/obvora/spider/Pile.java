/*
 * A fixed-size stack of card ids backed by a 104-slot array, one slot for each card in the deck.
 * add and removeTop only move the count, so clear runs in constant time and ids left in the array
 * are never read again.
 */
package com.obvora.spider;

/**
 * An ordered list of card ids: index 0 is the bottom card, the last index the top card.
 * Type 0 is the stock (pile 0), 1 a face-up tableau column (piles 2..11), 2 the completed sets
 * (pile 1) and 3 a face-down part (piles 12..21) or the picked-up cards.
 */
public class Pile
{
    private final int type;
    private final int[] cards;
    private int count;


    public Pile(int type)
    {
        this.type = type;
        cards = new int[104];
        count = 0;
    }



    public int getType()
    {
        return type;
    }



    public int size()
    {
        return count;
    }



    /**
     * The bound is count, not the array length, so ids left behind by removeTop or clear cannot be
     * read; a negative i still reaches the array's own check.
     */
    public int get(int i)
    {
        if (i >= count)
            throw new ArrayIndexOutOfBoundsException(i);

        return cards[i];
    }


    /**
     * The id of the top card, or -1 when the pile is empty.
     */
    public int topCardId()
    {
        return count > 0 ? cards[count - 1] : -1;
    }



    void add(int id)
    {
        cards[count] = id;

        ++count;
    }



    int removeTop()
    {
        --count;

        return cards[count];
    }



    void clear()
    {
        count = 0;
    }
}
