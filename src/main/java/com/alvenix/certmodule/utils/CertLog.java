/*
 * Debug-only logging helpers that write under one fixed tag, and only while
 * CertModuleApplication.DEBUG is set. Each message gets a prefix naming the caller's file, method
 * and line, which buildLogMsg reads from the current stack.
 */
package com.alvenix.certmodule.utils;

import android.util.Log;

import com.alvenix.certmodule.CertModuleApplication;

public class CertLog {
	final static String TAG = "Tag";

	public static final void e(String msg) {
		if (CertModuleApplication.DEBUG) {
			Log.e(TAG, buildLogMsg(msg));
		}
	}

	public static final void w(String msg) {
		if (CertModuleApplication.DEBUG) {
			Log.w(TAG, buildLogMsg(msg));
		}
	}

	public static final void i(String msg) {
		if (CertModuleApplication.DEBUG) {
			Log.i(TAG, buildLogMsg(msg));
		}
	}

	public static final void d(String msg) {
		if (CertModuleApplication.DEBUG) {
			String logMsg = buildLogMsg(msg);
			if (logMsg.length() > 3000) {
				Log.d(TAG, logMsg.substring(0, 3000));
				// The recursive call rebuilds the prefix, so each later 3000-character chunk is
				// tagged with this method's own frame rather than the original caller's.
				d(logMsg.substring(3000));
			} else {
				Log.d(TAG, logMsg);
			}
		}
	}

	public static final void v(String msg) {
		if (CertModuleApplication.DEBUG) {
			Log.v(TAG, buildLogMsg(msg));
		}
	}

	private static String buildLogMsg(String message) {
		// Index 4 depends on a fixed call depth, so buildLogMsg must be called directly from one
		// of the public methods for the prefix to name their caller.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

		StringBuilder sb = new StringBuilder();

		sb.append("[");
		sb.append(ste.getFileName().replace(".java", ""));
		sb.append("::");
		sb.append(ste.getMethodName());
		sb.append(":");
		sb.append(ste.getLineNumber());
		sb.append("]");
		sb.append(" ");
		sb.append(message);

		return sb.toString();
	}
}
