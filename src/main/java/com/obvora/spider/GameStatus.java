/*
 * Holds the whole game. From the code, pile 0 is the stock, pile 1 the completed sets, piles 2..11
 * the face-up columns and 12..21 the face-down cards beneath them, with column p paired to pile p
 * + 10. Play follows a pick-then-drop protocol: pickUp or extendSelection moves cards into
 * selection and sets a transient state, then dropOn lays them down, records an IntTriple in
 * undoMoves and lets updateState choose the next state. Undo and redo replay that same protocol
 * from the recorded triples. Settings changed during a game wait in the next* fields until
 * adoptSettings applies them, and save and load handle the table and statistics in one fixed
 * order.
 */
package com.obvora.spider;

import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.PriorityQueue;

/**
 * The Spider game model: the 22 piles, the cards picked up, the undo and redo lists, score, moves,
 * clock and the statistics of every game type.
 * <p>
 * States: 0 no game, 1 playing, 2 cards picked up, 3 won, 4 last set completed (win not yet
 * booked), 5 a face-down card turning up, 6 dealing, 7 a complete King-to-Ace run going to pile 1.
 * <p>
 * Moves are IntTriple (first = from pile, second = to pile, third = the deepest card moved):
 * a deal card is (0, c, card), a turned card (c, c, card), a set card (c, 1, card), one per card.
 */
public class GameStatus
{
    /**
     * Together these give the shape of the statistics table; readStatsData rejects any stream with
     * another shape.
     */
    private static final int TYPE_COUNT = 5;
    private static final int STAT_COUNT = 11;

    private final Resources resources;
    private final PileSet piles;
    /**
     * Cards in pickup order. layDown adds them from the last index back to the first, so the run
     * returns to the table in its original order.
     */
    private final Pile selection;
    /**
     * Deal, turn and set moves add one entry per card; a column move adds a single entry for the
     * whole run. The last entry is the next one to undo.
     */
    private final ArrayList<IntTriple> undoMoves;
    /**
     * A new move that differs from the last entry here clears this whole list, so redo can only
     * follow the exact path that was undone.
     */
    private final ArrayList<IntTriple> redoMoves;
    /**
     * While no game is on, this is a level-0, four-suit Deal.
     */
    private Deal cardSet;
    private int state;
    private int selectedColumn;
    private int moveCount;
    private int score;
    private int time;
    private int suitCount;
    private int gameType;
    private boolean timed;
    private boolean requireFilled;
    /**
     * Pending settings. adoptSettings copies suit count and game type only for a new deal, but
     * copies timed and requireFilled every time.
     */
    private int nextSuitCount;
    private int nextGameType;
    private boolean nextTimed;
    private boolean nextRequireFilled;
    /**
     * Indexed [gameType][statistic], with the indexes listed at getStatistics.
     */
    private long[][] stats;


    public GameStatus(Resources res)
    {
        resources = res;
        piles = new PileSet();
        selection = new Pile(3);
        undoMoves = new ArrayList<IntTriple>();
        redoMoves = new ArrayList<IntTriple>();
        nextSuitCount = suitCount = 1;
        nextGameType = gameType = 0;
        nextTimed = timed = true;
        nextRequireFilled = requireFilled = true;
        stats = new long[TYPE_COUNT][STAT_COUNT];
        // An idle table exists from the start, so getCard, getOrder and getLevel always have a
        // Deal to read.
        cardSet = new Deal(0, 4, null);
        state = 0;
    }



    public int getState()
    {
        return state;
    }



    public PileSet getPiles()
    {
        return piles;
    }



    public Deal getCardSet()
    {
        return cardSet;
    }


    /**
     * The picked-up cards: index 0 was the top card of the source pile, the last one the deepest.
     */
    public Pile getSelection()
    {
        return selection;
    }



    public int getSelectedColumn()
    {
        return selectedColumn;
    }


    /**
     * Lays out deal number level (a new deal), or the current deal again from its start. The
     * stock holds 60 cards and the columns 44 face down; the caller deals the first ten.
     */
    public void startGame(boolean newDeal, int level)
    {
        // Leaving a game after at least one move books a loss; a deal left untouched does not.
        if (isInProgress())
            bookLoss();

        // Runs before new Deal, so the deal uses the newly adopted suitCount. A replay (newDeal
        // false) keeps suit count and game type but still takes the pending timed and
        // requireFilled values.
        adoptSettings(newDeal);

        if (newDeal)
            cardSet = new Deal(level, suitCount);

        piles.clear();
        selection.clear();
        undoMoves.clear();
        redoMoves.clear();
        int[] order = cardSet.getOrder();
        int k = 0;

        // Columns 0..3 get 5 cards and 4..9 get 4, 44 in all, into face-down piles 12..21. The
        // first card added lies at the bottom.
        for (int c = 0; c < 10; ++c)
        {
            for (int n = c < 4 ? 5 : 4; n > 0; --n)
            {
                piles.getPile(c + 12).add(order[k++]);
            }
        }

        // The other 60 go to pile 0 in order, so order[103] ends up on top and is the first card
        // pickUp(0) takes.
        while (k < order.length)
        {
            piles.getPile(0).add(order[k++]);
        }

        selectedColumn = 0;
        moveCount = 0;
        time = 0;
        // With no moves and an empty pile 1, the score starts at 500.
        updateScore();
        // The stock is still full. The first ten cards dealt through pickUp(0) and dropOn leave
        // the stock at 59..50, so dropOn does not record them as moves.
        state = 1;
    }


