/*
 * Sends a "crash" report for any uncaught exception and waits for it, then passes the exception to
 * whichever default handler existed before this one, so the process still ends the usual way.
 */
package com.bravavan.opitranslate.crashTracking;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Reports an uncaught exception as a "crash" report, then hands it to the handler that was the
 * default before, so the application ends as it did without this handler.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previousHandler;

	public CustomExceptionHandler() {
		// Captured when the object is constructed, so the object must be created before it is
		// installed as the default handler.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Waits for the report, which the previous handler would otherwise cut short by ending the
			// process. The pool keeps it from queueing behind the task that may have crashed.
			new SendLogTask(ex.toString(), Log.getStackTraceString(ex), "crash")
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			Log.e("CustomExceptionHandler", "crash report not sent", e);
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
