package com.selbenix.monitor.calendar;

public class AbStrUtil {

	/**
	 * Pads a one-character string with a leading "0": "3" gives "03", "12" stays "12".
	 */
	public static String strFormat2(String str) {
		if (str != null && str.length() == 1) {
			return "0" + str;
		}
		return str;
	}
}
