/*
 * Shows one saved translation and lets the user act on it. onCreate reads the row's fields from
 * the launching Intent, fills in the flags, language header, date and both texts, and wires
 * buttons to toggle the favourite flag, copy, share, open an expanded view and listen. The listen
 * button either plays the clip already at audioPath or, on a worker thread, fetches audio bytes
 * from Translator, writes them to external storage (saving the new path in the database) or to a
 * cache temp file, and plays them. The TranslationResultDBAdapter opened in onCreate is shared by
 * the favourite and listen handlers and closed in onDestroy. Counters and notification choices
 * live in the "MyPrefsFile" SharedPreferences, written through the shared editor, and
 * alterProgressbar is toggled once before a listen and once after it.
 */
package com.bravavan.opitranslate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.bravavan.opitranslate.crashTracking.SendLogTask;
import com.bravavan.opitranslate.crashTracking.SendLogTaskBuilder;
import com.bravavan.opitranslate.database.TranslationResultDBAdapter;
import com.bravavan.opitranslate.translate.Translator;
import com.bravavan.opitranslate.utilities.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;

public class TranslationResultActivity extends Activity {

	private static final String PREFS_NAME = "MyPrefsFile";
	private static final String TAG = "TranslationResultActivity";
	/**
	 * Self reference set in onCreate, so anonymous listeners and the worker thread can reach
	 * resources, system services and dialogs through it.
	 */
	TranslationResultActivity tRA = null;
	boolean favorite = false;
	/**
	 * Primary key of the shown row, 0 when the Intent carries no "rowId" extra; every
	 * updateTranslation call passes it so the same row is rewritten.
	 */
	long rowId = 0;
	/**
	 * These text defaults are replaced in onCreate by the matching Intent extras.
	 */
	String to = "";
	String from = "";
	String result = "";
	String textToTranslate = "";
	String date = "";
	/**
	 * Path of a saved audio clip; the listen handler replays it when the file exists and replaces
	 * it after a download to external storage.
	 */
	String audioPath = "";
	/**
	 * Stored as text, "1" for favourite and "0" otherwise; the favourite button flips between the
	 * two.
	 */
	String isFavorite = "";
	String isFromPhoto = "";
	String isFromCamera = "";
	String voice = "";
	/**
	 * Remaining-use counters, -1 until onCreate loads them from preferences with a default of 3.
	 */
	int listenCounter = -1;
	int cameraCounter = -1;
	int photoCounter = -1;
	Button favoriteButton = null;
	boolean fromMyTranslations;
	private TranslationResultDBAdapter dbHelper;
	ProgressBar progress = null;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread; the worker thread uses it for every view or dialog change.
	 */
	private Handler mHandler = new Handler();

