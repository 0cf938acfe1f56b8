/*
 * Holds the application context statically; SendLogTask reads its report URL through it, so it
 * must be set before any report is sent.
 */
package com.bravavan.opitranslate;

import android.content.Context;

/**
 * Holds the application's context for code that has none of its own, such as the log task.
 */
public class GlobalManager {

	public static Context BASE_CONTEXT = null;
}
