/*
 * Stand-in for the vendor's zip utility library, which can't be had. compress() is gzip
 * (java.util.zip); the stand-in report server gunzips the uploaded body.
 */
package com.selbenix.mobile.util.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class QMZipUtil {

	/**
	 * Returns the gzip form of data, or null for null.
	 */
	public static byte[] compress(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		try {
			gzip.write(data);
		} finally {
			gzip.close();
		}
		return bos.toByteArray();
	}
}
