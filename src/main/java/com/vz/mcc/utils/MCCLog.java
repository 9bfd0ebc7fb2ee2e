/*
 * Sends error messages to android.util.Log through the three e overloads; the verbose, debug,
 * info, warning and longInfo calls return without writing anything.
 */
package com.vz.mcc.utils;

import android.util.Log;

/**
 * Central location to support logging for the message center.
 * Only error messages are written to the log.
 */
public class MCCLog {
	
	private static final int MAX_LOG_SIZE = 1000;
	
	public static void v(String TAG, String Msg) {
	}
	
	public static void e(String TAG, Exception e) {		
		// Any exception thrown while logging is caught here and reported in a second Log.e call
		// with that exception attached, so the first failure does not reach the caller.
		try{
			Log.e(TAG, e.toString());
		} catch(Exception ex) {
			Log.e(TAG, "Exception in MCCLog", ex);
		}
	}
	
	public static void e(String TAG, String Msg, Exception e) {		
		try{
			Log.e(TAG, Msg, e);
		} catch(Exception ex) {
			Log.e(TAG, "Exception in MCCLog", ex);
		}
	}
	
	public static void e(String TAG, String Msg) {		
		try{
			Log.e(TAG, (Msg));
		} catch(Exception e) {
			Log.e(TAG, "Exception in MCCLog", e);
		}
	}
	
	public static void d(String TAG, String Msg) {
	}
	
	public static void i(String TAG, String Msg) {
	}
	
	public static void w(String TAG, String Msg) {
	}
	
	public static void longInfo(String TAG, String str) {
	}
}
