/*
 * Encrypts and decrypts text with Triple DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext through the project's Base64 class. It also gives lower-case hex MD5 digests. Each
 * call builds its own Cipher, so calls share no cipher state.
 */
package com.taltanix.http;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 请求参数与应答的 3DES 加解密（密文以 Base64 传输）
 */
public class Des3Util {

	private static final String KEY = "taltanix-maji-pcmj-2016!";
	private static final String ENCODING = "UTF-8";

	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// DESedeKeySpec takes the first 24 bytes of the key string's UTF-8 form and throws if
		// there are fewer.
		cipher.init(mode, factory.generateSecret(new DESedeKeySpec(KEY.getBytes(ENCODING))));
		return cipher;
	}

	public static String Encrypt3DES(String plainText) throws Exception {
		return Base64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(ENCODING)));
	}

	public static String Decrypt3DES(String encryptText) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText)), ENCODING);
	}

	public static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(ENCODING))) {
			// The mask and %02x give two digits per byte, so the 16 digest bytes make 32 hex
			// characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
