/*
 * Turns a string into its MD5 digest over the UTF-8 bytes, written as lower-case hex; a missing
 * algorithm or charset is rethrown unchecked.
 */
package com.selbenix.pocketdisk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {

	/** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
	public static String getHashString(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking after the shift drops sign extension: byte 0xFF (-1) gives 15 twice, so
				// "ff"; byte 0x0A gives "0a".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
