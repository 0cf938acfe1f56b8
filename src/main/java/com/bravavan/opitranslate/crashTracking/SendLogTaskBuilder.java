package com.bravavan.opitranslate.crashTracking;

import android.util.Log;

/**
 * Reports an exception the application caught as a "log" report.
 */
public class SendLogTaskBuilder {

	public static SendLogTask createSendLogTask(Exception e) {
		SendLogTask task = new SendLogTask(e.toString(), Log.getStackTraceString(e), "log");
		task.execute();
		return task;
	}
}
