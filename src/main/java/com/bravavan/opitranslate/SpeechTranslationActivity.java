package com.bravavan.opitranslate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.att.android.speech.ATTSpeechActivity;
import com.bravavan.opitranslate.crashTracking.SendLogTaskBuilder;
import com.bravavan.opitranslate.database.TranslationResultDBAdapter;
import com.bravavan.opitranslate.translate.GenerateAsyncTaskToTranslate;
import com.bravavan.opitranslate.translate.Translator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * This class obtains the users input and translates it into one of the
 * languages available. The user can speak in multiple languages, the
 * language and translate to values are based on the position of the sliders
 * at the top.
 */

public class SpeechTranslationActivity extends Activity {
	/**
	 * Request code that ties a result in onActivityResult to the speech recognizer started by
	 * startSpeechActivity.
	 */
	private static final int SPEECH_REQUEST_CODE = 42;
	
	/** Name of the shared preferences file */
	private static final String PREFS_NAME = "MyPrefsFile";
	WheelView countryFrom;
	WheelView countryTo;
	/** Maximum number of results list can display, default is 100*/
	static int MYTRANSLATIONSLIMIT = 100;

	
	/** The OAuth token for this session. */
	private String oauthToken = null;
	
	/** The Translation ASYNCTASK */
	private GenerateAsyncTaskToTranslate asyncTaskToTranslate = null;
	SharedPreferences settings = null;
	SharedPreferences.Editor editor = null;
	String audioPath = "";
	String voice = "";
	int showLanguageListenNotification;
	private Handler mHandler = new Handler();
	long rowId = 0;
	private TranslationResultDBAdapter dbHelper;
	/** Audio related */
	byte[] audioData = null;
	/** Releases each player once its clip has played. */
	private final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.release();
		}
	};

	
	/**
	 * Code and name arrays are parallel and indexed by the same wheel position, so both must keep
	 * the same length and order.
	 */
	String[] languageCodeDataSourceFrom = { "en", "es" };
    String[] languageNameDataSourceFrom = { "English", "Spanish"};
    
	/**
	 * Same pairing rule as the source arrays: each code sits at the index of its display name
	 * below.
	 */
	String[] languageCodeDataSourceTo = {"ar", "ca", "zh-CN", "zh-TW", "da", "nl", 
			"en", "fi", "fr", "gl", "de", "el", "it", "no", "pl", "pt-PT", "pt", "ru",  
			"es", "sv", "tr" };    
    String[] languageNameDataSourceTo = {"Arabic", "Catalan", 
    		"Chinese Simplified", "Chinese Traditional", "Danish", "Dutch", "English", 
    		"Finnish", "French", "Galician", "German", "Greek", "Italian", "Norwegian", 
    		"Polish", "Portuguese", "Portuguese Brazilian" , "Russian", "Spanish", "Swedish", 
    		"Turkish" };
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.speech_translation_layout);

		
		 countryFrom = (WheelView) findViewById(R.id.speechTranslationCuntryFrom);
		 countryFrom.setViewAdapter(new LanguageAdapter(this, languageCodeDataSourceFrom, languageNameDataSourceFrom));
		 
		 
		 countryTo = (WheelView) findViewById(R.id.speechTranslationCuntryTo);
         countryTo.setViewAdapter(new LanguageAdapter(this, languageCodeDataSourceTo, languageNameDataSourceTo));
		
		
	}
	
	/**
	 * When the Activity is started, obtain an OAuth token.
	 *
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the activity becomes visible, so a fresh token is requested on
		// each start, not just on creation.
		validateOAuth();
	}
	
	/**
	 * Our Activity is resumed, so restore the user interface.
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		/** Set Font size depending against user pref */
		TextView originalTF = (TextView) findViewById(R.id.speech_translation_speechin);
		TextView resultTF = (TextView) findViewById(R.id.speech_translation_speechout);
		// The font size is stored as a string, so a value that is not an integer makes parseInt
		// throw NumberFormatException here.
		SharedPreferences settings = getSharedPreferences(SpeechTranslationActivity.PREFS_NAME, MODE_PRIVATE);
		String settingsDefFontSize = settings.getString("Font Size", Constants.SETTINGS_DEFAULT_FONT_SIZE);

		originalTF.setTextSize(Integer.parseInt(settingsDefFontSize));
		resultTF.setTextSize(Integer.parseInt(settingsDefFontSize));		
	}

	/** Enables or disables user interaction for all of the input controls. */
	private void enableUserInteraction(boolean isEnabled) {
		ImageButton speechBtn = (ImageButton) findViewById(R.id.speech_translation_speech_button);
		speechBtn.setEnabled(isEnabled);
		ImageButton listenBtn = (ImageButton) findViewById(R.id.speech_translation_listen_button);
		listenBtn.setEnabled(isEnabled);
	}
	
	/**
	 * Goto the info/help page.
	 * @param view
	 */
	public void onHelp(View view) {
		Intent myIntent = new Intent(view.getContext(), InfoActivity.class);
		startActivityForResult(myIntent, 0);
	}
	
	/**
	 * The speech button was clicked. Start to listen
	 * @param view The view which was clicked
	 */
	public void onSpeech(View view) {
		// Clearing audioData here stops onListen from replaying audio recorded for an earlier
		// result.
		clean();
		startSpeechActivity();
	}
	
	/**
	 * The user has finished delivering a request to the speech engine, and
	 * the service has responded with a hypothesis.  Display it to the user.
	 *
	 * @param resultText The top recognition hypothesis from the
	 * service.
	 */
	
	@SuppressLint("DefaultLocale")
	private void handleRecognition(String resultText) {
		TextView textField = (TextView) findViewById(R.id.speech_translation_speechin);
		textField.setText(resultText);
		
		// The source and target are passed as upper-cased display names, not language codes.
		String translateFrom = languageNameDataSourceFrom[countryFrom.getCurrentItem()].toUpperCase();
		String translateTo = languageNameDataSourceTo[countryTo.getCurrentItem()].toUpperCase();
		
		/** Start the translation task */
		asyncTaskToTranslate = new GenerateAsyncTaskToTranslate(this, translateFrom, translateTo, resultText);
      	asyncTaskToTranslate.execute("text");		
	}

	/** Reset the whole translation activity	 */
	private void clean () {
		TextView textField = (TextView) findViewById(R.id.speech_translation_speechin);
		textField.setText("");
		
		textField = (TextView) findViewById(R.id.speech_translation_speechout);
		textField.setText("");
		
		audioData = null;	
	}
	
	/**
	 * On clicking the listen button, text to speech is invoked and a voice is heard saying the display text
	 *
	 * @param view The view which was clicked
	 */
	public void onListen(final View view) {
		// The target is sent to the audio service as a lower-cased language code, e.g. "zh-CN"
		// becomes "zh-cn".
		final String translateTo = languageCodeDataSourceTo[countryTo.getCurrentItem()].toLowerCase();
		final String result = ((TextView) findViewById(R.id.speech_translation_speechout)).getText().toString();
		
		settings = getSharedPreferences(SpeechTranslationActivity.PREFS_NAME, MODE_PRIVATE);
		showLanguageListenNotification = settings.getInt(getResources().getString(R.string.notificationPreferenceListen), 1);
		editor = settings.edit();
		voice = settings.getString(getString(R.string.voice), "Male");	
			
		/** First check for connection */    
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		  boolean MobileConnection = false;
		    // The mobile data network may be absent on devices without one, so it is null-checked.
		    if (connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
		    	if (connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState().compareTo(NetworkInfo.State.CONNECTED) == 0)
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
		
		// Build check
		if ("ENCRYPTTHISKEYWITHSOMETHINGCRAZY".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) {
			if (MobileConnection || wifiConnection) {
				/** Check first for stored file */
				if (audioData == null) {
					/**
					 * Fetches and plays the audio in a separate thread
					 */
					Runnable playRunnable = new Runnable() {
						@Override
						public void run() {				
							String listenVoice = "m";
							
							if (voice.equals("Female"))
								listenVoice = "f";
										
							Translator translator = new Translator();
							try {
								String fileName = "Communilator-" + String.valueOf(System.currentTimeMillis()) + ".wav";
								// Runs on the worker thread and sets audioPath, then audioData once
								// the file is written; the replay branch below reads both on a later click.
								byte[] data = translator.getAudioFile(translateTo, listenVoice, result, 0L);
								if (data != null) {
									File audioFile = new File("");
									
									
									// With external storage mounted, the audio is kept under
									// communilator/audio; otherwise it goes to a temp file in the
									// cache dir that is deleted on exit.
									if(Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED)) {
										// Create the file if sd card exist
										File sdCard = Environment.getExternalStorageDirectory();
										File dir = new File (sdCard.getAbsolutePath() + "/communilator/audio/");
										Log.d("Make dir?:", dir.mkdirs()+"");
										 audioFile = new File (dir, fileName);
										 audioPath = sdCard.getAbsolutePath() + "/communilator/audio/" + fileName;
										 FileOutputStream outputStream = new FileOutputStream(audioFile);
										 try {
											 outputStream.write(data);
										 } finally {
											 outputStream.close();
										 }
									} else {
										// Just create a Temp file if sd card doesnt exist
										audioFile = File.createTempFile("Communilator", ".wav", view.getContext().getCacheDir());
										audioFile.deleteOnExit();
										audioPath = audioFile.getAbsolutePath();
										Log.d("File path: ", audioFile.getAbsolutePath());
										FileOutputStream outputStream = new FileOutputStream(audioFile);
										try {
											outputStream.write(data);
										} finally {
											outputStream.close();
										}
									}
									audioData = data;
									
									FileInputStream fis = new FileInputStream(audioFile);
									MediaPlayer mediaPlayer = new MediaPlayer();
									mediaPlayer.setDataSource(fis.getFD());
									mediaPlayer.prepare();
									fis.close();
									mediaPlayer.setOnCompletionListener(releasePlayer);
									mediaPlayer.start();
								}
								else {
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											alert("", "Speech output not supported for this language");
										}
									});
								}
							} catch (UnsupportedEncodingException e) {
								SendLogTaskBuilder.createSendLogTask(e);
							} catch (IllegalArgumentException e) {
								SendLogTaskBuilder.createSendLogTask(e);
							} catch (IllegalStateException e) {
								SendLogTaskBuilder.createSendLogTask(e);
							} catch (IOException e) {
								SendLogTaskBuilder.createSendLogTask(e);
							} catch (URISyntaxException e) {
								SendLogTaskBuilder.createSendLogTask(e);
							}		
							mHandler.post(new Runnable() {
								@Override
								public void run () {																	
								}	
							});
						}
					};
					Thread mediaThread = new Thread(playRunnable, "playMedia");
					mediaThread.start();				
				} else {
					MediaPlayer mediaPlayer = new MediaPlayer();
					mediaPlayer.setOnCompletionListener(releasePlayer);
					try {
						mediaPlayer.setDataSource(audioPath);
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						SendLogTaskBuilder.createSendLogTask(e);
					} catch (IllegalStateException e) {
						SendLogTaskBuilder.createSendLogTask(e);
					} catch (IOException e) {
						SendLogTaskBuilder.createSendLogTask(e);
					}
					mediaPlayer.start();
					mHandler.post(new Runnable() {
						@Override
						public void run () {																	
						}	
					});
				}
			}
		}
	}
	
	/**
	 * When translation has been completed this function works with result to update view and
	 * update the sqlite database with the translation information */
	public void extractJsonTranslationAndUpdateDatabase(String from, String to, String result, String methodOfTranslation) throws JSONException {
		// A new adapter is opened on every completed translation and closed once the row is stored.
		dbHelper = new TranslationResultDBAdapter(this);
 	    dbHelper.open();
 	    
 	   String cameraMethod = "0";
 	   String photoMethod = "0";
 	   
		Log.d("GenAsynkTask", result);
		JSONObject jsonObject = new JSONObject(result);
		
		System.out.println(jsonObject.toString());
		
		JSONObject responseData = jsonObject.getJSONObject("responseData");
		String originalText = (String) jsonObject
				.get("originalText");
		
		
		// Each method flag becomes "1" only for its own source; plain speech leaves both at "0".
		if (methodOfTranslation == "camera") // Translation started from camera
			cameraMethod = "1";
		else if (methodOfTranslation == "photo") // translation started from photo
			photoMethod = "1";
		
		if(responseData != null){
			// Only short values, such as "en" or "zh-CN" at five characters, replace the caller's
			// source language; anything longer keeps the passed-in value.
			if(((String) responseData.get("detectedSourceLanguage")).length() < 6){
				from = (String) responseData.get("detectedSourceLanguage");
			}
			result = (String) responseData.get("translatedText");
		}
		// "auto" and the service error text are not usable language codes, so both are stored as
		// English.
		if(from.equals("auto")||from.equals("System error - please try again soon.")){
			from = "en";
		}

		/** UPDATE SQLITE DATABASE WITH TRANSLATION RESULT INFO */
		Date date = new Date();
		DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
		String tDate = df.format(date);
		
	 	// Removing one row before each insert keeps the table at MYTRANSLATIONSLIMIT rows once it
	 	// reaches the limit: at 100 rows one is deleted and one added.
	 	int numOfRows = getNumberOfRows(); // If the limit is reached remove the oldest row
	 	
	 		if (numOfRows >= MYTRANSLATIONSLIMIT){
	 			removeOldestTranslation();
	        }
	 	// Jsoup strips any HTML markup and decodes entities from the translated text before it is
	 	// stored and shown.
	 	String translation = Jsoup.parse(result).text();
	 	// Spaces in the target name become underscores to form the lookup key, e.g. "CHINESE
	 	// SIMPLIFIED" becomes "CHINESE_SIMPLIFIED"; a name with no entry makes toString() throw.
	 	dbHelper.createTranslation(from, Constants.SUPPORTED_LANGUAGES_HASH.get(to.replace(" ", "_")).toString(), originalText, translation, "0", photoMethod, cameraMethod, "", tDate);
	 	TextView textField = (TextView) findViewById(R.id.speech_translation_speechout);
		textField.setText(translation);
		dbHelper.close();
	}

	/** Deletes the first row of the translation table */
	private void removeOldestTranslation() {
		Cursor tempCursor= dbHelper.fetchAllTranslations();
    	// Called only when the row count is at least MYTRANSLATIONSLIMIT, so the cursor has a
    	// first row.
    	tempCursor.moveToFirst();
    	long rowId = tempCursor.getLong(tempCursor.getColumnIndex("_id"));
    	tempCursor.close();
    	dbHelper.deleteTranslation(rowId);
	}

	/** Returns the number of rows in the translation table */
	private int getNumberOfRows() {
		Cursor temp2Cursor = dbHelper.getNumberOfRows();
	 	// The count query returns its value as text in the "NumOfRows" column, which is parsed
	 	// here.
	 	int numOfRows = Integer.parseInt(temp2Cursor.getString(temp2Cursor.getColumnIndex("NumOfRows")));
	 	temp2Cursor.close();
	 	return numOfRows;
	}
	
	/**
	 * Start the AT&T speech activity. Pass in the Intent extras that are
	 * required by the speech service. Pass in the OAuth token obtained
	 * from the token service as a Bearer Authorization header in an HTTP header.
	 * Set the Content-Language header to en-US or es-US depending on the
	 * selected source language.
	 */
	private void startSpeechActivity() {
		// Input stays disabled until onActivityResult re-enables it, so a second recognition
		// cannot start while one is running.
		enableUserInteraction(false);

		Intent recognizerIntent = new Intent(this, ATTSpeechActivity.class);
		recognizerIntent.putExtra("att.speech.extra.REQUEST_URL",
				SpeechConfig.serviceUrl());
		recognizerIntent.putExtra("att.speech.extra.SPEECH_CONTEXT",
				"Generic");
		recognizerIntent.putExtra("att.speech.extra.BEARER_AUTH_TOKEN",
				oauthToken);
		String translateFrom= "";
		// Only "en" maps to en-US; every other source code is sent as es-US.
		if (languageCodeDataSourceFrom[countryFrom.getCurrentItem()].toLowerCase().equals("en"))
			translateFrom = "en-US";
		else translateFrom = "es-US";
		
		// Header names and values are parallel arrays, matched by index.
		final String HTTP_HEADERS[] = {"Content-Language"};
		final String HTTP_HEADER_VALUES[] = {translateFrom};
		recognizerIntent.putExtra("att.speech.extra.HTTP_HEADER_NAMES",
				HTTP_HEADERS);
		recognizerIntent.putExtra("att.speech.extra.HTTP_HEADER_VALUES",
				HTTP_HEADER_VALUES);

		startActivityForResult(recognizerIntent, SPEECH_REQUEST_CODE);
		Log.v("SimpleSpeech", "Starting speech interaction");
	}

	/**
	 * Handle the terminationof the speech Activity by sending an appropriate
	 * message to the user interface.
	 *
	 *@see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (requestCode == SPEECH_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> textList = resultData
						.getStringArrayListExtra("android.speech.extra.RESULTS");
				// Only the first hypothesis is used; a missing or empty list falls through to the
				// "Didn't recognize speech" alert.
				String resultText = null;
				if (textList != null && textList.size() > 0) {
					resultText = textList.get(0);
				}

				if (resultText != null && resultText.length() > 0) {
					Log.v("SimpleSpeech", "Recognized " + textList.size()
							+ " hypotheses.");
					handleRecognition(resultText);
				} else {
					Log.v("SimpleSpeech", "Recognized no hypotheses.");
					alert("Didn't recognize speech", "Please try again.");
				}
			} else if (resultCode == RESULT_CANCELED) {
				// The user canceled the operation.
				Log.v("SimpleSpeech", "User canceled.");
			} else {
				// Display an error instead of recognition results.
				String message;
				// With no result Intent there is no error extra to read, so a fixed placeholder is
				// shown instead.
				if (resultData != null) {
					message = resultData.getStringExtra("att.speech.extra.ERROR_MESSAGE");
				} else {
					message = "(no explanation)";
				}

				Log.v("SimpleSpeech", "Recognition error #" + resultCode + ": "
						+ message);

				alert("Speech Error", "Recognition error #" + resultCode + ": "
						+ message);
			}
		}

		// Runs for every request code, including the help screen's 0, so returning from help also
		// re-enables the buttons.
		enableUserInteraction(true);
	}
	
	/**
	 * Create a SpeechAuth helper object with the speech service name
	 * and the application's OAuth key and secret. Pass in an
	 * OAuthResponseListener callback that will handle the asynchronous
	 * response to the authorization request.
	 *
	 */

	private void validateOAuth() {
		SpeechAuth auth = SpeechAuth.forService(SpeechConfig.oauthUrl(),
				SpeechConfig.oauthScope(), SpeechConfig.oauthKey(),
				SpeechConfig.oauthSecret());

		auth.fetchTo(new OAuthResponseListener());

		// Buttons stay disabled until the listener receives a token; on failure they remain
		// disabled.
		enableUserInteraction(false);
	}

	private void alert(String header, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
		       .setTitle(header)
		       .setCancelable(true)
		       .setPositiveButton(android.R.string.ok,
		           new DialogInterface.OnClickListener() {
		               @Override
					public void onClick(DialogInterface dialog, int which) {
		                   dialog.dismiss();
		               }
		           });
		AlertDialog alert = builder.create();

		alert.show();
	}

	private class OAuthResponseListener implements SpeechAuth.Client {
		@Override
		public void handleResponse(String token, Exception error) {
			// A null token means the request failed, and error holds the cause.
			if (token != null) {
				SpeechTranslationActivity.this.oauthToken = token;
				enableUserInteraction(true);
			} else {
				Log.v("SimpleSpeech", "OAuth error: " + error);
				alert("Speech Unavailable",
						"This app was rejected by the speech service.  "
								+ "Contact the developer for an update.");
			}
		}
	}
}
