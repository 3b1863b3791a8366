/*
 * Writes error messages to Android's error log under one shared tag, each prefixed with the
 * caller's class name; the LOGGING flag can silence all output.
 */
package com.jalritor.rapidrepost.utils;

import android.util.Log;

public class Logger {

    private final static boolean LOGGING = true;
	private final static String TAG = "RapidRepost: ";

	
	public static void e(String className, String msg){
		if(LOGGING){
			Log.e(TAG, className + " - " + msg);
		}
	}
	
	public static void e(String className, String msg, Exception ex){
		if(LOGGING){
			Log.e(TAG, className + " - " + msg, ex);
		}
	}
}
