package com.taltanix.http;

import java.io.UnsupportedEncodingException;

/**
 * Converts binary data to and from Base64 text.
 */
public class Base64 {

    public static final int DEFAULT = 0;

    public static final int NO_PADDING = 1;

    public static final int NO_WRAP = 2;

    public static final int CRLF = 4;

    public static final int URL_SAFE = 8;

    public static final int NO_CLOSE = 16;

    private Base64() {
    }

    /**
     * Base64-encode the given data with flags {@code NO_WRAP} and return a
     * newly allocated String with the result.
     *
     * @param input the data to encode
     *
     * @return the encoded data
     */
    public static String encode(byte[] input) {
        return encodeNoWrap(input);
    }

    /**
     * Base64-encode the given data and return a newly allocated
     * String with the result.
     *
     * @param input  the data to encode
     * @param offset the position within the input array at which to
     *               start
     * @param len    the number of bytes of input to encode
     * @param flags  controls certain features of the encoded output.
     */
    private static String encodeToString(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encodeBytes(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Decode the Base64-encoded data in input and return the data in
     * a new byte array.
     *
     * @param str the input String to decode, which is converted to
     *            bytes using the default charset
     * @param flags  controls certain features of the decoded output.
     *
     * @throws IllegalArgumentException if the decoder rejects the input
     *
     * @return decoded bytes
     */
    private static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    /**
     * Decode the Base64-encoded data in input with flags {@code NO_WRAP}
     * and return the data in a new byte array.
     *
     * @param str the input String to decode, which is converted to
     *            bytes using the default charset
     *
     * @throws IllegalArgumentException if the decoder rejects the input
     *
     * @return decoded bytes
     */
    public static byte[] decode(String str) {
        return decode(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Decode the Base64-encoded data in input and return the data in
     * a new byte array.
     *
     * @param input the input array to decode
     * @param flags  controls certain features of the decoded output.
     *
     * @throws IllegalArgumentException if the decoder rejects the input
     *
     * @return decoded bytes
     */
    private static byte[] decode(byte[] input, int flags) {
        int len = input.length;
        // Allocate space for the most data the input could represent.
        Decoder decoder = new Decoder(flags, new byte[len * 3 / 4]);

        if (!decoder.process(input, 0, len)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.op);
        return temp;
    }

    /**
     * Decode the Base64-encoded data in input and return the data in
     * a new byte array.
     *
     * @param input the data to decode
     * @param len   the length of the data
     * @param flags  controls certain features of the decoded output.
     *
     * @throws IllegalArgumentException if the decoder rejects the input
     *
     * @return decoded bytes
     */
    private static byte[] decode(byte[] input, int len, int flags) {
        // Allocate space for the most data the input could represent.
        Decoder decoder = new Decoder(flags, new byte[len * 3 / 4]);

        if (!decoder.process(input, 0, len)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.op);
        return temp;
    }

    /**
     * Base64-encode the given data with flags {@code NO_WRAP} and return a
     * newly allocated String with the result.
     *
     * @param input  the data to encode
     */
    private static String encodeNoWrap(byte[] input) {
        try {
            return new String(encodeBytes(input, 0, input.length, NO_WRAP), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Base64-encode the given data and return a newly allocated
     * byte[] with the result.
     *
     * @param input  the data to encode
     * @param flags  controls certain features of the encoded output.
     */
    private static byte[] encode(byte[] input, int flags) {
        return encodeBytes(input, 0, input.length, flags);
    }

    /**
     * Base64-encode the given data and return a newly allocated
     * byte[] with the result.
     *
     * @param input  the data to encode
     * @param offset the position within the input array at which to
     *               start
     * @param len    the number of bytes of input to encode
     * @param flags  controls certain features of the encoded output.
     */
    private static byte[] encodeBytes(byte[] input, int offset, int len, int flags) {
        Encoder encoder = new Encoder(flags);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {

                case 1:
                    output_len += 2;
                    break;

                case 2:
                    output_len += 3;
                    break;

                default:
                    break;
            }
        }

        // One line terminator for every 57 input bytes.
        if (encoder.doNewline && len > 0) {
            int nlines = (len - 1) / 57 + 1;
            int newlines_len = encoder.doCr ? 2 : 1;
            output_len += nlines * newlines_len;
        }

        // Allocate the output array of precisely the right length
        encoder.output = new byte[output_len];
        encoder.process(input, offset, len);

        assert encoder.op == output_len;

        return encoder.output;

    }
}
