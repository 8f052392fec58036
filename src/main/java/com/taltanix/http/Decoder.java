/*
 * Turns Base64 text into bytes in a single pass, writing into the given array at the inherited op
 * position. Every four characters make three bytes, and a trailing group of two or three
 * characters makes one or two bytes.
 */
package com.taltanix.http;

import java.util.Arrays;

/**
 * Base64 decoder that {@link Base64} drives: skips line breaks and spaces, takes
 * padding or none, and rejects any other input.
 */
class Decoder extends Coder {

    /**
     * Gives each byte value its 6-bit index in the alphabet, or -1 if it is not in it. The 256
     * slots cover every unsigned byte, so the lookup cannot go out of range.
     */
    private final int[] values = new int[256];

    Decoder(int flags, byte[] output) {
        this.output = output;
        Arrays.fill(values, -1);
        String alphabet = Encoder.alphabet(flags);
        for (int i = 0; i < alphabet.length(); i++) {
            values[alphabet.charAt(i)] = i;
        }
    }

    @Override
    public boolean process(byte[] input, int offset, int len) {
        int bits = 0;
        int count = 0;
        int pad = 0;
        for (int p = offset; p < offset + len; p++) {
            int c = input[p] & 0xff;
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            }
            if (c == '=') {
                pad++;
                continue;
            }
            // Any real character after an '=' fails the call, so padding may only end the input.
            if (values[c] < 0 || pad > 0) {
                return false;
            }
            bits = bits << 6 | values[c];
            if (++count == 4) {
                output[op++] = (byte) (bits >> 16);
                output[op++] = (byte) (bits >> 8);
                output[op++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // Rejects a lone leftover character, since 6 bits cannot make a byte, and padding that
        // does not close a group. For example, QQ=== has count 2 and pad 3, which sum to 5 rather
        // than 4.
        if (count == 1 || pad > 0 && (count == 0 || count + pad != 4)) {
            return false;
        }
        // Two characters carry 12 bits and the spare 4 are dropped; three characters carry 18
        // bits, giving two bytes once the spare 2 are dropped.
        if (count == 2) {
            output[op++] = (byte) (bits >> 4);
        } else if (count == 3) {
            output[op++] = (byte) (bits >> 10);
            output[op++] = (byte) (bits >> 2);
        }
        return true;
    }

    @Override
    public int maxOutputSize(int len) {
        return len * 3 / 4 + 3;
    }
}
