/*
 * Posts one report as a multipart form with the fields title, description and type to the URL in
 * the bugTrackingUrl string resource. It is used both by SendLogTaskBuilder for caught exceptions
 * and by CustomExceptionHandler for crashes.
 */
package com.bravavan.opitranslate.crashTracking;

import android.os.AsyncTask;
import android.util.Log;

import com.bravavan.opitranslate.GlobalManager;
import com.bravavan.opitranslate.R;

import java.nio.charset.Charset;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends one report, of type "crash" or "log", to the bug tracking server.
 */
public class SendLogTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "SendLogTask";
	private String title;
	private String description;
	private String type;

	public SendLogTask(String title, String description, String type) {
		this.title = title;
		this.description = description;
		this.type = type;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			HttpClient httpclient = new DefaultHttpClient();
			// Reads the URL through GlobalManager.BASE_CONTEXT, which must be set before any
			// report is sent.
			HttpPost httppost = new HttpPost(GlobalManager.BASE_CONTEXT.getString(R.string.bugTrackingUrl));
			// Each field is a UTF-8 text part of one multipart form.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("title", new StringBody(title, utf8));
			reqEntity.addPart("description", new StringBody(description, utf8));
			reqEntity.addPart("type", new StringBody(type, utf8));
			httppost.setEntity(reqEntity);
			// The server's reply body is logged in debug.
			Log.d(TAG, EntityUtils.toString(httpclient.execute(httppost).getEntity()));
		} catch (Exception e) {
			// A report that cannot be sent is not reported again.
			Log.e(TAG, "report not sent: " + title, e);
		}
		// Void tasks must still return a value, and null is the only one.
		return null;
	}
}
