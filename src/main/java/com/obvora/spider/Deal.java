/*
 * Turns a deal number into a fixed table. The constructor builds one Card per id from that id's
 * rank and suit, and keeps an order of the 104 ids. GameStatus.startGame and the solver read that
 * order to lay out the columns and the stock. The order is either passed in, as when a game is
 * restored, or made by a seeded shuffle, so getOrder and getCard together rebuild any deal from
 * its number and suit count.
 */
package com.obvora.spider;

import java.util.Random;

/**
 * The card table of one deal: 104 cards (two decks) by id, and the shuffled order they are laid
 * out in. Card id i has rank i % 13 + 1; its suit is (i / 13) % 4 with four suits, (i / 13) % 2
 * with two and 0 with one. Deal number level picks the shuffle, so the same number always gives
 * the same deal; level 0 asks for a random deal number (1..GameOptions.LEVEL_COUNT), which
 * getLevel then returns, so that a random deal can be replayed too.
 */
public class Deal
{
    private final int level;
    private final int suitCount;
    private final Card[] cards;
    private final int[] order;


    public Deal(int level, int suitCount)
    {
        // Zero is replaced before delegating, so a level-0 Deal can only come from the package
        // constructor.
        this(level != 0 ? level : 1 + new Random().nextInt(GameOptions.LEVEL_COUNT), suitCount, null);
    }


    /**
     * A table in the given order; a null order is the shuffle of level. Level 0 here is the
     * table shown when no game is on.
     */
    Deal(int level, int suitCount, int[] order)
    {
        this.level = level;
        this.suitCount = suitCount;
        // A given order is kept as the very same array, so a restored game lays out exactly what
        // was saved.
        this.order = order != null ? order : shuffle(level);
        cards = new Card[104];

        for (int i = 0; i < cards.length; ++i)
        {
            // Example: id 40 is rank 40 % 13 + 1 = 2; 40 / 13 = 3 makes it suit 3 with four suits
            // and suit 1 with two.
            cards[i] = new Card(suitOf(i, suitCount), i % 13 + 1);
        }
    }



    public Card getCard(int id)
    {
        return cards[id];
    }



    public int getLevel()
    {
        return level;
    }



    int getSuitCount()
    {
        return suitCount;
    }


    /**
     * The card ids in laying-out order: the first 44 go face down, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4
     * onto the ten columns, the other 60 make the stock, the last of them on top.
     */
    int[] getOrder()
    {
        return order;
    }



    static int suitOf(int id, int suitCount)
    {
        // Any count other than 2 or 4 and up, including 3, falls through to a single suit.
        if (suitCount >= 4)
            return (id / 13) % 4;

        if (suitCount == 2)
            return (id / 13) % 2;

        return 0;
    }



    private static int[] shuffle(int level)
    {
        int[] ids = new int[104];

        for (int i = 0; i < ids.length; ++i)
        {
            ids[i] = i;
        }

        Random random = new Random(level);

        // Walks from the last slot down, swapping each slot with a random slot at or below it, so
        // the result depends only on the seed.
        for (int i = ids.length - 1; i > 0; --i)
        {
            int j = random.nextInt(i + 1);
            int t = ids[i];
            ids[i] = ids[j];
            ids[j] = t;
        }

        return ids;
    }
}
