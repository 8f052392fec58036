/*
 * Checks that the project's Base64 matches Java's own encoder and round-trips, that malformed text
 * is rejected, that Triple DES round-trips Chinese text, and that MD5 gives the known digest of
 * abc.
 */
package com.taltanix.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;

/** The encodings that every request and answer rests on. */
public class CodecTest {

	@Test
	public void base64RoundTripsAtEveryPaddingLength() {
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		// These lengths leave 0, 2, 0 and 1 bytes in the last group, so the cases cover no
		// padding, one '=' and two '='.
		for (int len : new int[]{0, 254, 255, 256}) {
			byte[] data = Arrays.copyOf(all, len);
			String text = Base64.encode(data);
			assertEquals(java.util.Base64.getEncoder().encodeToString(data), text);
			assertArrayEquals(data, Base64.decode(text));
		}
	}

	@Test
	public void badBase64IsRejected() {
		// Each string breaks a different rule: a lone character, data after padding, padding past
		// four, a character outside the alphabet, and padding alone.
		for (String bad : new String[]{"Q", "QQ=Q", "QQ===", "Q!==", "===="}) {
			try {
				Base64.decode(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
				// as Base64.decode says
			}
		}
	}

	@Test
	public void des3RoundTripsChineseText() throws Exception {
		String text = "兑换成功：话费券 10";
		String sealed = Des3Util.Encrypt3DES(text);
		assertNotEquals(text, sealed);
		assertEquals(text, Des3Util.Decrypt3DES(sealed));
	}

	@Test
	public void md5IsTheLowerCaseHexDigest() throws Exception {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Des3Util.md5("abc"));
	}
}