    /**
     * Leaves the game (booked as lost when moves were made). Score, moves and time of the game
     * stay readable until the next one starts.
     */
    public void reset()
    {
        if (isInProgress())
            bookLoss();

        piles.clear();
        selection.clear();
        undoMoves.clear();
        redoMoves.clear();
        selectedColumn = 0;
        state = 0;
        // Pending suit count and game type apply here. The idle Deal is built with four suits
        // whatever suitCount is.
        adoptSettings(true);
        cardSet = new Deal(0, 4, null);
    }


    /**
     * Books the win after the last set went to pile 1.
     */
    public void endGame()
    {
        if (state != 4)
            return;

        long[] s = stats[gameType];
        ++s[0];
        // Index 4 is the current streak. A win after losses restarts it at 1, and a win after wins
        // adds one: -3 becomes 1, and 2 becomes 3.
        s[4] = s[4] > 0 ? s[4] + 1 : 1;

        if (s[4] > s[2])
            s[2] = s[4];

        // Zero means no win yet, so the first win always sets the fewest-moves record.
        if (s[5] == 0 || moveCount < s[5])
            s[5] = moveCount;

        // Totals paired with counts, so s[9] / s[10] is the average moves per win and s[7] / s[8]
        // the average time per timed win.
        s[9] += moveCount;
        ++s[10];

        if (timed)
        {
            // A time of 0 never becomes a record, and s[6] == 0 means no record has been set yet.
            if (time > 0 && (s[6] == 0 || time < s[6]))
                s[6] = time;

            s[7] += time;
            ++s[8];
        }

        state = 3;
    }


    /**
     * Takes cards into the selection. Without flags: the stock's top card (deal, state 6), the
     * face-down top card of a column with no face-up card (state 5), or in state 7 the top card of
     * the complete run. With redo: one more card of the move being redone. With undo: the cards of
     * the last move back from pile p, its second pile.
     */
    public void pickUp(int p, boolean undo, boolean redo)
    {
        if (undo)
        {
            if (undoMoves.isEmpty())
                return;

            // The kind of the last move decides what is taken back. p must be that move's second
            // pile, so the cards taken are the ones the move placed there.
            IntTriple move = undoMoves.get(undoMoves.size() - 1);
            Pile source = piles.getPile(p);

            if (source.size() == 0)
                return;

            if (move.first == 0)
            {
                // Deal undo takes one card per call off column p; dropOn in state 6 then returns
                // it to pile 0.
                selection.add(source.removeTop());
                state = 6;
            }
            else if (move.second == 1)
            {
                selection.add(source.removeTop());
                state = 7;
            }
            else if (move.first == move.second)
            {
                // A turn has first == second. In state 5, dropOn puts the card on p + 10, face
                // down again.
                selection.add(source.removeTop());
                state = 5;
            }
            else
            {
                do
                {
                    // Takes cards until the recorded deepest card is in hand; a move of three
                    // cards takes three. The size check stops at an empty pile.
                    selection.add(source.removeTop());
                }
                while (selection.topCardId() != move.third && source.size() > 0);

                state = 2;
            }

            selectedColumn = p;
            return;
        }

        if (redo)
        {
            // Redo only acts on columns 2..11.
            if (p < 2 || p > 11)
                return;

            Pile column = piles.getPile(p);
            Pile hidden = piles.getPile(p + 10);

            if (state == 1)
            {
                // A bare column that still has hidden cards redoes a turn (state 5). Otherwise the
                // top card starts a column move, and each further call in state 2 on the same
                // column adds one card.
                if (column.size() == 0 && hidden.size() > 0)
                {
                    selection.add(hidden.removeTop());
                    state = 5;
                }
                else if (column.size() > 0)
                {
                    selection.add(column.removeTop());
                    state = 2;
                }
                else
                    return;

                selectedColumn = p;
            }
            else if (state == 2 && p == selectedColumn && column.size() > 0)
                selection.add(column.removeTop());

            return;
        }

        if (p == 0)
        {
            // Allowed while playing or in the middle of a deal, so repeated calls take one stock
            // card each.
            if ((state == 1 || state == 6) && piles.getPile(0).size() > 0)
            {
                selection.add(piles.getPile(0).removeTop());
                selectedColumn = 0;
                state = 6;
            }
        }
        else if (p >= 2 && p <= 11)
        {
            Pile column = piles.getPile(p);
            Pile hidden = piles.getPile(p + 10);

            // A card can be turned only when the column has no face-up card left and hidden cards
            // remain.
            if (state == 1 && column.size() == 0 && hidden.size() > 0)
            {
                selection.add(hidden.removeTop());
                selectedColumn = p;
                state = 5;
            }
            else if (state == 7 && column.size() > 0)
            {
                // In state 7 the run leaves one card per call, starting with the Ace on top, and
                // each card is then dropped on pile 1.
                selection.add(column.removeTop());
                selectedColumn = p;
            }
        }
    }


