/*
 * Builds folder paths under the external storage root and creates the monitor, snapshot and video
 * folders on demand. SNAPSHOT_PATH and VIDEO_PATH stay empty until initPath runs.
 */
package com.selbenix.monitor.util;

import android.os.Environment;

import java.io.File;

public class DiskManager 
{
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/monitor";	
	private static DiskManager instance = null;
	
	/**
	 * Empty until initPath assigns it, so read it only after that call.
	 */
	public static String SNAPSHOT_PATH = "";
	public static String VIDEO_PATH = "";
	public static final String APK_PATH = SDCARD_PATH + "/download";
		
	public static DiskManager sharedDiskManager() 
	{
		if (instance == null) 
		{
			instance = new DiskManager();
		}

		return instance;
	}

	
	public static void initPath()
	{
		SNAPSHOT_PATH = SDCARD_PATH + "/snapshot";
		VIDEO_PATH = SDCARD_PATH + "/video";
		
		final File sorageFile = new File(SDCARD_PATH);
		final File snapshotFile = new File(SNAPSHOT_PATH);
		final File videoFile = new File(VIDEO_PATH);
		
		// The parent is created first because mkdir makes one level only, and both child folders
		// need it to exist.
		if (! sorageFile.exists())
		{
			sorageFile.mkdir();
		}
		if (! snapshotFile.exists())
		{
			snapshotFile.mkdir();
		}
		if (! videoFile.exists())
		{
			videoFile.mkdir();
		}

	}

}
