/*
 * Sends text to the Android log under one fixed tag, either at a chosen level or, when the
 * KSCommon.LOG switch is on, at debug level.
 */
package com.jaltavo.kasple;

import android.util.Log;

public class KSLog {
	public static enum LogType { V, D, I, W, E }
	
	private static final String TAG = "NoMargin";
	
	public static void writeLog(LogType logType, String sLog) {
		
		switch (logType) {
		case V: Log.v(TAG, sLog); break;
		case D: Log.d(TAG, sLog); break;
		case I: Log.i(TAG, sLog); break;
		case W: Log.w(TAG, sLog); break;
		case E: Log.e(TAG, sLog); break;
		}
		
	}

	public static void writeLog(String sLog) {
		
		if (KSCommon.LOG) {
			
			writeLog(LogType.D, sLog);
		}
	}
}
