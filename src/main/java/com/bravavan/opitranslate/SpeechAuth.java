/*
 * Fetches an OAuth access token with the client-credentials grant. forService stores the endpoint,
 * scope and credentials. fetchTo starts a background thread that runs requestToken, then posts the
 * outcome to the main thread through a Handler. Every failure, whether from the network, an HTTP
 * status or the JSON, comes back as the error argument instead of being thrown.
 */
package com.bravavan.opitranslate;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Gets an OAuth access token for the speech service with the application's client credentials.
 */
public class SpeechAuth {

	/** Receives the token, or the error when there is none, on the main thread. */
	public interface Client {
		void handleResponse(String token, Exception error);
	}

	private final String url;
	private final String scope;
	private final String key;
	private final String secret;

	/**
	 * Instances are made only through forService.
	 */
	private SpeechAuth(String url, String scope, String key, String secret) {
		this.url = url;
		this.scope = scope;
		this.key = key;
		this.secret = secret;
	}

	public static SpeechAuth forService(String url, String scope, String key, String secret) {
		return new SpeechAuth(url, scope, key, secret);
	}

	/**
	 * Requests the token off the main thread. The client is called back later on the main thread,
	 * never before this method returns.
	 */
	public void fetchTo(final Client client) {
		// Bound to the main looper, whichever thread calls fetchTo.
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String token = null;
				Exception error = null;
				try {
					// Any exception, including a refused status or a reply without access_token,
					// is handed to the client rather than thrown.
					token = requestToken();
				} catch (Exception e) {
					error = e;
				}
				// Final copies are needed for the anonymous Runnable. When requestToken returns
				// normally, error stays null.
				final String finalToken = token;
				final Exception finalError = error;
				mainThread.post(new Runnable() {
					public void run() {
						client.handleResponse(finalToken, finalError);
					}
				});
			}
		}, "SpeechAuth").start();
	}

	private String requestToken() throws Exception {
		// Builds a form body with each value URL-encoded, so characters such as "&" or "=" in the
		// secret cannot split a field.
		String form = "client_id=" + URLEncoder.encode(key, "UTF-8") + "&client_secret="
				+ URLEncoder.encode(secret, "UTF-8") + "&grant_type=client_credentials&scope="
				+ URLEncoder.encode(scope, "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Writing and closing the body sends the request; getResponseCode then waits for the
			// reply.
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Any status other than 200 becomes an exception, and the reply body is not read.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Exception("OAuth request refused with status " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Copies the reply in chunks of 4096 bytes until read returns -1 at the end of the
			// stream.
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8")).getString("access_token");
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			connection.disconnect();
		}
	}
}