    /**
     * Lays the selection on pile p and records the move. In state 2 a drop on the source pile,
     * or on a pile that does not take the cards, puts them back. With undo the cards go back to
     * where the last move took them from (p, its first pile) and the move passes to the redo list.
     */
    public void dropOn(int p, boolean undo)
    {
        if (selection.size() == 0)
            return;

        if (undo)
        {
            if (undoMoves.isEmpty())
                return;

            IntTriple undone = undoMoves.remove(undoMoves.size() - 1);
            // In state 5 the card goes to p + 10, face down again; in every other state it goes
            // straight onto p.
            layDown(piles.getPile(state == 5 ? p + 10 : p));
            redoMoves.add(undone);

            // Undoing also costs moves: one per column move, and one per deal of ten when the
            // returned card brings the stock back to a multiple of ten (from 40 up to 50, counted
            // at the tenth card).
            if (state == 2 || (state == 6 && piles.getPile(0).size() % 10 == 0))
                ++moveCount;

            updateState(p);
            return;
        }

        IntTriple move = null;
        int from = selectedColumn;

        switch (state)
        {
        case 2:
            // Dropping on the source, or on a pile that refuses the cards, restores them, records
            // nothing and leaves moveCount alone.
            if (p == from || !isTarget(p))
            {
                layDown(piles.getPile(from));
                state = 1;
                return;
            }

            move = new IntTriple(from, p, selection.topCardId());
            ++moveCount;
            break;
        case 5:
            // A turn is recorded as (p, p, card) and costs no move.
            move = new IntTriple(p, p, selection.topCardId());
            break;
        case 6:
            // The first ten cards of a game are its layout: not a move, and not undone.
            if (piles.getPile(0).size() < 50)
            {
                move = new IntTriple(0, p, selection.topCardId());

                // Counted once per deal of ten, at its first card, when the stock has just fallen
                // to 49, 39 and so on.
                if (piles.getPile(0).size() % 10 == 9)
                    ++moveCount;
            }
            break;
        case 7:
            // A run card can only go to pile 1. Any other drop puts it back on its column, and the
            // state stays 7.
            if (p != 1)
            {
                layDown(piles.getPile(from));
                return;
            }

            move = new IntTriple(from, 1, selection.topCardId());
            break;
        default:
            return;
        }

        layDown(piles.getPile(p));

        if (move != null)
        {
            IntTriple next = redoMoves.isEmpty() ? null : redoMoves.get(redoMoves.size() - 1);

            // Making exactly the next redo move uses up that entry; any other move starts a new
            // branch and drops the rest of the redo list.
            if (next != null && next.first == move.first && next.second == move.second && next.third == move.third)
                redoMoves.remove(redoMoves.size() - 1);
            else
                redoMoves.clear();

            undoMoves.add(move);
        }

        updateState(p);
    }


    /**
     * Picks up cards of a face-up column. In state 1: its top card (oneCard) or its whole movable
     * run. In state 2 on the same column: one card more when oneCard and the next card continues
     * the run; otherwise the cards go back (state 1).
     */
    public void extendSelection(int column, boolean unused, boolean oneCard, boolean touch)
    {
        if (column < 2 || column > 11)
            return;

        Pile pile = piles.getPile(column);

        if (state == 1)
        {
            if (pile.size() == 0)
                return;

            // oneCard takes one card; otherwise getSequenceStart + 1 is the run length, so a
            // same-suit top run 7-6-5 takes 2 + 1 = 3 cards.
            for (int n = oneCard ? 1 : getSequenceStart(column) + 1; n > 0; --n)
            {
                selection.add(pile.removeTop());
            }

            selectedColumn = column;
            state = 2;
        }
        else if (state == 2 && column == selectedColumn)
        {
            // Checks that the next card down is one rank higher than the deepest held card and of
            // the same suit.
            if (oneCard && pile.size() > 0 && continues(pile.topCardId(), selection.topCardId()))
                selection.add(pile.removeTop());
            else
            {
                // Any other call on the held column, including a card that does not continue the
                // run, puts every held card back.
                layDown(pile);
                state = 1;
            }
        }
    }



    public IntTriple getUndoMove()
    {
        // Returns a copy, so changing the result does not alter the recorded history.
        return copyLast(undoMoves);
    }



    public IntTriple getRedoMove()
    {
        return copyLast(redoMoves);
    }


    /**
     * The piles the picked-up cards may go to: (selected column, target, deepest card).
     */
    public IntTripleStack getTargetMoves()
    {
        // Empty outside state 2. The source column and any column that refuses the deepest held
        // card are left out.
        IntTripleStack targets = new IntTripleStack(10);

        if (state == 2)
        {
            IntTriple move = new IntTriple(selectedColumn, 0, selection.topCardId());

            for (int t = 2; t < 12; ++t)
            {
                if (t != selectedColumn && isTarget(t))
                {
                    move.second = t;
                    targets.push(move);
                }
            }
        }

        return targets;
    }


