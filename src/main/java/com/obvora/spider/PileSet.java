/*
 * Builds all 22 piles once and keeps them for the object's lifetime. clear empties each pile in
 * place instead of replacing it, so Pile references held elsewhere stay attached to the table.
 */
package com.obvora.spider;

/**
 * The 22 piles of the table: 0 the stock, 1 the completed sets, 2..11 the face-up parts of the
 * ten columns and 12..21 their face-down parts (column c keeps them in pile c - 2 + 12).
 */
public class PileSet
{
    private final Pile[] piles;


    public PileSet()
    {
        piles = new Pile[22];

        // Example: index 5 is neither 0 nor 1 and is below 12, so it gets type 1, a face-up
        // column.
        for (int i = 0; i < piles.length; ++i)
        {
            int type;

            if (i == 0)
                type = 0;
            else if (i == 1)
                type = 2;
            else if (i < 12)
                type = 1;
            else
                type = 3;

            piles[i] = new Pile(type);
        }
    }



    public Pile getPile(int i)
    {
        return piles[i];
    }



    void clear()
    {
        for (int i = 0; i < piles.length; ++i)
        {
            piles[i].clear();
        }
    }
}
