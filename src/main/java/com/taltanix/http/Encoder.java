/*
 * Turns bytes into Base64 three at a time, writing four alphabet characters per group into the
 * inherited output at op. Flags turn padding and line wrapping on or off, add a CR before each
 * newline, and pick the URL-safe alphabet. Decoder builds its table from the same alphabet method,
 * so both sides agree.
 */
package com.taltanix.http;

/**
 * Base64 encoder that {@link Base64} drives: the caller sizes {@code output}.
 */
class Encoder extends Coder {

    /** 19 groups of 3 input bytes make one line of 76 characters. */
    private static final int LINE_GROUPS = 19;

    final boolean doPadding;
    final boolean doNewline;
    final boolean doCr;
    private final String alphabet;

    Encoder(int flags) {
        doPadding = (flags & Base64.NO_PADDING) == 0;
        doNewline = (flags & Base64.NO_WRAP) == 0;
        doCr = (flags & Base64.CRLF) != 0;
        alphabet = alphabet(flags);
    }

    static String alphabet(int flags) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                + ((flags & Base64.URL_SAFE) == 0 ? "+/" : "-_");
    }

    @Override
    public boolean process(byte[] input, int offset, int len) {
        int end = offset + len;
        for (int p = offset; p < end; p += 3) {
            int n = Math.min(3, end - p);
            int bits = (input[p] & 0xff) << 16
                    | (n > 1 ? (input[p + 1] & 0xff) << 8 : 0)
                    | (n > 2 ? input[p + 2] & 0xff : 0);
            for (int i = 0; i < 4; i++) {
                // A group of n bytes carries 8n bits and so needs n+1 characters. For example, one
                // byte gives two characters followed by two '='.
                if (i <= n) {
                    output[op++] = (byte) alphabet.charAt((bits >> (18 - 6 * i)) & 0x3f);
                } else if (doPadding) {
                    output[op++] = '=';
                }
            }
            // A break follows the 19th, 38th and later groups and also the last group, so wrapped
            // output always ends with a newline.
            if (doNewline && ((p - offset) / 3 % LINE_GROUPS == LINE_GROUPS - 1 || p + 3 >= end)) {
                if (doCr) {
                    output[op++] = '\r';
                }
                output[op++] = '\n';
            }
        }
        return true;
    }

    @Override
    public int maxOutputSize(int len) {
        // The bound counts the characters plus two per break. For example, 57 bytes give 76 +
        // (1+1)*2 = 80, while the actual output is 76 characters plus one break.
        return (len + 2) / 3 * 4 + (len / (3 * LINE_GROUPS) + 1) * 2;
    }
}