    /**
     * Useful moves (from, to, deepest card moved), best first, then (0, 0, stock top) when a deal
     * is allowed. Empty when nothing helps.
     */
    public IntTripleStack getHints()
    {
        // Capacity 91: at most 10 source columns times 9 targets, plus the deal hint.
        IntTripleStack hints = new IntTripleStack(91);

        if (state != 1)
            return hints;

        IntTriple[] found = new IntTriple[90];
        int[] worth = new int[90];
        int n = 0;

        for (int f = 2; f < 12; ++f)
        {
            Pile column = piles.getPile(f);

            if (column.size() == 0)
                continue;

            // Only each column's whole movable run is considered, measured from its deepest card.
            int length = getSequenceStart(f) + 1;
            int deepest = column.get(column.size() - length);
            Card moved = cardSet.getCard(deepest);
            boolean hasParent = column.size() > length;
            boolean parentFits = hasParent && cardSet.getCard(column.get(column.size() - length - 1)).rank == moved.rank + 1;
            int base;

            // base ranks what the move uncovers. It is 3 when the column's face-up part empties
            // over hidden cards (a card turns), 2 when the column empties, 1 when the card beneath
            // does not fit, and 0 when the run already sits on a card one rank higher.
            if (!hasParent)
                base = piles.getPile(f + 10).size() > 0 ? 3 : 2;
            else
                base = parentFits ? 0 : 1;

            for (int t = 2; t < 12; ++t)
            {
                Pile target = piles.getPile(t);

                if (t == f || target.size() == 0)
                    continue;

                Card top = cardSet.getCard(target.topCardId());

                if (top.rank != moved.rank + 1)
                    continue;

                // Landing on the same suit adds 4. So a same-suit move that empties a column (2 +
                // 4 = 6) beats any cross-suit move (3 at most), and a cross-suit move off a
                // fitting card scores 0 and is skipped.
                int value = base + (top.suit == moved.suit ? 4 : 0);

                if (value == 0)
                    continue;

                int i = n++;

                // Insertion sort into found and worth. Entries shift right only while their worth
                // is lower, so equal worths stay in discovery order: by source column, then by
                // target.
                while (i > 0 && worth[i - 1] < value)
                {
                    worth[i] = worth[i - 1];
                    found[i] = found[i - 1];
                    --i;
                }

                worth[i] = value;
                found[i] = new IntTriple(f, t, deepest);
            }
        }

        for (int i = 0; i < n; ++i)
        {
            hints.push(found[i]);
        }

        // The deal hint always comes last, and only when the stock has cards and canDeal allows a
        // deal.
        if (piles.getPile(0).size() > 0 && canDeal())
            hints.push(new IntTriple(0, 0, piles.getPile(0).topCardId()));

        return hints;
    }


    /**
     * The number of cards in the movable run on top of the column (same suit, each one rank
     * lower than the card below it) minus one; -1 for an empty pile.
     */
    public int getSequenceStart(int column)
    {
        Pile pile = piles.getPile(column);
        int size = pile.size();

        if (size == 0)
            return -1;

        // Step -1 walks down from the top card. Example: top cards 9-8-7 of one suit give 2.
        return countRun(column, size - 1, false, -1);
    }


    /**
     * How many cards from index on continue the run upwards: each step-lower than the card below
     * it, and of its suit unless anySuit. A negative step walks the pile downwards instead.
     */
    public int countRun(int column, int index, boolean anySuit, int step)
    {
        Pile pile = piles.getPile(column);
        int dir = step > 0 ? 1 : -1;
        int n = 0;

        // The loop stops at either end of the pile. With a positive step it walks upward and needs
        // each next card to be step ranks lower: step 1 from a 5 wants a 4 above it.
        for (int i = index; i + dir >= 0 && i + dir < pile.size(); i += dir)
        {
            Card a = cardSet.getCard(pile.get(i));
            Card b = cardSet.getCard(pile.get(i + dir));

            if (b.rank != a.rank - step || (!anySuit && b.suit != a.suit))
                break;

            ++n;
        }

        return n;
    }



    public boolean requiresFilledColumns()
    {
        return requireFilled;
    }


    /**
     * Searches deal number level with that many suits for a full solution, within a node budget
     * that keeps the answer quick. True only when a solution was found.
     */
    public boolean isSolvable(int level, int suitCount)
    {
        // Uses the pending requireFilled rule, the one the next deal will adopt.
        return new Solver(new Deal(level, suitCount), nextRequireFilled).solve();
    }



    public int getScore()
    {
        return score;
    }



    public int getMoveCount()
    {
        return moveCount;
    }



    public int getTime()
    {
        return time;
    }



    public void tick()
    {
        // The only place time advances; the caller decides when it is called.
        ++time;
    }


    /**
     * Whether the game is timed.
     */
    public boolean isExtended()
    {
        return timed;
    }


    /**
     * 0 when no game is being played (none yet, or it is over), 1 while one is.
     */
    public int getMode()
    {
        return (state == 0 || state == 3 || state == 4) ? 0 : 1;
    }



    public int getLevel()
    {
        return cardSet.getLevel();
    }



    public int getGameType()
    {
        return gameType;
    }


    /**
     * Statistics of a game type: 0 wins, 1 losses, 2 longest winning streak, 3 longest losing
     * streak, 4 current streak (+wins / -losses), 5 fewest moves of a win, 6 best time, 7 total
     * time and 8 count of timed wins, 9 total moves and 10 count of wins.
     */
    public long[] getStatistics(int type)
    {
        return stats[type];
    }



    public void resetStats(int type)
    {
        for (int i = 0; i < STAT_COUNT; ++i)
        {
            stats[type][i] = 0;
        }
    }



    public void writeStats(DataOutputStream out) throws IOException
    {
        out.writeInt(TYPE_COUNT);
        out.writeInt(STAT_COUNT);

        for (int t = 0; t < TYPE_COUNT; ++t)
        {
            for (int i = 0; i < STAT_COUNT; ++i)
            {
                out.writeLong(stats[t][i]);
            }
        }
    }


