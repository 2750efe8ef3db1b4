package com.selbenix.monitor.util;

import android.util.Log;

/**
 * Wraps android.util.Log so that a message is written only when its level is at or above LOGLEVEL.
 */
public class Logger 
{

    /**
     * Threshold compared against the level constants. At 1 every level passes; setting it to 3
     * would drop verbose and debug output.
     */
    private static int LOGLEVEL = 1;
    private static int VERBOSE = 1;
    private static int DEBUG = 2;
    private static int INFO = 3;
    private static int WARN = 4;
    private static int ERROR = 5;    
	   
    public static void v(final String tag, String msg)
    {
    	if(LOGLEVEL <= VERBOSE)
    	{
    		Log.v(tag, msg);
    	}
    }
 
    public static void d(final String tag, String msg)
    {
    	if(LOGLEVEL <= DEBUG)
    	{
    		Log.d(tag, msg);
    	}
    }
 
    public static void i(final String tag, String msg)
    {
    	if(LOGLEVEL <= INFO)
    	{
    		Log.i(tag, msg);
    	}
    }
 
    public static void w(final String tag, String msg)
    {
    	if(LOGLEVEL <= WARN)
    	{
    		Log.w(tag, msg);
    	}
    }
 
   public static void e(final String tag, String msg)
   {
	   if(LOGLEVEL <= ERROR)
	   {
		   Log.e(tag, msg);
	   }
   }

}
