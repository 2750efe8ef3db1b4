package com.selbenix.pocketdisk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Static configuration. The URL templates hold one %s for SERVER_IP; BaseAct formats them
 * after loadAssets.
 */
public class AppConfig {

	/** host:port of the server, from assets/server.properties (key "server"). */
	public static String SERVER_IP = "";

	public static String URL_LOGIN = "http://%s/PocketMonitorApi/login";
	/** Callers append register/resetpwd/updatepwd, or cut the last 5 chars and append register. */
	public static String URL_REGISTER = "http://%s/PocketMonitorApi/user/";
	public static String URL_APP = "http://%s/PocketMonitorApi/app";
	public static String URL_VERSION = "http://%s/PocketMonitorApi/version";
	public static String REPORT_URL = "http://%s/PocketMonitorApi/report";

	public static String apikey = "pm-android-apikey";
	public static String appid = "pm-android";
	public static String version = "1.1";
	public static String format = "xml";
	public static boolean zipnable = false;
	public static String CLIENT_VERSION = "";

	/** Debug texts and the manual "main" button on the splash screen. */
	public static boolean PRINT_ABLE = false;
	/** Event log upload: every REPORT_TIME minutes or once REPORT_COUNT rows are queued. */
	public static boolean REPORT_ABLE = true;
	public static int REPORT_TIME = 30;
	public static int REPORT_COUNT = 50;

	/** Error code of a failed login and of a failed connection. */
	public static int ERROR_CODE_CONNECT_FAILED = -1;

	private static final String ASSET_FILE = "server.properties";
	private static boolean loaded = false;

	/**
	 * Reads SERVER_IP from the asset file once; later calls do nothing. Never throws.
	 */
	public static void loadAssets(Context context) {
		if (loaded || context == null) {
			return;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(ASSET_FILE);
			Properties props = new Properties();
			props.load(in);
			String server = props.getProperty("server");
			if (server != null && server.trim().length() > 0) {
				SERVER_IP = server.trim();
			}
			loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