    /**
     * Replaces all statistics with what writeStats wrote.
     */
    public void readStats(DataInputStream in) throws IOException
    {
        // readStatsData checks the shape before anything is assigned, so on a mismatch the old
        // statistics stay.
        stats = readStatsData(in);
    }



    public void setSuitCount(int count)
    {
        // While idle the new value applies at once; during a game it waits for the next new deal.
        // The three setters below work the same way.
        nextSuitCount = count;

        if (state == 0)
            adoptSettings(true);
    }



    public void setGameType(int type)
    {
        nextGameType = type;

        if (state == 0)
            adoptSettings(true);
    }



    public void setTimed(boolean value)
    {
        nextTimed = value;

        if (state == 0)
            adoptSettings(true);
    }



    public void setRequireFilledColumns(boolean value)
    {
        nextRequireFilled = value;

        if (state == 0)
            adoptSettings(true);
    }


    /**
     * Writes the whole game and the statistics; never called with cards picked up.
     */
    public void save(DataOutputStream out) throws IOException
    {
        // Order: state, the deal (level, suits, 104 ids), the rules, the counters, the 22 piles as
        // a size followed by ids, the undo and redo lists, then the statistics. load reads in this
        // same order.
        out.writeInt(state);
        out.writeInt(cardSet.getLevel());
        // The Deal's own suit count is written separately from suitCount, since the idle Deal
        // always has four suits.
        out.writeInt(cardSet.getSuitCount());
        int[] order = cardSet.getOrder();

        for (int i = 0; i < order.length; ++i)
        {
            out.writeInt(order[i]);
        }

        out.writeInt(suitCount);
        out.writeInt(gameType);
        out.writeBoolean(timed);
        out.writeBoolean(requireFilled);
        out.writeInt(moveCount);
        out.writeInt(score);
        out.writeInt(time);

        for (int p = 0; p < 22; ++p)
        {
            Pile pile = piles.getPile(p);
            out.writeInt(pile.size());

            for (int i = 0; i < pile.size(); ++i)
            {
                out.writeInt(pile.get(i));
            }
        }

        writeMoves(out, undoMoves);
        writeMoves(out, redoMoves);
        writeStats(out);
    }


    /**
     * Reads what save wrote. Nothing changes unless all of it was read.
     */
    public void load(DataInputStream in, int version) throws IOException
    {
        // Everything is read into locals first. Any IOException, including a negative move count
        // or an unknown statistics shape, leaves the model untouched.
        int newState = in.readInt();
        int level = in.readInt();
        int deckSuits = in.readInt();
        int[] order = new int[104];

        for (int i = 0; i < order.length; ++i)
        {
            order[i] = in.readInt();
        }

        int newSuitCount = in.readInt();
        int newGameType = in.readInt();
        boolean newTimed = in.readBoolean();
        boolean newRequireFilled = in.readBoolean();
        int newMoveCount = in.readInt();
        int newScore = in.readInt();
        int newTime = in.readInt();
        int[][] cards = new int[22][];

        for (int p = 0; p < 22; ++p)
        {
            cards[p] = new int[in.readInt()];

            for (int i = 0; i < cards[p].length; ++i)
            {
                cards[p][i] = in.readInt();
            }
        }

        ArrayList<IntTriple> newUndo = readMoves(in);
        ArrayList<IntTriple> newRedo = readMoves(in);
        long[][] newStats = readStatsData(in);
        // Only from here on is the model replaced; the saved order rebuilds the exact deal
        // whatever its level would shuffle to.
        cardSet = new Deal(level, deckSuits, order);
        piles.clear();

        for (int p = 0; p < 22; ++p)
        {
            for (int i = 0; i < cards[p].length; ++i)
            {
                piles.getPile(p).add(cards[p][i]);
            }
        }

        selection.clear();
        undoMoves.clear();
        undoMoves.addAll(newUndo);
        redoMoves.clear();
        redoMoves.addAll(newRedo);
        selectedColumn = 0;
        suitCount = newSuitCount;
        gameType = newGameType;
        timed = newTimed;
        requireFilled = newRequireFilled;
        moveCount = newMoveCount;
        score = newScore;
        time = newTime;
        stats = newStats;
        state = newState;
    }



    private boolean isInProgress()
    {
        // States 0, 3 and 4 are idle or over; any other state counts as in progress only once a
        // move has been made.
        return state != 0 && state != 3 && state != 4 && moveCount > 0;
    }



    private void bookLoss()
    {
        long[] s = stats[gameType];
        ++s[1];
        // Example: after two wins (streak 2) a loss sets -1, and a second loss -2. The magnitude
        // is then compared with the longest losing streak in s[3].
        s[4] = s[4] < 0 ? s[4] - 1 : -1;

        if (-s[4] > s[3])
            s[3] = -s[4];
    }



    private void adoptSettings(boolean newDeal)
    {
        if (newDeal)
        {
            suitCount = nextSuitCount;
            gameType = nextGameType;
        }

        timed = nextTimed;
        requireFilled = nextRequireFilled;
    }



    private void updateScore()
    {
        // Example: 37 moves with two sets done (26 cards on pile 1) give 500 - 37 + 200 = 663.
        score = 500 - moveCount + 100 * (piles.getPile(1).size() / 13);
    }


