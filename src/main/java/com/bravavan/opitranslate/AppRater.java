/*
 * Counts launches in a private preferences file and, once both the launch count and the days since
 * the first launch reach their thresholds, shows a dialog asking for a rating. app_launched
 * updates the counters and decides whether to prompt. showRateDialog reuses the same editor, so a
 * "No, thanks" tap stores dontshowagain, and app_launched then returns early from every later
 * launch.
 */
package com.bravavan.opitranslate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the application's launches and, once it has been used often enough for some days, asks
 * the user to rate it.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once the user declines, the launch count is no longer updated either.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch has been recorded yet, so the first call stores the current
		// time.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();

		// Both thresholds must hold: the seventh or later launch that comes at least 72 hours
		// after the first. "Remind me later" stores nothing, so the dialog returns on every later
		// launch until the user declines. The 24L keeps the millisecond product in long
		// arithmetic.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		String appName = context.getString(R.string.app_name);
		new AlertDialog.Builder(context).setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.bravavan.opitranslate")));
					}
				}).setNeutralButton("Remind me later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sets the flag that makes app_launched stop at its first check from then
						// on.
						editor.putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
