package com.selbenix.pocketdisk.util;

/**
 * The logged-in user of this process. Values start as "" (never null): a null authCode would
 * break the query string built in Application.buildParamStr.
 */
public class AppUser {

	public static String id = "";
	/** Login name (mobile), sent as usercode. */
	public static String name = "";
	/** MD5 hash of the password. */
	public static String pwd = "";
	/** connect_code from the server, sent as authcode. */
	public static String authCode = "";
}