	SharedPreferences settings = null;
	SharedPreferences.Editor editor = null;
	StringUtilities strUtil = new StringUtilities();
	/**
	 * 1 means the dialog about unavailable audio is shown, 0 suppresses it; re-read from
	 * preferences on each listen click.
	 */
	int showLanguageListenNotification;
	/** Releases each player once its clip has played. */
	private final MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// A released player cannot be restarted, so each listen builds a new MediaPlayer.
			mediaPlayer.release();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "Starting");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "stopping");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "resuming");
		TextView originalTF = (TextView) findViewById(R.id.originalText);
		TextView resultTF = (TextView) findViewById(R.id.resultText);
		// Re-applied on every resume so a font size changed on another screen shows on return; the
		// preference is stored as a string and parsed to an int.
		String settingsDefFontSize = settings.getString("Font Size", Constants.SETTINGS_DEFAULT_FONT_SIZE);
		originalTF.setTextSize(Integer.parseInt(settingsDefFontSize));
		resultTF.setTextSize(Integer.parseInt(settingsDefFontSize));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "destroying");
		// The adapter is opened in onCreate; closing it here ends the connection the button
		// handlers share.
		if (dbHelper != null)
		dbHelper.close();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "creating");
		super.onCreate(savedInstanceState);
		Log.d(TAG, "afterLoadSavedInstanceState");
		// Must precede the findViewById calls below, which need this layout inflated.
		setContentView(R.layout.translation_result);

		tRA = this;
		dbHelper = new TranslationResultDBAdapter(this);
		dbHelper.open();

		rowId = getIntent().getLongExtra("rowId", 0);
		to = getIntent().getStringExtra("to");
		from = getIntent().getStringExtra("from");
		result = getIntent().getStringExtra("result");
		textToTranslate = getIntent().getStringExtra("textToTranslate");
		date = getIntent().getStringExtra("date");
		audioPath = getIntent().getStringExtra("audioPath");
		isFavorite = getIntent().getStringExtra("isFavorite");
		isFromPhoto = getIntent().getStringExtra("isFromPhoto");
		isFromCamera = getIntent().getStringExtra("isFromCamera");
		fromMyTranslations = getIntent().getBooleanExtra("fromMyTranslations", false);

		// The counters and voice are read once here; voice defaults to "Male" and each counter to
		// 3.
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
		voice = settings.getString(getString(R.string.voice), "Male");
		listenCounter = settings.getInt(tRA.getString(R.string.listenCounter), 3);
		cameraCounter = settings.getInt(tRA.getString(R.string.cameraCounter), 3);
		photoCounter = settings.getInt(tRA.getString(R.string.photoCounter), 3);

		Log.d(TAG, "got data from intent");

		favoriteButton = (Button) findViewById(R.id.favoriteButton);
		if (isFavorite.equals("1")) {
			favoriteButton.setBackgroundResource(R.drawable.selector_fav_button);
		} else {
			favoriteButton.setBackgroundResource(R.drawable.selector_make_favorite_button);
		}

		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("isFavorite?", isFavorite + " ?");
				// Any value other than "0" counts as favourite and flips to "0". Each click
				// rewrites the whole row with all current fields, not only the flag.
				if (isFavorite.equals("0")) {
					isFavorite = "1";
					favoriteButton.setBackgroundResource(R.drawable.selector_fav_button);
					dbHelper.updateTranslation(rowId, from, to, textToTranslate, result, isFavorite,
							isFromPhoto + "", isFromCamera + "", audioPath, date);
				} else {
					isFavorite = "0";
					favoriteButton.setBackgroundResource(R.drawable.selector_make_favorite_button);
					dbHelper.updateTranslation(rowId, from, to, textToTranslate, result, isFavorite,
							isFromPhoto + "", isFromCamera + "", audioPath, date);
				}
			}
		});

		ImageButton info = (ImageButton) findViewById(R.id.info_button);
		info.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        Intent myIntent = new Intent(v.getContext(), InfoActivity.class);
		        // Started with request code 0.
		        TranslationResultActivity.this.startActivityForResult(myIntent, 0);
		    }
		});

		ImageView iv;
		int id;
		iv = (ImageView) findViewById(R.id.fromFlag);
		Log.d("toFlag", to.replace("-", "_").toLowerCase() + "2x");
		Log.d("FromFlag", from.replace("-", "_").toLowerCase() + "2x");
		// Flag drawable names are the language code with hyphens turned into underscores,
		// lowercased, plus "2x"; for "zh-TW" that gives "zh_tw2x".
		id = getResources().getIdentifier(from.replace("-", "_").toLowerCase() + "2x", "drawable", "com.bravavan.opitranslate");
		// getIdentifier returns 0 when no drawable has that name, so the English flag is shown
		// instead.
		if (id == 0) {
			id = getResources().getIdentifier("en2x", "drawable", "com.bravavan.opitranslate");
		}
		iv.setImageDrawable(getResources().getDrawable(id));

		iv = (ImageView) findViewById(R.id.toFlag);
		id = getResources().getIdentifier(to.replace("-", "_").toLowerCase() + "2x", "drawable", "com.bravavan.opitranslate");
		iv.setImageDrawable(getResources().getDrawable(id));

		// Warning, I'm counting on the get language list to fill the list.
		if (Constants.SUPPORTED_LANGUAGES_REVERSE_HASH == null) {
			// Rebuilds the language map from the JSON cached in a private file, since the lines
			// below read names from it.
			refillLanguages();
		}

		Log.d("TRANSLATE", from + "h");
		Log.d("TRANSLATE", to + "h");
		// The map is keyed by language code; underscores in the stored name become spaces before
		// upperToCamelCase formats it.
		Log.d("TRANSLATE", Constants.SUPPORTED_LANGUAGES_REVERSE_HASH.get(from).toString().replace("_", " "));
		Log.d("TRANSLATE", strUtil.upperToCamelCase(Constants.SUPPORTED_LANGUAGES_REVERSE_HASH.get(to).toString().replace(
				"_", " ")));

		TextView tv = (TextView) findViewById(R.id.toptext);
		// Header reads "<source language> to <target language>".
		tv.setText(strUtil.upperToCamelCase(Constants.SUPPORTED_LANGUAGES_REVERSE_HASH.get(from).toString().replace("_", " "))
				+ " to " + strUtil.upperToCamelCase(Constants.SUPPORTED_LANGUAGES_REVERSE_HASH.get(to).toString().replace("_", " ")));

		tv = (TextView) findViewById(R.id.bottomtext);
		tv.setText(date);
		iv = (ImageView) findViewById(R.id.originalTextFlag);
		// The small flags beside each text use the same code without the "2x" suffix; the source
		// falls back to English as above.
		id = getResources().getIdentifier(from.replace("-", "_").toLowerCase(), "drawable", "com.bravavan.opitranslate");
		if (id == 0) {
			id = getResources().getIdentifier("en", "drawable", "com.bravavan.opitranslate");
		}
		iv.setImageDrawable(getResources().getDrawable(id));

		iv = (ImageView) findViewById(R.id.resultTextFlag);
		id = getResources().getIdentifier(to.replace("-","_").toLowerCase(), "drawable", "com.bravavan.opitranslate");
		iv.setImageDrawable(getResources().getDrawable(id));

		// Declared final so the copy and share listeners can read the shown text.
		final TextView originalText = (TextView) findViewById(R.id.originalText);
		originalText.setText(textToTranslate);

		final TextView resultText = (TextView) findViewById(R.id.resultText);
		resultText.setText(result);

		Button expand = (Button) findViewById(R.id.imageView5);
		expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the two language codes and the two texts are passed to the expanded view.
				Intent myIntent = new Intent(v.getContext(), TranslationExpandedResultActivity.class);
				Log.d("TO:", "?" + to);
				myIntent.putExtra("to", to);
				myIntent.putExtra("from", from);
				myIntent.putExtra("result", result);
				myIntent.putExtra("textToTranslate", textToTranslate);
				TranslationResultActivity.this.startActivity(myIntent);
			}
		});

		progress = (ProgressBar) findViewById(R.id.progressBar1);
		// The spinner starts hidden; alterProgressbar flips the current state, so its calls must
		// come in pairs.
		progress.setVisibility(View.INVISIBLE);

		Button copy = (Button) findViewById(R.id.copy);
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// android.text.ClipboardManager is the older clipboard API that takes plain text
				// through setText.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboard.setText(resultText.getText().toString());
				Toast.makeText(TranslationResultActivity.this, "Your translation has been copied to the clipboard",
						Toast.LENGTH_SHORT).show();
			}
		});

		Button share = (Button) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = resultText.getText().toString();
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, message);
				// Lets the user pick the receiving app; the chooser title is empty.
				startActivity(Intent.createChooser(share, ""));
			}
		});

		Button listen = (Button) findViewById(R.id.listen);
		listen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preferences are fetched again and the notification flag re-read on each click,
				// so a choice stored from the dialog's checkbox takes effect.
				settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				showLanguageListenNotification = settings.getInt(tRA.getResources().getString(
						R.string.notificationPreferenceListen), 1);
				if (listenCounter < 0 && !"ENCRYPTTHISKEYWITHSOMETHINGCRAZY".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) {
					showProNotification("Thanks for using this feature.  Go pro to unlock it!");
				} else {

					WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
					ConnectivityManager connMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

					boolean MobileConnection = false;
					// getNetworkInfo(TYPE_MOBILE) returns null on devices without a mobile radio,
					// hence the check before reading its state.
					if (connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
						MobileConnection = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
								.compareTo(NetworkInfo.State.CONNECTED) == 0;

					// Wi-Fi counts once the radio is enabled and joined to a network. Mobile
					// data counts only when CONNECTED.
					boolean wifiConnection = wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED
							&& connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

					// The connection check comes first, so with no network nothing plays, not even
					// a clip already saved.
					if (!MobileConnection && !wifiConnection) {
						generateNotification(v, "To translate you need a mobile data connection.");
					} else {

						// Shows the spinner; each branch below posts a second call to hide it
						// again.
						alterProgressbar();

						File doesFileExist;
						doesFileExist = new File(audioPath);
						// With no saved clip, the audio is fetched on a new thread because Android
						// forbids network I/O on the main thread.
						if (!doesFileExist.exists()) {
							Runnable r = new Runnable() {
									@Override
								public void run() {
									String listenVoice = "m";
									// The voice preference "Female" selects "f"; any other value
									// selects "m".
									if (voice.equals("Female")) {
										listenVoice = "f";
									}
									Translator t = new Translator();

									try {
										// A result equal to the systemError string marks a failed
										// translation, so no audio is requested; the spinner is
										// still hidden afterwards.
										if (!result.equals(tRA.getResources().getString(R.string.systemError))) {
											// The current millisecond time gives each downloaded
											// clip a distinct file name.
											String fileName = "Communilator-" + String.valueOf(System.currentTimeMillis()) + ".wav";
											// Target language, voice letter, translated text and
											// row id go to the service; a null return means no
											// audio came back.
											byte[] data = t.getAudioFile(to, listenVoice, result, rowId);
											if (data != null) {
												if (!"ENCRYPTTHISKEYWITHSOMETHINGCRAZY"
														.equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) {
													mHandler.post(new Runnable() {
														public void run() {
															listenCounter--;
															editor.putInt(tRA.getResources()
																	.getString(R.string.listenCounter), listenCounter);
															editor.commit();
															Log.d("variable", listenCounter + "");
															Log.d("stored", settings.getInt(tRA.getResources().getString(
																	R.string.listenCounter), -1)
																	+ "");
															showCounterNotification(
																	"Listen",
																	settings.getInt(
																			tRA.getResources().getString(
																					R.string.listenCounter), -1));
														}
													});
												}
												File file;
												File sdCard = null;
												// With external storage mounted the clip is kept in
												// an audio folder there; mkdirs returns false when
												// the folder already exists, so the logged value is
												// not an error.
												if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
													sdCard = Environment.getExternalStorageDirectory();

													File dir = new File(sdCard.getAbsolutePath() + "/communilator/audio/");
													Log.d("Make dir?:", "" + dir.mkdirs());
													file = new File(dir, fileName);
													// audioPath is updated here and saved by the update
													// below, so the next listen finds the file and
													// replays it without downloading.
													audioPath = sdCard.getAbsolutePath() + "/communilator/audio/"
															+ fileName;
													FileOutputStream f = new FileOutputStream(file);
													try {
														f.write(data);
													} finally {
														f.close();
													}
													dbHelper.updateTranslation(rowId, from, to, textToTranslate, result,
															isFavorite + "", isFromPhoto + "", isFromCamera + "",
															audioPath, date);
												} else {
													// Without external storage the clip goes to a temp
													// file in the cache directory, deleted when the VM
													// exits; audioPath is not changed, so the next
													// listen downloads again.
													file = File.createTempFile("Communilator", ".wav", v
															.getContext().getCacheDir());
													file.deleteOnExit();
													Log.d("File path: ", file.getAbsolutePath());

													FileOutputStream f = new FileOutputStream(file);
													try {
														f.write(data);
													} finally {
														f.close();
													}
												}

												FileInputStream fis = new FileInputStream(file);
												MediaPlayer mediaPlayer = new MediaPlayer();
												// The player is fed the file descriptor; the stream
												// is closed only after prepare has read from it.
												mediaPlayer.setDataSource(fis.getFD());
												mediaPlayer.prepare();
												fis.close();
												mediaPlayer.setOnCompletionListener(releasePlayer);
												mediaPlayer.start();
											} else {
												// Without braces this condition guards only the
												// dialog post; the SendLogTask below runs whether or
												// not the dialog is shown.
												if (showLanguageListenNotification == 1)

													mHandler.post(new Runnable() {
														public void run() {
															LayoutInflater inflater = (LayoutInflater) tRA
																	.getSystemService(LAYOUT_INFLATER_SERVICE);
															View layout = inflater.inflate(
																	R.layout.notify_user_lack_of_language_listen_feature,
																	(ViewGroup) findViewById(R.id.layout_root));

															TextView view = (TextView) layout.findViewById(R.id.text);
															CheckBox checkBox = (CheckBox) layout
																	.findViewById(R.id.showLackOfLanguageListenNotificationCheckBox);
																	checkBox
																	.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
																		@Override
																		public void onCheckedChanged(CompoundButton buttonView,
																				boolean isChecked) {
																			// Checked stores 0 so later clicks skip this dialog;
																			// unchecked stores 1 to show it again.
																			if (isChecked) {
																				editor = settings.edit();
																				showLanguageListenNotification = 0;
																				editor.putInt(
																						tRA.getResources()
																								.getString(
																										R.string.notificationPreferenceListen),
																						showLanguageListenNotification);
																				editor.commit();
																			} else {
																				editor = settings.edit();
																				showLanguageListenNotification = 1;
																				editor.putInt(
																						tRA.getResources()
																								.getString(
																										R.string.notificationPreferenceListen),
																						showLanguageListenNotification);
																				editor.commit();
																			}
																		}
																	});
															checkBox.setVisibility(View.GONE);

															AlertDialog.Builder builder = new AlertDialog.Builder(tRA);
															builder.setView(layout);
															builder.setPositiveButton("OK",
																	new DialogInterface.OnClickListener() {
																		public void onClick(DialogInterface dialog, int which) {
																			dialog.cancel();
																		}
																	});
															AlertDialog alertDialog = builder.create();

															alertDialog.show();
														}
													});
												
												new SendLogTask(
														"Server Error",
														"Didn't get audio file from server due to invalid language or server error.",
														"log").execute();
											}
										}
									}
									catch (UnsupportedEncodingException e) {
										// Each failure is only reported through
										// SendLogTaskBuilder, and control falls through to hide
										// the spinner.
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
									// Posted to the UI thread because views cannot be touched from
									// the worker; it runs after success, a null download or a
									// caught exception.
									mHandler.post(new Runnable() {
										public void run() {
											alterProgressbar();
										}
									});

								}

							};

							Thread mThread = new Thread(r, "playMedia");
							mThread.start();

						} else {
							// An existing clip is played directly on the main thread without
							// network access.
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
							// The spinner is hidden once playback starts, not when it ends.
							mHandler.post(new Runnable() {
								public void run() {
									alterProgressbar();
								}
							});
						}
					}
				}
			}

		});
		if ("".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!result.equals("") && !result.equals(tRA.getResources().getString(R.string.systemError))
							&& !result.contains("Systeemfout")) {
						Log.d("Beta version", "result doesnt equal blank/error");
						if (!fromMyTranslations) {
							if (isFromPhoto.equals("1")) {
								photoCounter--;
								editor.putInt(tRA.getResources().getString(R.string.photoCounter),
										photoCounter);
								editor.commit();
								showCounterNotification("Photo",
										photoCounter);
							} else if (isFromCamera.equals("1")) {
								cameraCounter--;
								editor.putInt(tRA.getResources().getString(R.string.cameraCounter),
										cameraCounter);
								editor.commit();
								showCounterNotification("Camera",
										cameraCounter);
							}
							fromMyTranslations = true;
						}
					}
				}
			});
		}
		if ("".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) {
			AdView adview = (AdView) findViewById(R.id.adView);
			AdRequest re = new AdRequest();
			re.setTesting(true);
			adview.loadAd(re);
		}
	}

	/**
	 * Reads the cached "JSON_LanguageList" file line by line and passes the joined text to
	 * GetLanguages.parseJSONObject, which onCreate relies on to fill
	 * SUPPORTED_LANGUAGES_REVERSE_HASH.
	 */
	private void refillLanguages() {
		Log.d(TAG, "refilling languages");
		FileInputStream input = null;
		try {
			input = openFileInput("JSON_LanguageList");
		} catch (IOException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		}
		InputStreamReader inputreader = new InputStreamReader(input);
		BufferedReader buffreader = new BufferedReader(inputreader);
		StringBuilder text = new StringBuilder();
		String line;

		try {
			while ((line = buffreader.readLine()) != null) {
				// Line breaks are dropped while joining, which leaves JSON content unchanged since
				// they are only whitespace between tokens.
				text.append(line);
			}
			buffreader.close();
		} catch (IOException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		}
		Log.d("RE-DID LANGUAGE LIST", "Using stored list");
		GetLanguages.parseJSONObject(text.toString());
	}

	/**
	 * Asks the user to upgrade; the positive button opens the app's store page through a market
	 * URI and "No Thanks" just closes the dialog.
	 */
	private void showProNotification(String message) {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle("Get Communilator Pro!");

		helpBuilder.setMessage(message);
		helpBuilder.setPositiveButton("Android App Store", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.bravavan.opitranslate"));
				startActivity(intent);
			}
		});

		helpBuilder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Remember, create doesn't show the dialog
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();

	}

	/**
	 * Shows remaining uses only when timesLeft is 0 or more, so the -1 default read when no
	 * counter is stored shows nothing. A count of 1 gives "1 try left", any other count gives the
	 * plural, such as "0 tries left".
	 */
	private void showCounterNotification(String method, int timesLeft) {
		if (timesLeft > -1) {
			AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
			helpBuilder.setTitle("Get Communilator Pro!");

			if (timesLeft == 1) {

				helpBuilder.setMessage("Thanks for using the " + method + " feature.  You have " + timesLeft
						+ " try left to use this feature.");
			} else {
				helpBuilder.setMessage("Thanks for using the " + method + " feature.  You have " + timesLeft
						+ " tries left to use this feature.");
			}

			helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			// The negative button opens a store page through a market URI.
			helpBuilder.setNegativeButton("Unlock to Pro!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.example.translatorpro"));
					startActivity(intent);
				}
			});

			// Remember, create doesn't show the dialog
			AlertDialog helpDialog = helpBuilder.create();
			helpDialog.show();
		}
	}

	/**
	 * The dialog is not cancelable, so only its OK button closes it; it is built from the clicked
	 * view's context.
	 */
	private void generateNotification(View v, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Flips the spinner between visible and invisible, so it must run on the UI thread and in
	 * pairs: the listen click shows it and a posted call hides it.
	 */
	public void alterProgressbar() {
		if (progress.getVisibility() == View.INVISIBLE) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.INVISIBLE);
		}
	}
}
