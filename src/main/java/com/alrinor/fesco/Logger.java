/*
 * Writes debug messages to the Android log under one shared tag.
 */
package com.alrinor.fesco;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static final String TAG = "fesco";

	public static void printDebug(String msg) {
		Log.d(TAG, msg);
	}
}
