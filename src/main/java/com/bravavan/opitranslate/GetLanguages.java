/*
 * Runs on a background thread, either downloading the language list or taking a stored one, then
 * checks it by parsing it into the Constants tables. The result string goes back to
 * SplashScreenActivity.downloadedLanguages on the main thread. That string is either the list
 * itself or one of two fixed messages, and the splash screen tells them apart by their text.
 * parseJSONObject is static and public, so other code can use it to load a stored list directly.
 */
package com.bravavan.opitranslate;

import android.os.AsyncTask;
import android.util.Log;

import com.bravavan.opitranslate.crashTracking.SendLogTaskBuilder;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the language list for the splash screen. The parameter is "Valid Connection" (fetch the
 * list from the server), "No previously stored languages" (no list can be had) or the stored list
 * itself. The splash screen gets the list, or one of its two error messages, when the task ends.
 */
public class GetLanguages extends AsyncTask<String, Void, String> {

	private static final String TAG = "GetLanguages";
	private static final String URL = "http://translation-svc.example/TranslationService/vendorLanguages.action";
	private static final String NO_CONNECTION = "To run Communilator you need a mobile data connection on initial start-up";
	private static final String ERROR = "Error getting languages. Please try again later.";

	/**
	 * The screen that receives the result in onPostExecute.
	 */
	private SplashScreenActivity splash;

	public GetLanguages(SplashScreenActivity splash) {
		this.splash = splash;
	}

	@Override
	protected String doInBackground(String... params) {
		String list = params[0];
		// The literal marks that there is no connection and no stored list, so nothing can be
		// loaded.
		if (list.equals("No previously stored languages")) {
			return NO_CONNECTION;
		}
		// Only this literal triggers a download. Any other parameter is taken to be a stored list
		// and is only parsed.
		if (list.equals("Valid Connection")) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(new HttpGet(URL));
				list = EntityUtils.toString(response.getEntity(), "UTF-8");
			} catch (IOException e) {
				SendLogTaskBuilder.createSendLogTask(e);
				return ERROR;
			}
		}
		// The list is returned as received, and only when it parsed. The Constants tables are
		// therefore filled whenever the splash screen gets a list rather than a message.
		return parseJSONObject(list) ? list : ERROR;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// onPostExecute runs on the main thread, so the splash screen may update its views
			// here.
			splash.downloadedLanguages(result);
		} catch (IOException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		}
	}

	/**
	 * Fills the language tables of Constants from a list such as
	 * {"languages":[{"name":"AUTO","code":"auto"},{"name":"ENGLISH","code":"en"}]}.
	 * Returns false, leaving the tables as they were, when the text is not such a list.
	 */
	public static boolean parseJSONObject(String json) {
		// Fills fresh tables and installs them only after every entry has parsed. A failure
		// partway through leaves the earlier tables in place.
		Hashtable<String, String> hash = new Hashtable<String, String>();
		Hashtable<String, String> reverseHash = new Hashtable<String, String>();
		Vector<String> vector = new Vector<String>();
		try {
			JSONArray languages = new JSONObject(json).getJSONArray("languages");
			for (int i = 0; i < languages.length(); i++) {
				JSONObject language = languages.getJSONObject(i);
				String name = language.getString("name");
				String code = language.getString("code");
				// When a name or code repeats, the tables keep its last pairing, while the vector
				// keeps every name in order.
				hash.put(name, code);
				reverseHash.put(code, name);
				vector.add(name);
			}
		} catch (JSONException e) {
			Log.d(TAG, "not a language list: " + json);
			return false;
		}
		Constants.SUPPORTED_LANGUAGES_HASH = hash;
		Constants.SUPPORTED_LANGUAGES_REVERSE_HASH = reverseHash;
		Constants.SUPPORTED_LANGUAGES_VECTOR = vector;
		return true;
	}
}
