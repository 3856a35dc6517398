/*
 * Fixed-capacity stack of IntTriple slots allocated up front and filled by copying values in, so
 * pushes create no objects.
 */
package com.obvora.spider;

public class IntTripleStack
{
    private final IntTriple[] items;
    private int size;

    
    public IntTripleStack(int n)
    {
        items = new IntTriple[n];
        
        for (int i = 0; i < items.length; ++i)
        {
            items[i] = new IntTriple(0, 0, 0);
        }

        size = 0;
    }



    public int getSize()
    {
        return size;
    }



    public void copyItem(int i, IntTriple triple)
    {
        if (i >= size)
            throw new ArrayIndexOutOfBoundsException(i);
        
        items[i].copyTo(triple);
    }


    /**
     * Copies into the next slot; past the capacity given to the constructor the array access
     * throws.
     */
    public void push(IntTriple lightStep) {
        lightStep.copyTo(items[size]);
        
        ++size;
    }


    /**
     * The target needs at least size slots; its slots past size keep their old values.
     */
    public void copyTo(IntTripleStack copy)
    {
        copy.size = size;
        
        for (int i = 0; i < size; ++i)
        {
            items[i].copyTo(copy.items[i]);
        }
    }


    public void clear() {
        size = 0;
    }
}
