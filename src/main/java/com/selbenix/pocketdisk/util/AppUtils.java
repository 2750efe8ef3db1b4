package com.selbenix.pocketdisk.util;

public class AppUtils {

	/** True when every value is non-null and non-empty. */
	public static boolean areNotEmpty(String... values) {
		if (values == null) {
			return false;
		}
		for (String value : values) {
			if (value == null || value.length() == 0) {
				return false;
			}
		}
		return true;
	}
}