    /**
     * The state after a drop on pile p: 7 while a complete run waits or moves to pile 1, 4 when
     * all eight sets are done, 6 while a deal is under way, else 1.
     */
    private void updateState(int p)
    {
        int done = piles.getPile(1).size();
        updateScore();

        // The order matters. While pile 1 is not a multiple of 13, a set is still on its way, so 7
        // wins over the win check; 104 cards there means all eight sets are done; a stock that is
        // not a multiple of ten means a deal is half done.
        if (done % 13 != 0 || hasCompleteRun(p))
            state = 7;
        else if (done == 104)
            state = 4;
        else if (piles.getPile(0).size() % 10 != 0)
            state = 6;
        else
            state = 1;
    }



    private boolean hasCompleteRun(int column)
    {
        if (column < 2 || column > 11)
            return false;

        Pile pile = piles.getPile(column);

        // Needs at least 13 cards, an Ace on top and a same-suit run reaching 13 cards
        // (getSequenceStart 12), King down to Ace.
        return pile.size() >= 13 && cardSet.getCard(pile.topCardId()).rank == 1 && getSequenceStart(column) >= 12;
    }



    private boolean isTarget(int t)
    {
        if (t < 2 || t > 11 || selection.size() == 0)
            return false;

        Pile pile = piles.getPile(t);

        if (pile.size() > 0)
            return cardSet.getCard(pile.topCardId()).rank == cardSet.getCard(selection.topCardId()).rank + 1;

        // An empty face-up pile takes any card, but only if its face-down pile is empty too. On a
        // card only rank is checked, not suit.
        return piles.getPile(t + 10).size() == 0;
    }



    private boolean canDeal()
    {
        // The first deal, with the stock still at 60, is always allowed, so the opening ten cards
        // go out while every column is empty.
        if (!requireFilled || piles.getPile(0).size() == 60)
            return true;

        for (int c = 2; c < 12; ++c)
        {
            if (piles.getPile(c).size() == 0)
                return false;
        }

        return true;
    }


    /**
     * Whether card lower can lie directly under card upper in a run.
     */
    private boolean continues(int lower, int upper)
    {
        Card a = cardSet.getCard(lower);
        Card b = cardSet.getCard(upper);

        return a.suit == b.suit && a.rank == b.rank + 1;
    }



    private void layDown(Pile target)
    {
        // Backwards, because index 0 was the top card: the deepest card is added first and the run
        // returns in its table order.
        for (int i = selection.size() - 1; i >= 0; --i)
        {
            target.add(selection.get(i));
        }

        selection.clear();
    }



    private static IntTriple copyLast(ArrayList<IntTriple> moves)
    {
        if (moves.isEmpty())
            return null;

        IntTriple move = moves.get(moves.size() - 1);

        return new IntTriple(move.first, move.second, move.third);
    }



    private static void writeMoves(DataOutputStream out, ArrayList<IntTriple> moves) throws IOException
    {
        out.writeInt(moves.size());

        for (int i = 0; i < moves.size(); ++i)
        {
            moves.get(i).writeTo(out);
        }
    }



    private static ArrayList<IntTriple> readMoves(DataInputStream in) throws IOException
    {
        int n = in.readInt();

        // A negative count is rejected before any triple is read.
        if (n < 0)
            throw new IOException("bad move count " + n);

        ArrayList<IntTriple> moves = new ArrayList<IntTriple>();

        for (int i = 0; i < n; ++i)
        {
            IntTriple move = new IntTriple(0, 0, 0);
            move.readFrom(in);
            moves.add(move);
        }

        return moves;
    }



    private static long[][] readStatsData(DataInputStream in) throws IOException
    {
        int types = in.readInt();
        int count = in.readInt();

        // Only the exact 5 x 11 shape is accepted, so a stream with another layout fails with an
        // IOException instead of being misread.
        if (types != TYPE_COUNT || count != STAT_COUNT)
            throw new IOException("unknown statistics format");

        long[][] data = new long[TYPE_COUNT][STAT_COUNT];

        for (int t = 0; t < TYPE_COUNT; ++t)
        {
            for (int i = 0; i < STAT_COUNT; ++i)
            {
                data[t][i] = in.readLong();
            }
        }

        return data;
    }


    /**
     * Search over one deal with every card known, one stage per deal: from the position after a
     * deal it looks at the positions reachable without dealing, best first by a score (cards
     * turned up, runs in suit, sets done), and deals again from the best one that allows a deal.
     * Moves are whole movable runs onto a card one rank higher or into an empty column. True only
     * when the search reaches eight sets. Cards are held as codes suit * 16 + rank.
     */
    private static final class Solver
    {
        /**
         * Positions expanded per deal stage. With one stage per deal, six in all, a search expands
         * at most 24000 positions.
         */
        private static final int STAGE_BUDGET = 4000;

        private final int[][] cols;
        private final int[] len;
        private final int[] down;
        private final int[] stock;
        private int stockSize;
        private int sets;
        private final boolean requireFilled;


        Solver(Deal deal, boolean requireFilled)
        {
            this.requireFilled = requireFilled;
            // 120 slots per column is more than the 104 cards on the table, so no column can
            // overflow its array.
            cols = new int[10][120];
            len = new int[10];
            // The number of face-down cards at the bottom of each column; they are also stored in
            // cols, at indexes 0..down-1.
            down = new int[10];
            stock = new int[60];
            int[] order = deal.getOrder();
            int k = 0;

            for (int c = 0; c < 10; ++c)
            {
                for (int n = c < 4 ? 5 : 4; n > 0; --n)
                {
                    cols[c][len[c]++] = code(deal.getCard(order[k++]));
                }

                // Every dealt card starts face down; dealRow then puts one face-up card on each
                // column, as the game's opening does.
                down[c] = len[c];
            }

            while (k < order.length)
            {
                stock[stockSize++] = code(deal.getCard(order[k++]));
            }

            dealRow();
        }



