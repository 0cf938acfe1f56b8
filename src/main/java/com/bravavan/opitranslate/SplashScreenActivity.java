/*
 * Shows the splash layout, installs a process-wide crash handler, checks whether a mobile or Wi-Fi
 * network is connected and starts a GetLanguages task with one of three inputs: the marker "Valid
 * Connection" when online, a marker message when offline with no saved list, or the saved
 * JSON_LanguageList text when offline with one. downloadedLanguages takes a result string and
 * either shows a blocking error dialog that closes the screen, or saves the text to
 * JSON_LanguageList and starts MainCommunilatorActivity after a short background wait. Pressing
 * back cancels the task and finishes the activity, which also stops the delayed start.
 */
package com.bravavan.opitranslate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravavan.opitranslate.crashTracking.CustomExceptionHandler;
import com.bravavan.opitranslate.crashTracking.SendLogTaskBuilder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This activity is the opening activity of the application.
 * It manages the process of updating the language list.
 */
public class SplashScreenActivity extends Activity {

	private Thread mSplashThread;
	private AnimationDrawable frameAnimation;
	private Context context;
	private static final String TAG = "SplashScreenActivity";
	/**
	 * Kept in a field so onBackPressed can cancel the task that onCreate started.
	 */
	private GetLanguages gLTask;
	private volatile Thread runner;
	private static final String PREFS_NAME = "MyPrefsFile";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.d("CANCEL", "CANCELLED");
		if(gLTask != null){
			// super.onBackPressed has already finished the activity, so the isFinishing check in
			// the splash thread also stops the main screen from opening.
			gLTask.cancel(true);
		}
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Log.d(TAG, "Starting");
	}
	
	@Override
	public void onStop(){
		super.onStop();
		Log.d(TAG, "stopping");

	}
	
	/**
	 * Called when the activity is first created.
	 * If a connection exists, the languages are fetched online.
	 * Otherwise the stored language list is used if it exists.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Log.d(TAG,"creating");
		if ("ENCRYPTTHISKEYWITHSOMETHINGCRAZY".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) 
			setContentView(R.layout.splash_pro);
		else setContentView(R.layout.splash_free);
	
		
		// Installed first so that an uncaught exception on any thread started later, including the
		// language task and splash thread, reaches CustomExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		
		GlobalManager.BASE_CONTEXT = getBaseContext();
		// The application context is kept because the splash thread builds its Intent from it
		// after this activity may be finishing.
		context = getApplicationContext();
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean MobileConnection = false;
		// The mobile data network may be absent, so it is null-checked.
		if (connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			if (connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
					.compareTo(NetworkInfo.State.CONNECTED) == 0)
				MobileConnection = true;
			else
				MobileConnection = false;
		}
		boolean wifiConnection;
		// The radio counts only once it is enabled and has joined a network.
		if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED && connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
			wifiConnection = true;
		else
			wifiConnection = false;
		
		// The saved list is read only when offline; when online the task receives a marker string
		// instead of the old list.
		if(MobileConnection || wifiConnection){ // connected
			gLTask = new GetLanguages(this);
			gLTask.execute("Valid Connection");
		}else{
			if (!getBaseContext().getFileStreamPath("JSON_LanguageList")
					.exists()) {
				Toast.makeText(context,
						"You need a mobile data connection to translate", Toast.LENGTH_SHORT).show();
				Log.d("File Doesnt exist", "No File");
				gLTask = new GetLanguages(this);
				gLTask.execute("No previously stored languages");
			} else {
				Log.d("File EXIST", "FILE!");
				FileInputStream fs = null;
				try {
					fs = openFileInput("JSON_LanguageList");
				} catch (IOException e2) {
					SendLogTaskBuilder.createSendLogTask(e2);
				}
				InputStreamReader inputreader = new InputStreamReader(fs);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				StringBuilder text = new StringBuilder();
				try {
					// readLine drops line breaks, so the lines are joined with no separator; a
					// saved text of {"a":1} split over two lines is rebuilt as {"a":1}.
					while ((line = buffreader.readLine()) != null) {
						text.append(line);
					}
					buffreader.close();
				} catch (IOException e1) {
					SendLogTaskBuilder.createSendLogTask(e1);
				}
				gLTask = new GetLanguages(this);
				gLTask.execute(text.toString());
			}
		}
	}

	/**
	 * Sends apikey and token as multipart form fields and returns the "message" value of the JSON
	 * reply; the result stays the empty string when the reply has no entity or when an I/O, parse
	 * or JSON error is logged.
	 */
	private String validateToken(String token, String apikey) {
		String result = "";
		/** Create the POST request to the token check page. */
		String translateUrl = "https://mobile.example/client/appconnect/checktoken.php";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(translateUrl);
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("apikey", new StringBody(apikey));
			reqEntity.addPart("token", new StringBody(token));

			httppost.setEntity(reqEntity);

			HttpEntity resEntityGet = httpclient.execute(httppost).getEntity();
			if (resEntityGet != null) {
				String xml = EntityUtils.toString(resEntityGet);
				JSONObject jsonObject = new JSONObject(xml);
				result = (String) jsonObject.get("message");
				System.out.println(xml);
			} else {
				System.out.println("ERROR: ");
			}
		} catch (IOException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		} catch (ParseException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		} catch (JSONException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		}
		return result;
	}

	public void downloadedLanguages(String textToTranslate)
			throws IOException {
		Log.d(TAG, "downloaded languages");
		// Only these two exact messages count as errors; any other string is taken as the language
		// list and saved.
		if (textToTranslate
				.equals("To run Communilator you need a mobile data connection "
						+ "on initial start-up")
				|| textToTranslate
						.equals("Error getting languages. Please try again later.")) {
			// Any errors
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be dismissed with back, so the only way out is OK, which finishes
			// the splash screen without opening the main activity.
			builder.setMessage(textToTranslate)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// MODE_PRIVATE replaces any earlier list; getBytes uses the platform default charset,
			// and onCreate reads this same file back on the next offline start.
			FileOutputStream fos = openFileOutput("JSON_LanguageList",
					Context.MODE_PRIVATE);
			fos.write(textToTranslate.getBytes());
			fos.close();
			/* Wait briefly before starting the main activity */
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					int waited = 0;
					try {
						// The loop sleeps while waited is below 1250, that is at 0, 100, up to
						// 1200, so it runs 13 sleeps of 100 ms, about 1.3 seconds.
						while (waited < 1250) {
							sleep(100);
							waited += 100;
						}
					} catch (InterruptedException e) {
						// The main activity is started below in any case
					} finally {
						// Placed in finally so the main activity starts even if the wait is
						// interrupted, unless the user left the splash screen with back.
						if (isFinishing())
							return;
						finish();
						Intent mainintent = new Intent(context,
								MainCommunilatorActivity.class);
						// CLEAR_TOP removes any activities above an existing
						// MainCommunilatorActivity in its task instead of stacking a second copy
						// on top.
						mainintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainintent);
					}
				}
			};
			splashTread.start();
		}

	}

	public void stopActivity() {
		
		finish(); // Finish this activity
	}

}
