/*
 * Base class for coders that write processed input bytes into a public output array, with op as
 * the position.
 */
package com.taltanix.http;

abstract class Coder {
    public byte[] output;

    public int op;

    public abstract boolean process(byte[] input, int offset, int len);

    public abstract int maxOutputSize(int len);
}