        boolean solve()
        {
            while (true)
            {
                byte[] best = searchStage();

                // Checked first, because searchStage returns the won position as soon as it pops
                // one, after restoring it.
                if (sets == 8)
                    return true;

                // Gives up when no reachable position allows a deal, or when the stock is empty
                // and eight sets were not reached.
                if (best == null || stockSize == 0)
                    return false;

                // The next stage continues from the best dealable position, not from the last one
                // examined.
                restore(best);
                dealRow();
            }
        }


        /**
         * Expands up to STAGE_BUDGET positions without dealing. Returns the best one that allows
         * a deal (null if none), or stops with the table won.
         */
        private byte[] searchStage()
        {
            // A max-heap on key: the high 32 bits hold the score and the low 32 bits the index
            // into positions, so the best score pops first and ties go to the later position.
            PriorityQueue<Long> open = new PriorityQueue<Long>(256, Collections.<Long>reverseOrder());
            ArrayList<byte[]> positions = new ArrayList<byte[]>();
            // Positions are deduplicated by their 64-bit hash alone.
            HashSet<Long> seen = new HashSet<Long>();
            // 10 sources times at most 9 targets is 90 entries, which fits in 100.
            int[] moves = new int[100];
            byte[] best = null;
            int bestValue = 0;
            positions.add(snapshot());
            open.add(key(score(), 0));
            seen.add(hash());

            for (int expanded = 0; expanded < STAGE_BUDGET && !open.isEmpty(); ++expanded)
            {
                long next = open.poll();
                byte[] position = positions.get((int) (next & 0xFFFFFFFFL));
                restore(position);

                if (sets == 8)
                    return position;

                // An arithmetic shift, so a negative score stays negative.
                int value = (int) (next >> 32);

                // Only positions that allow a deal compete for best; the stage's starting position
                // competes too.
                if (dealAllowed() && (best == null || value > bestValue))
                {
                    best = position;
                    bestValue = value;
                }

                int n = 0;

                for (int s = 0; s < 10; ++s)
                {
                    // A column with no face-up cards has nothing to move, and an empty column (0
                    // == 0) is skipped here too.
                    if (len[s] == down[s])
                        continue;

                    int run = runLength(s);
                    int bottom = cols[s][len[s] - run];
                    int rest = len[s] - run;
                    // True when the card under the run is face up and one rank higher, so the run
                    // already sits where it belongs.
                    boolean parentFits = rest > down[s] && (cols[s][rest - 1] & 15) == (bottom & 15) + 1;
                    boolean emptyTried = false;

                    for (int d = 0; d < 10; ++d)
                    {
                        if (d == s)
                            continue;

                        if (len[d] == 0)
                        {
                            // One empty column stands for all; a whole column gains nothing there.
                            if (emptyTried || rest == 0)
                                continue;

                            emptyTried = true;
                        }
                        else
                        {
                            int top = cols[d][len[d] - 1];

                            if ((top & 15) != (bottom & 15) + 1)
                                continue;

                            // From one fitting card onto another of another suit gains nothing.
                            if (parentFits && (top >> 4) != (bottom >> 4))
                                continue;
                        }

                        // s and d are below 10 and run is at most 13, so the fields never overlap:
                        // column 3 to column 7 with 4 cards is 3704.
                        moves[n++] = s * 1000 + d * 100 + run;
                    }
                }

                for (int i = 0; i < n; ++i)
                {
                    int s = moves[i] / 1000;
                    int d = moves[i] / 100 % 10;
                    int run = moves[i] % 100;
                    // Each move is applied, its position recorded if it is new, and then undone,
                    // so the loop ends with the table as it was popped.
                    int flags = moveRun(s, d, run);

                    if (seen.add(hash()))
                    {
                        positions.add(snapshot());
                        open.add(key(score(), positions.size() - 1));
                    }

                    undoRun(s, d, run, flags);
                }
            }

            return best;
        }



        private static int code(Card card)
        {
            // Rank (1..13) sits in the low 4 bits and suit above them, so & 15 and >> 4 split a
            // code; suit 2, rank 12 is 44.
            return card.suit * 16 + card.rank;
        }



        private static long key(int value, int index)
        {
            return ((long) value << 32) | index;
        }



        private int score()
        {
            // Example: one set done, 20 face-down cards, one empty column and 5 same-suit links
            // give 1000 - 600 + 40 + 50 = 490.
            int value = sets * 1000;

            for (int c = 0; c < 10; ++c)
            {
                value -= down[c] * 30;

                if (len[c] == 0)
                    value += 40;

                for (int i = down[c] + 1; i < len[c]; ++i)
                {
                    int lower = cols[c][i - 1];
                    int upper = cols[c][i];

                    // Only pairs of face-up cards are scored: -8 when the rank step is wrong, +10
                    // for the same suit and +2 for another suit.
                    if ((lower & 15) != (upper & 15) + 1)
                        value -= 8;
                    else if ((lower >> 4) == (upper >> 4))
                        value += 10;
                    else
                        value += 2;
                }
            }

            return value;
        }



