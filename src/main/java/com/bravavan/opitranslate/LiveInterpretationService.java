/*
 * Serves as the base activity for the live interpretation screens. It holds parallel lists
 * describing the interpreter languages and builds the call that reaches an interpreter. dial reads
 * the pause sequence that DTMFPausesActivity stores and joins the number parts with it, so a
 * subclass only supplies the account details and the entries from these lists.
 */
package com.bravavan.opitranslate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the live interpretation screens: the languages an interpreter is offered in and the
 * call that reaches one.
 */
public class LiveInterpretationService extends Activity {

	/**
	 * The same preferences file DTMFPausesActivity writes.
	 */
	private static final String PREFS_NAME = "MyPrefsFile";

	/** Flag codes of the interpreter languages. */
	protected List<String> liveLangValues = new ArrayList<String>(Arrays.asList(
			"es", "fr", "ar", "zh-CN", "zh-TW", "ru", "de", "it", "pt", "pl"));
	/**
	 * All four lists are parallel: index i in each describes the same language. For example, index
	 * 3 is Mandarin with menu code "4" and extra code "1", and index 4 is Cantonese with the same
	 * menu code "4" but extra code "2".
	 */
	protected List<String> liveLangNames = new ArrayList<String>(Arrays.asList(
			"Spanish", "French", "Arabic", "Mandarin", "Cantonese", "Russian", "German", "Italian", "Portuguese",
			"Polish"));
	/** The interpreter menu's code for each language. */
	protected List<String> liveLangCodes = new ArrayList<String>(Arrays.asList(
			"1", "2", "3", "4", "4", "5", "6", "7", "8", "9"));
	/** A second menu code where the language has one; any other value means none. */
	protected List<String> liveLangExtraCodes = new ArrayList<String>(Arrays.asList(
			"", "", "", "1", "2", "", "", "", "", ""));

	/**
	 * Turns a list into an array for adapters that need one; an empty list gives an empty array.
	 */
	protected String[] convertToStringArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Shows a one-button dialog that only closes itself.
	 */
	protected void alert(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Calls the country prefix and phone number, then sends the account number, the PIN (unless
	 * null), the language code and the extra code (unless 0) as tones, each after the stored pause
	 * sequence. With dialOnly the number is shown in the dialer instead of being called.
	 */
	protected void dial(String phoneNumber, String accountNumber, String PIN, String languageCode, String country,
			int languageExtraCode, boolean dialOnly) {
		String pause = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("dtmfPauseSequence",
				Constants.DEFAULT_DTMF_PAUSE);
		// With country "C", phone "P", pause ",", account "A", no PIN, language code "4" and extra
		// code 1, the number becomes "CP,A,4,1".
		StringBuilder number = new StringBuilder(country).append(phoneNumber).append(pause).append(accountNumber);
		if (PIN != null) {
			number.append(pause).append(PIN);
		}
		number.append(pause).append(languageCode);
		// Zero means the language has no second menu code, so no extra pause and digit are added.
		if (languageExtraCode != 0) {
			number.append(pause).append(languageExtraCode);
		}
		// ACTION_CALL places the call at once, while ACTION_DIAL only fills in the dialer for the
		// user to call.
		Intent call = new Intent(dialOnly ? Intent.ACTION_DIAL : Intent.ACTION_CALL,
				Uri.parse("tel:" + number));
		startActivity(call);
	}
}
