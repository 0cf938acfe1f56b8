/*
 * Wraps a caught exception in a "log" report and starts it without waiting for it.
 */
package com.bravavan.opitranslate.crashTracking;

import android.util.Log;

/**
 * Reports an exception the application caught as a "log" report.
 */
public class SendLogTaskBuilder {

	public static void createSendLogTask(Exception e) {
		// The title is the exception's toString and the description its full stack trace.
		new SendLogTask(e.toString(), Log.getStackTraceString(e), "log").execute();
	}
}