        private int runLength(int c)
        {
            int n = 1;

            // Counts at least 1 (the top card) and never reaches the face-down cards; callers only
            // use it when len > down.
            while (len[c] - n - 1 >= down[c])
            {
                int upper = cols[c][len[c] - n];
                int lower = cols[c][len[c] - n - 1];

                if ((lower >> 4) != (upper >> 4) || (lower & 15) != (upper & 15) + 1)
                    break;

                ++n;
            }

            return n;
        }



        private boolean dealAllowed()
        {
            // The same rule as the game's canDeal: with requireFilled set, no column may be empty.
            if (stockSize == 0 || !requireFilled)
                return true;

            for (int c = 0; c < 10; ++c)
            {
                if (len[c] == 0)
                    return false;
            }

            return true;
        }


        /**
         * Bit 0: the source turned a card; bit 1: the target completed a set; bit 2: the target
         * turned a card after that; bits 4 and up: the suit of the completed set.
         */
        private int moveRun(int s, int d, int run)
        {
            System.arraycopy(cols[s], len[s] - run, cols[d], len[d], run);
            len[s] -= run;
            len[d] += run;
            int flags = 0;

            // len[s] > 0 leaves an emptied column alone; only a column whose last face-up card
            // left while hidden cards remain turns one up.
            if (len[s] > 0 && len[s] == down[s])
            {
                --down[s];
                flags |= 1;
            }

            // Shifting collect's result left by one puts its bits 0..1 on flags bits 1..2 and its
            // suit at bit 4.
            return flags | (collect(d) << 1);
        }



        private void undoRun(int s, int d, int run, int flags)
        {
            // Strictly the reverse of moveRun: first put the set back so the run is on top of d
            // again, then hide the turned card, then move the run home.
            uncollect(d, flags >> 1);

            if ((flags & 1) != 0)
                ++down[s];

            System.arraycopy(cols[d], len[d] - run, cols[s], len[s], run);
            len[d] -= run;
            len[s] += run;
        }


        /**
         * Removes a complete King-to-Ace run from the top of column c. Returns 0 if there is
         * none, else 1 | (turned a card) << 1 | suit << 3.
         */
        private int collect(int c)
        {
            // The cheap checks come first: at least 13 face-up cards and an Ace on top, before the
            // run is walked.
            if (len[c] - down[c] < 13 || (cols[c][len[c] - 1] & 15) != 1 || runLength(c) < 13)
                return 0;

            int suit = cols[c][len[c] - 1] >> 4;
            len[c] -= 13;
            ++sets;
            int result = 1 | (suit << 3);

            if (len[c] > 0 && len[c] == down[c])
            {
                --down[c];
                result |= 2;
            }

            return result;
        }



        private void uncollect(int c, int done)
        {
            if ((done & 1) == 0)
                return;

            if ((done & 2) != 0)
                ++down[c];

            int suit = done >> 3;

            for (int r = 13; r >= 1; --r)
            {
                // Rebuilds the set from King up to Ace on top, the order it had; a set is always
                // one suit, 13 down to 1, so its suit alone restores it.
                cols[c][len[c]++] = suit * 16 + r;
            }

            --sets;
        }



        private void dealRow()
        {
            for (int c = 0; c < 10; ++c)
            {
                // stock[--stockSize] takes order[103] first, the same card the game's stock has on
                // top. A set completed by the new card is collected at once.
                cols[c][len[c]++] = stock[--stockSize];
                collect(c);
            }
        }


        /**
         * The position as bytes: stock size, sets, then per column its length, face-down count
         * and cards.
         */
        private byte[] snapshot()
        {
            // 22 header bytes: 2 for stock size and sets, then 2 per column. Every value fits a
            // byte: card codes reach at most 3 * 16 + 13 = 61, and lengths at most 104.
            int size = 22;

            for (int c = 0; c < 10; ++c)
            {
                size += len[c];
            }

            byte[] position = new byte[size];
            int k = 0;
            position[k++] = (byte) stockSize;
            position[k++] = (byte) sets;

            for (int c = 0; c < 10; ++c)
            {
                position[k++] = (byte) len[c];
                position[k++] = (byte) down[c];

                for (int i = 0; i < len[c]; ++i)
                {
                    position[k++] = (byte) cols[c][i];
                }
            }

            return position;
        }



        private void restore(byte[] position)
        {
            int k = 0;
            // Bytes are read back as signed, which gives the stored values because all of them are
            // below 128.
            stockSize = position[k++];
            sets = position[k++];

            for (int c = 0; c < 10; ++c)
            {
                len[c] = position[k++];
                down[c] = position[k++];

                for (int i = 0; i < len[c]; ++i)
                {
                    cols[c][i] = position[k++];
                }
            }
        }



        private long hash()
        {
            long h = stockSize;

            for (int c = 0; c < 10; ++c)
            {
                // Mixes each column's counts and then only its face-up cards. Given how many cards
                // are still down, a column's face-down cards are fixed by the deal, so they need
                // no hashing. Long arithmetic wraps on overflow.
                h = h * 0x9E3779B97F4A7C15L + down[c] * 131 + len[c];

                for (int i = down[c]; i < len[c]; ++i)
                {
                    h = h * 1000003L + cols[c][i];
                }
            }

            return h;
        }
    }
}
