/*
 * Mutable holder of three ints that can be copied into another triple and read from or written to
 * a data stream.
 */
package com.obvora.spider;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stores an integer info triplet.
 */

public class IntTriple
{
    public int first;
    public int second;
    public int third;

    
    public IntTriple(int s1, int s2, int s3)
    {
        first = s1;
        second = s2;
        third = s3;
    }


    public void copyTo(IntTriple lightStep) {
        lightStep.first = first;
        lightStep.second = second;
        lightStep.third = third;
    }


    /**
     * Reads three big-endian ints in the order writeTo writes them, 12 bytes in all; a short
     * stream throws EOFException.
     */
    public void readFrom(DataInputStream fis) throws IOException {
        first = fis.readInt();
        second = fis.readInt();
        third = fis.readInt();
    }



    public void writeTo(DataOutputStream fis) throws IOException {
        fis.writeInt(first);
        fis.writeInt(second);
        fis.writeInt(third);
    }
}
