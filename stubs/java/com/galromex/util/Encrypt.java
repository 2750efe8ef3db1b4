/*
 * Stand-in for the vendor's encryption library, which can't be had; its real format is a contract
 * with the NVR that is not known. This one is AES-128/CBC/PKCS5Padding, keyed with the first 16
 * bytes of SHA-256 of the key string (UTF-8), with a random IV. The result is lower-case hex of
 * IV followed by ciphertext, so it can stand in a URL as it is.
 */
package com.galromex.util;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String EncryptString(String text, String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		SecretKeySpec keySpec = new SecretKeySpec(digest, 0, 16, "AES");
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));

		StringBuilder sb = new StringBuilder((iv.length + encrypted.length) * 2);
		appendHex(sb, iv);
		appendHex(sb, encrypted);
		return sb.toString();
	}

	private static void appendHex(StringBuilder sb, byte[] bytes) {
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
	}
}
