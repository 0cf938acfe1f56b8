/*
 * Runs the main translation screen: two wheels pick the source and target languages, and the user
 * can translate typed text, an image from a picker or the built-in file browser, or a new camera
 * shot. Each input path locks the controls and starts a GenerateAsyncTaskToTranslate.
 * extractJSONUpdateDatabaseOpenResultActivity then parses the JSON reply, saves a row through
 * TranslationResultDBAdapter and opens TranslationResultActivity. The wheel arrays come from
 * Constants.SUPPORTED_LANGUAGES_VECTOR, which refillLanguages reloads from a stored file; the
 * target list is the source list without its leading AUTO entry. The static
 * CAMERA_TRANSLATION_RESUME and PHOTO_TRANSLATION_RESUME flags carry the locked state across the
 * onResume that follows a returned camera or gallery result.
 */
package com.bravavan.opitranslate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.bravavan.opitranslate.crashTracking.SendLogTaskBuilder;
import com.bravavan.opitranslate.database.TranslationResultDBAdapter;
import com.bravavan.opitranslate.translate.GenerateAsyncTaskToTranslate;
import com.bravavan.opitranslate.translate.Translator;
import com.bravavan.opitranslate.utilities.StringUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Keeps the wheel arrays, widgets and file browser state as instance fields, so every click
 * handler reads the current wheel positions directly.
 */
public class TranslateActivity extends Activity {

	private String[] countries = null;
	private int[] flags = null;
	
	/**
	 * Source-language labels and flag drawable ids, in parallel arrays indexed by source wheel
	 * position, with AUTO included.
	 */
	private String[] countriesFrom = null;
	private int[] flagsFrom = null;
	
	/**
	 * Target-language labels and flags, one entry shorter because AUTO is left out, so target
	 * index k is the same language as source index k+1.
	 */
	private String[] countriesTo = null;
	private int[] flagsTo = null;
	
	/**
	 * Set to the newest instance in onCreate.
	 */
	private static TranslateActivity self = null;
	
	StringUtilities strUtil = new StringUtilities();
	
	WheelView countryFrom = null;
	WheelView countryTo = null;
	
	ProgressBar progressBar = null;
	
	ImageButton clear = null;
	
	EditText textToTranslate = null;
	
	ImageButton info = null;
	
	Button photo = null;
	Button camera = null;
	Button text = null;
	Button linguasys = null;
	Button liveInterpretation = null;
	Button speechTranslationButton = null;
	Button translateButton = null;
	
	/**
	 * Set from the wheel labels when the photo or camera picker opens; the translation calls index
	 * the wheels again themselves.
	 */
	String from = "";
	String to = "";
	/**
	 * The same object as this; passed as the owner of each GenerateAsyncTaskToTranslate and used
	 * as the context for toasts.
	 */
	TranslateActivity tA = null;
	/**
	 * The most recently started translation task; the exit dialog cancels it with interruption
	 * before finishing.
	 */
	GenerateAsyncTaskToTranslate asyncTaskToTranslate;
	Translator t = new Translator();
	
	// for database
	private TranslationResultDBAdapter dbHelper;

	private static final String PREFS_NAME = "MyPrefsFile";
	
	private static final String TAG = "TranslateActivity";
	
	/**
	 * Request codes for startActivityForResult, matched one by one in onActivityResult.
	 */
	private static final int TRANSLATION_RESULT_ACTIVITY = 1;
	int resultFromActivity = 0;
	private static final int CAMERA_ACTIVITY = 2;
	private static final int IMAGE_ACTIVITY = 3;
	protected static final int GALLERY_RESULT = 4;
	
	SharedPreferences settings = null;
	SharedPreferences.Editor editor = null;
	private static final String DB_INITIALIZED = "db_initialized";
	
	/**
	 * Static, so they persist from onActivityResult into the onResume that follows it. Each is set
	 * when a camera or gallery translation starts and cleared by the next onResume or result
	 * callback.
	 */
	private static boolean CAMERA_TRANSLATION_RESUME = false;
	private static boolean PHOTO_TRANSLATION_RESUME = false;
	/**
	 * Maximum number of stored translations; when the count has reached it, the oldest row is
	 * deleted before the new one is inserted.
	 */
	private static final int MYTRANSLATIONSLIMIT = 100;
	/**
	 * Dialog id for the in-app image file browser that onCreateDialog builds.
	 */
	private static final int DIALOG_LOAD_FILE = 1000;
	private static final String LOG_TEXT_KEY = "TranslateActivity_LOG_TEXT";
	
	 /**
	  * Output URI given to the camera app. onActivityResult reads the stored string from
	  * preferences instead, because a new instance starts with this field null.
	  */
	 private Uri mImageUri;
	 /**
	  * Used both as the preferences file name and as the key inside it that holds the pending
	  * camera photo URI.
	  */
	 private static final String CAMERA_PHOTO_LOCATION = "CameraPhotoLocation";
	 String imageUriLocation;
	 SharedPreferences CameraPhotoFile;
	 
	/**
	 * Consumes Back, the right soft key, key code 16 and Enter by returning true; every other key
	 * goes to the default handling. Back opens a non-cancelable confirmation, and Yes cancels any
	 * running translation task before calling finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("KeyCode", keyCode+"");
		Log.d("Event", event.getKeyCode()+"");
		Log.d("Event String", event.toString()+"");
		
		boolean finished = false;
	    //back is 4 softback is 2
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setMessage("Are you sure you want to exit OPI Translate?")
                     .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                        	 if (asyncTaskToTranslate != null) {
                        		 asyncTaskToTranslate.cancel(true);
 								}
                             finish();
                        }
                     })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                             dialog.cancel();
                        }
                     });
             AlertDialog alert = builder.create();
	        alert.show();
			loadAd();
			finished = true;
        }else if (keyCode == KeyEvent.KEYCODE_SOFT_RIGHT){
			  Log.d("SOFTKEY", "SOFTKEY");
			  loadAd();
			  finished = true;
		  }else if(event.getKeyCode()==16){
			  Log.d("event", "FLAG DONE");
			  loadAd();
			  finished = true;
		  }else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			  	Log.d("ENTER", "ENTER");
			  	
			  	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			  	imm.hideSoftInputFromWindow(((EditText)findViewById(R.id.textToTranslate)).getWindowToken(), 0);
			  	
			  	finished = true;
		}else{
			finished = super.onKeyDown(keyCode, event);
		}
		return finished;
	}
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
	 }
	
	 /**
	  * Tests three request codes independently. A camera shot is read from its stored path,
	  * downsampled, rotated and JPEG-encoded, then sent as bytes. A returning result screen clears
	  * the input. A gallery pick is resolved to a file path and checked by its extension.
	  */
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		 if(mImageUri!=null){
	    	Log.d("mImageUri onActivityResult()", mImageUri.toString());
	    }else{
	    	Log.d("mImageUri onActivityResult()", "IS NULL");
	    }
		 
	    if (requestCode == CAMERA_ACTIVITY){
	    	Log.d("CAMERA", "CAMERA");
	    	resultFromActivity = 2;
			if (resultCode == Activity.RESULT_OK) {
				Bitmap pic = null;
				ByteArrayOutputStream bos = null;
				
				// The path comes from the preferences written before the camera launched, because
				// mImageUri may be null in this instance.
				String UriImageLocation = getSharedPreferences(CAMERA_PHOTO_LOCATION, MODE_PRIVATE).getString("CameraPhotoLocation", "");
				
				Log.d("UriImageLocation", UriImageLocation+"b");
				
				Log.d("UriImageLocation", UriImageLocation.substring(7,UriImageLocation.length()));
				
				try {
					// Failures in decoding, rotation or compression are caught and their message
					// is shown as a toast; pic stays null if grabImage throws.
					pic = grabImage(UriImageLocation.substring(7,UriImageLocation.length()));
					bos = new ByteArrayOutputStream();
					// Quality 50 on the 0 to 100 JPEG scale; the resulting bytes are what the
					// camera task receives.
					pic.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}
				
				// Clears the stored location whether or not decoding worked, so a later camera
				// result cannot pick up this file again.
				storeImageUriLocation("");
				
				if(pic != null){
					byte[] byteArray = bos.toByteArray();
					
					try {
						// Set before the task starts. The onResume that runs after this callback
						// sees the flag, keeps the camera-locked look and clears it.
						CAMERA_TRANSLATION_RESUME = true;
						disableButtonsForCameraTranslation();
						progressBar.setVisibility(View.VISIBLE);
						clear.setVisibility(View.GONE);
						// Wheel positions index straight into the label arrays, so those arrays
						// must match what the adapters currently show.
						asyncTaskToTranslate = new GenerateAsyncTaskToTranslate(tA, countriesFrom[countryFrom.getCurrentItem()], countriesTo[countryTo.getCurrentItem()], byteArray);
						asyncTaskToTranslate.execute("camera");
					} catch (Exception e) {
						SendLogTaskBuilder.createSendLogTask(e);
					}
				}else{//if the bitmap is not good, show a toast asking to retake the picture with a different angle
					Toast notice = Toast.makeText(tA, "Please try to take this picture in another orientation.", Toast.LENGTH_SHORT);
					notice.show();
					
					// Shows the same toast again when the five-second timer ends; the two-second
					// ticks do nothing.
					CountDownTimer toastCountDown = new CountDownTimer(5000, 2000) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							notice.show();
						}
					};
					toastCountDown.start();
					
				}
			}
	    }
			
			// Returning from the result screen empties the input for the next translation.
			if (requestCode == TRANSLATION_RESULT_ACTIVITY)
			{
				textToTranslate.setText("");
			}
			
			// For a gallery result, data carries the picked content URI. resultCode is not
			// checked; the only guard is that data is non-null.
			if (requestCode == GALLERY_RESULT && data!=null) {
				
				Uri selectedImageUri = data.getData();
				
				// getPath returns a filesystem path or an empty string, and the empty case fails
				// isAcceptableFileName below.
				Constants.IMAGE_TO_TRANSLATE = getPath(selectedImageUri);
			    Log.d("Gallery Path", "aa" + selectedImageUri.getPath());
			    
			    if (isAcceptableFileName(Constants.IMAGE_TO_TRANSLATE)) { // if the image file name is valid then translate it, else show a toast
			    	try {
						disableButtonsForPhotoTranslation();
						progressBar.setVisibility(View.VISIBLE);
						clear.setVisibility(View.GONE);
						asyncTaskToTranslate = new GenerateAsyncTaskToTranslate(tA, countriesFrom[countryFrom.getCurrentItem()], countriesTo[countryTo.getCurrentItem()], Constants.IMAGE_TO_TRANSLATE);
						asyncTaskToTranslate.execute("photo");

						// Set after execute, so the onResume that follows this callback keeps the
						// photo-locked look.
						PHOTO_TRANSLATION_RESUME = true;
					} catch (Exception e) {
						SendLogTaskBuilder.createSendLogTask(e);
					}
			    }else{
			    	Toast.makeText(this, "Please select a local/valid image file.", Toast.LENGTH_SHORT).show(); // image file to be translated is not valid (not a local file of jpg,jpeg,png, etc.)
			    }
			    
			}
		}

	 /**
	  * Resolves a media content URI to a file path by reading the MediaStore DATA column of the
	  * first row. Returns an empty string when the query gives no cursor.
	  */
	 public String getPath(Uri uri) {             

		     String[] projection = { MediaStore.Images.Media.DATA };     

		     Cursor cursor = managedQuery(uri, projection, null, null, null);     

		     String path = "";

		     if (cursor != null)
		     {
		         int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);     

		         cursor.moveToFirst(); 

		         Log.d("Gallery Path", "colindex: " + cursor.getString(column_index));

		         path = cursor.getString(column_index);

		         stopManagingCursor(cursor); // closed here, so the activity must not requery it
		         cursor.close(); 
		     }

		     return path;
	 }

	 // reads the rotation of an image from the media store or from its EXIF data
	 public static float rotationForImage(Context context, Uri uri) {
		    // For content URIs, the ORIENTATION column is read, already in degrees. For file URIs,
		    // the EXIF tag is read and mapped by exifOrientationToDegrees. Any other scheme, an
		    // empty cursor or a failed EXIF read gives 0. grabImage always passes Uri.fromFile, so
		    // only the EXIF branch runs there.
		    if (uri.getScheme().equals("content")) {
		        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
		        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
		        if (c.moveToFirst()) {
		            int orientation=c.getInt(0);
		            c.close();
		            return orientation;
		        }
		        if(c!=null){
		        	c.close();
		        }
		    } else if (uri.getScheme().equals("file")) {
		        try {
		            ExifInterface exif = new ExifInterface(uri.getPath());
		            return exifOrientationToDegrees(
		                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
		        } catch (IOException e) {
		            Log.e("TranslateActivity", "Error checking exif", e);
		        }
		    }
		    return 0f;
		}
	 
	 // the target wheel has no AUTO entry, so its indices are shifted by one
	 public void switchLanguages(View v) {
		 // Swaps only when the source is not AUTO at index 0. For example, source 3 and target 5
		 // become target 2 and source 6, because target k is source k+1.
		 int countryToIndex = countryTo.getCurrentItem();
		 int countryFromIndex = countryFrom.getCurrentItem();
		 if (countryFromIndex != 0) {
			 countryTo.setCurrentItem(countryFromIndex-1);
			 countryFrom.setCurrentItem(countryToIndex+1);
		 }
	 }
	 
	 /**
	  * Maps the EXIF constants for 90, 180 and 270 degree rotation; mirrored and unknown
	  * orientations give 0.
	  */
	 private static float exifOrientationToDegrees(int exifOrientation)
	 {
		 if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
		        return 90;
		    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
		        return 180;
		    } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
		        return 270;
		    }            
		    return 0;
	 }

	 /**
	  * Loads a downsampled bitmap from the path and returns a copy rotated by the EXIF angle, with
	  * filtering on; the matrix stays the identity when the angle is 0. If decodeFile returns
	  * null, createBitmap throws, and the camera handler's catch reports it.
	  */
	 public Bitmap grabImage(String UriLocation)
	 {
		 File photo = new File(UriLocation);
		 
		 Matrix matrix = new Matrix();
		 
		 Uri tempUri = Uri.fromFile(photo);
		 
		 float rotation = rotationForImage(this,tempUri );
		 
		 if(rotation!=0){
			 matrix.preRotate(rotation);
		 }
		 
		 Bitmap bitmap = decodeFile(photo);

		 bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		 
		 return bitmap;
	 }
	 
	 /**
	  * Reads the file twice. The first pass decodes only the dimensions; the second decodes with a
	  * power-of-two inSampleSize chosen so that neither side falls below 1000 pixels.
	  */
	 private Bitmap decodeFile(File f) {
			try {
				// Decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				FileInputStream stream = new FileInputStream(f);
				BitmapFactory.decodeStream(stream, null, o);
				stream.close();


		        final int REQUIRED_SIZE=1000;
		        int width_tmp=o.outWidth, height_tmp=o.outHeight;
		        int scale=1;
		        // Halves while both halves stay at least 1000. For example, 4000x3000 halves once
		        // to 2000x1500; 1000x750 then fails the test, so scale is 2. An image under 2000
		        // pixels on either side keeps scale 1.
		        while(true){
		            if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE) 
		                break;
		            width_tmp/=2;
		            height_tmp/=2;
		            scale*=2;
		        }


				// Decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize=scale;
				stream = new FileInputStream(f);
				Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
				stream.close();
				return bitmap;
			} catch (IOException e) {
				SendLogTaskBuilder.createSendLogTask(e);
			}
			// This returns null only when the file cannot be opened or read.
			return null;
		}
	 
	 /**
	  * Creates a uniquely named file in a hidden .temp folder at the external storage root. mkdir
	  * makes only that one level, and if the folder still does not exist createTempFile throws,
	  * which the camera handler turns into a toast.
	  */
	 public File createTemporaryFile(String part, String ext) throws Exception{
		    File tempDir= Environment.getExternalStorageDirectory();
		    File tempDir2=new File(tempDir.getAbsolutePath()+"/.temp/");
		    
		    if(!tempDir2.exists()){
		      tempDir2.mkdir();
		    }

		    Log.d("file: ", tempDir2.toString());

		    return File.createTempFile(part, ext, tempDir2);
		} 
	
	/**
	 * The setup order matters: the layout must be set before findViewById, the language list
	 * loaded before the arrays are built, and the arrays built before the wheel adapters read
	 * them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("TranslateActivity", "Creating");
		super.onCreate(savedInstanceState);
		
		AppRater.app_launched(this);
		
		self = this;
		
		// Opened here, and again in onResume only if still null; closed in onDestroy.
		if (dbHelper == null) {
			dbHelper = new TranslationResultDBAdapter(this);
			dbHelper.open();
		}
		if(mImageUri!=null){
	    	Log.d("mImageUri onCreate()", mImageUri.toString());
	    }else{
	    	Log.d("mImageUri onCreate()", "IS NULL");
	    }
		
	    Log.d("TranslateActivity", "afterLoadSavedInstanceState");
		setContentView(R.layout.tab_translate);
		
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Refills from the stored file only when the language map is null;
		// generateArrayOfLanguagesAndFlags makes the same check on the vector.
		if( Constants.SUPPORTED_LANGUAGES_HASH == null ){
			refillLanguages();
		}
		
		 tA = this;
		 settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// creates array of languages for wheelview
		try {
			generateArrayOfLanguagesAndFlags();
		} catch (ClientProtocolException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		} catch (IOException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		}
		
		textToTranslate = (EditText) findViewById(R.id.textToTranslate);
		
		// The font size is stored as a string, so a non-numeric value makes parseInt throw.
		String settingsDefFontSize = settings.getString("Font Size", Constants.SETTINGS_DEFAULT_FONT_SIZE);
		textToTranslate.setTextSize(Integer.parseInt(settingsDefFontSize));
		
		// Logs each key event and returns true only for the one action value tested below, so all
		// other keys reach the field's normal handling.
		textToTranslate.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        Log.d("KeyCode", keyCode+"");
                Log.d("Event", event.getKeyCode()+"");
                Log.d("TTT Event String", event.toString()+"");
                boolean consumed = false;
                
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					Log.d("TTT TranslateActivity", "WE GOT HERE");
				}
                Log.d("TTT TranslateActivity","onKeyListener");
                if(event.getAction()==66){
                	Log.d("TTT TranslateActivity", "ACTION_DOWN");
                	consumed=true;
                }
                return consumed;
		    }
		});
		
		countryFrom = (WheelView) findViewById(R.id.countryFrom);
        countryFrom.setViewAdapter(new CountryFromAdapter(this));
        
        // Must run after the source adapter is set; it moves only the source wheel.
        setPreferredDefaultLanguage(); // sets the source language to the default language from the saved preferences
        
        
        countryTo = (WheelView) findViewById(R.id.countryTo);
        countryTo.setViewAdapter(new CountryToAdapter(this));
        
        info = (ImageButton)findViewById(R.id.info_button);
        info.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				Intent myIntent = new Intent(view.getContext(), InfoActivity.class);
				TranslateActivity.this.startActivityForResult(myIntent, 0);
			}
        });

        text = (Button)findViewById(R.id.text_input_button);
        text.setPressed(false);
        // Leaves the text button's pressed look as it is; clicking it does not change any input
        // mode.
        text.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				if (text.isPressed()) {
					text.setPressed(true);
				} else {
					text.setPressed(false);
				}
			}
        });
        
        photo = (Button)findViewById(R.id.from_photo_button);
        photo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				
				// gets translations so far
				int photoCounter = settings.getInt(tA.getResources().getString(R.string.photoCounter), 3);
				
				if(photoCounter<0 && !"ENCRYPTTHISKEYWITHSOMETHINGCRAZY".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) {
					showProNotification("Thanks for using this feature.  Go pro to unlock it!");
				}else{
					
					// The mobile network info is checked for null before its state is read. Mobile
					// counts as online only in the CONNECTED state.
					WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					
					   ConnectivityManager conMan = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
					    boolean MobileConnection=false;
					    if( conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ) {
					        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).
					                getState().compareTo(NetworkInfo.State.CONNECTED) == 0)
					        	MobileConnection = true;
					        else
					        	MobileConnection = false;
					    }
					    
					    boolean wifiConnection = false;
					    
					    if(wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED && conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
					    	wifiConnection = true;
					    else if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING){
					    	wifiConnection = false;
					    }else{
					    	wifiConnection = false;
					    }
					    
					    // A Wi-Fi radio counts as online once it is enabled and joined to a
					    // network; mobile counts only when CONNECTED.
					    if(MobileConnection || wifiConnection){
		        	// Requires mounted external storage before offering any picker; otherwise only
		        	// an alert appears.
		        	if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
		        		showLackOfSDCardNotification();
		        	}else{
		        		
	        		// Records the chosen languages when the picker opens; the later translation
	        		// call reads the wheels again.
	        		from = countriesFrom[countryFrom.getCurrentItem()];
    				to = countriesTo[countryTo.getCurrentItem()];
    				
    				try {
            			Intent intent = new Intent();
            			//sets the select file to image files
            			intent.setType("image/*");
            			//allows to select data and return it
            			intent.setAction(Intent.ACTION_GET_CONTENT);
            			//starts new activity to select file and return data
            			startActivityForResult(intent, GALLERY_RESULT);
            		} catch (ActivityNotFoundException ex) {
            			//import the files through the internal file explorer
            			loadFileList();
            			showDialog(DIALOG_LOAD_FILE);
            			
            		} 
        		
	            		}//end outer else 
		            	}else{
		    	AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
	             builder.setMessage("To translate you need a mobile data connection.")
	                     .setCancelable(false)
	                     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int id) {
	                             dialog.cancel();
	                        }
	                     });
	             AlertDialog alert = builder.create();
	        alert.show();
		    	}

				}
			
			}
        });
        
        camera = (Button)findViewById(R.id.from_camera_button);
        camera.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
				int cameraCounter = settings.getInt(tA.getResources().getString(R.string.cameraCounter), 3);
				
				if(cameraCounter<0 && !"ENCRYPTTHISKEYWITHSOMETHINGCRAZY".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")){
					showProNotification("Thanks for using this feature.  Go pro to unlock it!");
				}else{
					
					WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

					ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean MobileConnection = false;
					if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
						if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
								.compareTo(NetworkInfo.State.CONNECTED) == 0)
							MobileConnection = true;
						else
							MobileConnection = false;
					}

					boolean wifiConnection = false;

					if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED && conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
						wifiConnection = true;
					else if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
						wifiConnection = false;
					} else {
						wifiConnection = false;
					}

					if (MobileConnection || wifiConnection) {
						
						from = countriesFrom[countryFrom.getCurrentItem()];
	    				to = countriesTo[countryTo.getCurrentItem()];
		            	
						// The camera app writes the full-size picture to the EXTRA_OUTPUT file, so
						// onActivityResult reads that file rather than the returned Intent.
						Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
		        		
		        		File photo;
		        		try
		        		{
		        		   //place where to store camera taken picture
		        		   photo = createTemporaryFile("picture", ".jpg");
		        		}
		        		catch(Exception e)
		        		{
		        		   Log.v(TAG, "Can't create file to take picture!");
		        		   Toast.makeText(tA, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
		        		   return;
		        		}
		        		mImageUri = Uri.fromFile(photo);
		        		
		        		Log.d("imageURI", mImageUri.toString());
		        		
		        		// Saved before the camera launches, so onActivityResult can find the file
		        		// even in a newly created instance.
		        		storeImageUriLocation(mImageUri.toString());
		        		camera.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		        		
		        		startActivityForResult(camera, CAMERA_ACTIVITY);
					} else {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
	             builder.setMessage("To translate you need a mobile data connection.")
	                     .setCancelable(false)
	                     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int id) {
	                             dialog.cancel();
	                        }
	                     });
	             AlertDialog alert = builder.create();
	        alert.show();
		    		}
		    	}
			
            }
        });
        
        linguasys = (Button)findViewById(R.id.linguasys_button);
        linguasys.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
			}
        });
        
        speechTranslationButton = (Button) findViewById(R.id.speech_translation_button);
        speechTranslationButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				Intent myIntent = new Intent(view.getContext(), SpeechTranslationActivity.class);
				TranslateActivity.this.startActivity(myIntent);
			}
        });
        
        liveInterpretation = (Button)findViewById(R.id.liveInterpretationButton);
        liveInterpretation.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				Intent myIntent = new Intent(view.getContext(), RegularLiveInterpretationActivity.class);
				TranslateActivity.this.startActivityForResult(myIntent, 0);
			}
        });
        
        // This button is hidden unless the support constant in Constants is set, and its click
        // handler does nothing.
        if (!Constants.LINGUASYS_CARABAO_SUPPORT) {
        	linguasys.setVisibility(View.GONE);
		}
        
        clear = (ImageButton)findViewById(R.id.clear); 
        clear.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				Log.d("clear","Trying to clear");
					textToTranslate.setText("");
			}
        });
        
        
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        
        translateButton = (Button)findViewById(R.id.translateButton);
        translateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Controls are locked first. Every branch that does not start a task unlocks them
				// again. A started task leaves them locked until
				// extractJSONUpdateDatabaseOpenResultActivity or onResume restores them.
				disableButtonsForTextTranslation();
				
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean MobileConnection = false;
				if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
					if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
							.compareTo(NetworkInfo.State.CONNECTED) == 0)
						MobileConnection = true;
					else
						MobileConnection = false;
				}

				boolean wifiConnection = false;

				if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED && conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
					wifiConnection = true;
				else if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
					wifiConnection = false;
				} else {
					wifiConnection = false;
				}
				
				if(textToTranslate.getText().toString().trim().length()>=500 && !"ENCRYPTTHISKEYWITHSOMETHINGCRAZY".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")){
					showProNotification("Go Pro to enable over 500 character translation limit!");
					activateButtonsOnResume();
				}else if (MobileConnection || wifiConnection) {
					
					// The trimmed text is checked only for blankness here; the task is given the
					// EditText itself rather than this string.
					String text = textToTranslate.getText().toString().trim();
					Log.d("translating!!:",text+"  ok");
					if(text.equals("")) { // Cannot translate blank text. Display error message
						showEmptyPopup();
						activateButtonsOnResume();
					} else {
					try {
						progressBar.setVisibility(View.VISIBLE);
						clear.setVisibility(View.GONE);
						asyncTaskToTranslate = new GenerateAsyncTaskToTranslate(tA, countriesFrom[countryFrom.getCurrentItem()], countriesTo[countryTo.getCurrentItem()], textToTranslate);
						asyncTaskToTranslate.execute("text");
					} catch (Exception e){
						SendLogTaskBuilder.createSendLogTask(e);
						activateButtonsOnResume();
						}
					}
				 }else {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
	             builder.setMessage("To translate you need a mobile data connection.")
	                     .setCancelable(false)
	                     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                         public void onClick(DialogInterface dialog, int id) {
	                             dialog.cancel();
	                        }
	                     });
	             AlertDialog alert = builder.create();
	        alert.show();
		    	activateButtonsOnResume();
					}
           }
        });

        Button goPro = (Button)findViewById(R.id.goProButton);
        
        goPro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if ("google".equals("google")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setData(Uri.parse("market://details?id=com.rant.communilator.pro"));
				    startActivity(intent);
					
				} else {
					showProNotification("test");
				}
			}
        });
        
        if ("ENCRYPTTHISKEYWITHSOMETHINGCRAZY".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY"))
        	goPro.setVisibility(View.GONE);
        
        if ("".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY")) {
        	loadAd();
        }
	}

	/**
	 * Upper-cases the stored name and turns spaces into underscores to match the vector's entries,
	 * so "new language" becomes NEW_LANGUAGE. indexOf gives -1 when no entry matches.
	 */
	private void setPreferredDefaultLanguage() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String settingsDefLang = settings.getString(getResources().getString(R.string.defaultLanguage),Constants.DEFAULT_FROM_LANGUAGE);
		settingsDefLang = settingsDefLang.toUpperCase().replace(' ', '_');
		Log.d("Settings def lang", settingsDefLang);
		countryFrom.setCurrentItem(Constants.SUPPORTED_LANGUAGES_VECTOR.indexOf(settingsDefLang));
		
	}
	
	/**
	 * If file is an accepted image file type then true else false
	 */
	private boolean isAcceptableFile(File file) {
		// Compares only the last four characters, ignoring case, which is why jpeg is listed
		// without a dot: photo.JPEG ends in JPEG and matches. A name shorter than four characters
		// is rejected.
		if (file.isFile() && file.getName().length() >= 4) {
			String fileName = file.getName();
			String extensionString = fileName.substring(fileName.length()-4,fileName.length());
			for (int i = 0; i < acceptedImageExtensions.length; ++i) {
				if (acceptedImageExtensions[i].equalsIgnoreCase(extensionString)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * If file is an accepted image file type then true else false
	 */
	private boolean isAcceptableFileName(String fileName) {
		// The same four-character test applied to a path string. Null, empty and short strings are
		// rejected, which covers the empty path getPath can return.
		if(fileName!=null && !fileName.equals("") && fileName.length() >= 4){
		String extensionString = fileName.substring(fileName.length()-4,fileName.length());
		for (int i = 0; i < acceptedImageExtensions.length; ++i) {
			if (acceptedImageExtensions[i].equalsIgnoreCase(extensionString)) {
				return true;
			}
		}
	}
		return false;
	}
	
	/**
	 * Lists the current path for the file browser. Visible directories and accepted images get a
	 * folder or file icon, an Up entry is put first below the starting level, and an ArrayAdapter
	 * draws each icon beside its name. The state field it checks was read when the activity object
	 * was created.
	 */
	private void loadFileList() {
		// check if external storage can be mounted/writable and makes directories
		if(Environment.MEDIA_MOUNTED.equals(state)){
			try{
				// A mkdirs failure is only logged; the exists check below decides whether a list
				// is built.
				path.mkdirs();
			} catch(SecurityException e){
				SendLogTaskBuilder.createSendLogTask(e);
			}
			
			// keeps only directories and files with accepted extensions
			if(path.exists()){
				// sets filter to accept directories and image files that are not hidden
				FilenameFilter filter = new FilenameFilter(){
					@Override
					public boolean accept(File dir, String filename) {
						File sel = new File(dir, filename);
						return (isAcceptableFile(sel)||sel.isDirectory()) && !sel.isHidden();					
					}
				};
				
				String[] fList = path.list(filter);
				fileList = new Item[fList.length];
				
				// goes through and if the item is a directory then add directory icon else add regular file icon
				for(int i=0;i<fList.length;i++){
					fileList[i] = new Item(fList[i],R.drawable.file_icon);
					File sel = new File(path, fList[i]);
					if(sel.isDirectory()){
						fileList[i].icon=R.drawable.directory_icon;
						Log.d("DIRECTORY",fileList[i].file);
					} else {
						Log.d("FILE",fileList[i].file);
					}
				}
				
				// Below the starting folder, index 0 becomes the Up entry and all real entries
				// shift down by one, which matches the positions onCreateDialog receives.
				if (!firstLvl){
					Item temp[] = new Item[fileList.length+1];
					for(int i=0;i<fileList.length;i++){
						temp[i+1]=fileList[i];
					}
					
					temp[0] = new Item("Up", R.drawable.directory_up);
					fileList=temp;
				}
			} else {
				Log.e("F_PATH", "path does not exist");
			}
			
			adapter = new ArrayAdapter<Item>(this, android.R.layout.select_dialog_item, android.R.id.text1, fileList) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
				//creates view
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				//put the image on the TextView
				textView.setCompoundDrawablesWithIntrinsicBounds(fileList[position].icon, 0, 0, 0);
				
				//add margin between image and text (support various screen densities)
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				// Converts 5 dp to pixels with rounding: at density 2.0, 5*2+0.5 truncates to 10.
				textView.setCompoundDrawablePadding(dp5);
				
				return view;
				}
			};

		} else {
			showLackOfSDCardNotification();
		}
	}
	
	private void showLackOfSDCardNotification() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setTitle("Pop Up");
        helpBuilder.setMessage("No SD Card");
        helpBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }		
                });  
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
	}
	
	/**
	 * The positive button opens a market: URI in whatever app handles it; the negative button only
	 * closes the dialog.
	 */
	private void showProNotification( String text ) { 
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setTitle("Get Communilator Pro!");
        helpBuilder.setMessage("Get the Pro version at the Google Play Store");
        helpBuilder.setPositiveButton("Android App Store", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
	        	 		Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse("market://details?id=com.rant.communilator.pro"));
		                startActivity(intent);
                }		
        	});
        helpBuilder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        }
	});
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
	}
	
	/**
	 * Builds the file browser for DIALOG_LOAD_FILE. Picking a folder descends into it, picking Up
	 * climbs one level, and picking a file starts a photo translation. After a folder change the
	 * list is reloaded, and removeDialog is called before showDialog so that this method runs
	 * again with the new adapter.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// With no list loaded, an empty dialog is returned for any id.
		if(fileList==null){
			Log.e("F_PATH","No files loaded");
			dialog = builder.create();
			return dialog;
		}
		
		switch(id) {
		case DIALOG_LOAD_FILE:
			builder.setTitle("Choose your photo to translate");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					chosenFile = fileList[which].file;
					File sel = new File(path + "/" + chosenFile);
					// Directories are tested before the Up name, so a real folder called Up is
					// entered rather than treated as the parent link.
					if(sel.isDirectory()){
						firstLvl = false;
						
						// Adds the chosen directory to the list
						str.add(chosenFile);
						// The str list stacks each folder name entered below the starting path, so
						// that Up can strip it off again.
						fileList = null;
						path = new File(sel+"");
						loadFileList();
						
						removeDialog(DIALOG_LOAD_FILE);
						showDialog(DIALOG_LOAD_FILE);
					} else if (chosenFile.equalsIgnoreCase("up") && !sel.exists()){

						// Cuts the path at the last occurrence of the popped name. For example,
						// /sdcard/DCIM/Camera with stack DCIM, Camera pops Camera and leaves
						// /sdcard/DCIM/. firstLvl becomes true only once the stack is empty.
						String previousFolder = str.remove(str.size()-1);
						path = new File(path.toString().substring(0,path.toString().lastIndexOf(previousFolder)));
						fileList = null;
						if(str.isEmpty())
							firstLvl = true;
						loadFileList();
						
						removeDialog(DIALOG_LOAD_FILE);
						showDialog(DIALOG_LOAD_FILE);
						
					} else {
						// chosen file is not a directory and is a valid file
						Constants.IMAGE_TO_TRANSLATE = sel.getAbsolutePath();
						// No extension check is needed here, because the list offers only
						// directories and accepted image files.
						dismissDialog(DIALOG_LOAD_FILE);
						
						
						try {
							disableButtonsForPhotoTranslation();
							progressBar.setVisibility(View.VISIBLE);
							clear.setVisibility(View.GONE);
							asyncTaskToTranslate = new GenerateAsyncTaskToTranslate(tA, countriesFrom[countryFrom.getCurrentItem()], countriesTo[countryTo.getCurrentItem()], Constants.IMAGE_TO_TRANSLATE);
							asyncTaskToTranslate.execute("photo");
						} catch (Exception e) {
							SendLogTaskBuilder.createSendLogTask(e);
						}
						
					}
				
				}
			});
			// builder.show already displays the dialog. The case falls through to default to
			// return it, and any other id returns null.
			dialog = builder.show();
		default:
		return dialog;
		}
	}
	
	/**
	 * The photo-mode lock: the text and photo buttons look pressed and the camera button does not.
	 * Every input and launcher becomes unclickable, and the field is emptied and given a progress
	 * hint.
	 */
	private void disableButtonsForPhotoTranslation(){
		text.setPressed(true);
		text.setClickable(false);
		photo.setPressed(true);
		photo.setClickable(false);
		camera.setPressed(false);
		camera.setClickable(false);
		textToTranslate.setClickable(false);
		textToTranslate.setFocusableInTouchMode(false);
		textToTranslate.setFocusable(false);
		translateButton.setClickable(false);
		textToTranslate.setText("");
		textToTranslate.setHint("Translating image file...");
		
		liveInterpretation.setClickable(false);
		speechTranslationButton.setClickable(false);
	}
	
	/**
	 * The same lock as the photo version, except the camera button looks pressed and the hint
	 * names the camera.
	 */
	private void disableButtonsForCameraTranslation(){
		text.setPressed(true);
		text.setClickable(false);
		photo.setPressed(false);
		photo.setClickable(false);
		camera.setPressed(true);
		camera.setClickable(false);
		textToTranslate.setClickable(false);
		textToTranslate.setFocusableInTouchMode(false);
		textToTranslate.setFocusable(false);
		translateButton.setClickable(false);
		textToTranslate.setText("");
		textToTranslate.setHint("Translating camera photo...");
		
		liveInterpretation.setClickable(false);
		speechTranslationButton.setClickable(false);
	}
	
	/**
	 * Locks the controls without clearing the field, because the text task is given the EditText
	 * to translate.
	 */
	private void disableButtonsForTextTranslation() {
		text.setPressed(false);
		text.setClickable(false);
		photo.setPressed(false);
		photo.setClickable(false);
		camera.setPressed(false);
		camera.setClickable(false);
		textToTranslate.setClickable(false);
		textToTranslate.setFocusableInTouchMode(false);
		textToTranslate.setFocusable(false);
		translateButton.setClickable(false);
		
		liveInterpretation.setClickable(false);
		speechTranslationButton.setClickable(false);
	}
	
	
	/**
	 * Undoes all three lock methods; callers reset the hint and progress bar separately.
	 */
	private void activateButtonsOnResume() {
		
		text.setPressed(false);
		text.setClickable(true);
		photo.setPressed(false);
		photo.setClickable(true);
		camera.setPressed(false);
		camera.setClickable(true);
		textToTranslate.setClickable(true);
		textToTranslate.setFocusableInTouchMode(true);
		textToTranslate.setFocusable(true);
		translateButton.setClickable(true);
		
		liveInterpretation.setClickable(true);
		speechTranslationButton.setClickable(true);

	}
	
	private void loadAd(){
		 if( "".equals("ENCRYPTTHISKEYWITHSOMETHINGCRAZY") ) {
			 Log.d("ad", "Loading ad");
			 AdView adview=(AdView)findViewById(R.id.adView);
			 AdRequest re=new AdRequest();
			 re.setTesting(true);
			 adview.loadAd(re);
		 }
	}
	
	/**
	 * Reads the JSON_LanguageList file from app-private storage, joins its lines without
	 * separators and hands the text to GetLanguages.parseJSONObject. If reading fails partway,
	 * whatever was read is still parsed.
	 */
	private void refillLanguages() {
		//reads the stored language list from internal storage
		FileInputStream input = null;
		try {
			input = openFileInput("JSON_LanguageList");
		} catch (IOException e) {
			SendLogTaskBuilder.createSendLogTask(e);
			return; // the languages already loaded stay
		}
		InputStreamReader inputreader = new InputStreamReader(input);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();
		
		try {
			while (( line = buffreader.readLine()) != null) {
			
				text.append(line);
			}
			buffreader.close();
		}  catch (IOException e) {
			SendLogTaskBuilder.createSendLogTask(e);
		}
		Log.d("RE-DID LANGUAGE LIST", "Using stored list");
		GetLanguages.parseJSONObject(text.toString());
	}
	
	/**
	 * Builds the parallel label and flag arrays for both wheels from
	 * Constants.SUPPORTED_LANGUAGES_VECTOR, turning underscores into line breaks so NEW_LANGUAGE
	 * shows on two lines. Each flag is the drawable named by modifyString of the language's map
	 * value; getIdentifier gives 0 when no such drawable exists.
	 */
	private void generateArrayOfLanguagesAndFlags() throws ClientProtocolException, IOException {
		
		Log.d("RE-DID LANGUAGE LIST", "inside generate array list");
		
		Vector languages = Constants.SUPPORTED_LANGUAGES_VECTOR;
		if (languages == null) {
			refillLanguages();
		}
		
		languages = Constants.SUPPORTED_LANGUAGES_VECTOR;//refresh languages
		
		// The i-1 writes below assume AUTO is the vector's first entry, so source index i is
		// target index i-1.
		countriesTo = new String[languages.size()-1]; // one less, AUTO is not a target language
		flagsTo = new int[languages.size()-1];
		
		countriesFrom = new String[languages.size()];
		flagsFrom = new int[languages.size()];
		
		for (int i = 0; i < languages.size(); ++i) {
			countriesFrom[i] = languages.get(i).toString().replaceAll("_", "\n");
			
			if (!languages.get(i).toString().replace('_', ' ').equals("AUTO")) {
				countriesTo[i-1] = languages.get(i).toString().replaceAll("_", "\n");
			}
			
			String modifiedString = modifyString( Constants.SUPPORTED_LANGUAGES_HASH.get(languages.get(i)).toString() );
			
			//sets id of the flags
			int resID = getResources().getIdentifier(modifiedString, "drawable", "com.bravavan.opitranslate");
			flagsFrom[i] = resID;
			
			if (!languages.get(i).toString().replace('_', ' ').equals("AUTO")) {
				flagsTo[i-1] = resID;
			}
		}
	}
		
	/**
	 * Lower-cases a code and replaces hyphens with underscores, because drawable names must be
	 * lowercase and cannot contain hyphens: zh-TW becomes zh_tw. If the first hyphen is at index
	 * 0, nothing is replaced, because indexOf must be greater than 0.
	 */
	private String modifyString(String string) {
		
        String correctedString = string.toLowerCase();
        if (correctedString.indexOf("-")>0) {
                correctedString = correctedString.replace('-', '_');
        }      
        return correctedString;
	}
	
	private void showEmptyPopup() {
        AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
        helpBuilder.setTitle("Error");
        helpBuilder.setMessage("Translation field is empty");
        helpBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }		
                });  
        AlertDialog helpDialog = helpBuilder.create();
        helpDialog.show();
	}
	
	/**
	 * Takes the raw JSON reply of a translation. It restores or keeps the locked controls, reads
	 * originalText and responseData, saves a row, and opens TranslationResultActivity with the
	 * same values as extras. getJSONObject and get throw JSONException when a key is missing, and
	 * that exception reaches the caller.
	 */
	public void extractJSONUpdateDatabaseOpenResultActivity(String from, String to, String result, String methodOfTranslation) throws JSONException {
		// With neither flag set, the screen returns to its idle state. With one set, its locked
		// look is reapplied and the flag is cleared, so only the next call resets the UI.
		if (!( CAMERA_TRANSLATION_RESUME || PHOTO_TRANSLATION_RESUME) ) {
			activateButtonsOnResume();
			textToTranslate.setHint(getResources().getString(R.string.textToTranslate));
			progressBar.setVisibility(View.GONE);
			clear.setVisibility(View.VISIBLE);
		}
		
		if (CAMERA_TRANSLATION_RESUME) {
			disableButtonsForCameraTranslation();
			CAMERA_TRANSLATION_RESUME = false;
		} else if (PHOTO_TRANSLATION_RESUME){
			disableButtonsForPhotoTranslation();
			PHOTO_TRANSLATION_RESUME = false;
		}
		
		String cameraMethod = "0";
		String photoMethod = "0";
				
		Log.d("GenAsynkTask",result);
		JSONObject jsonObject = new JSONObject(result);
		System.out.println(jsonObject.toString());
		JSONObject jsonObject2 = jsonObject.getJSONObject("responseData");
		String originalText = (String) jsonObject.get("originalText");
		
		if(methodOfTranslation == "camera"){
			cameraMethod = "1";
		} else if (methodOfTranslation == "photo"){
			photoMethod = "1";
		}
		
		if (jsonObject2 != null) {
			// A detected code shorter than six characters replaces the from parameter; longer
			// values leave it unchanged.
			if ( ((String) jsonObject2.get("detectedSourceLanguage")).length() < 6 ) {
				from = (String) jsonObject2.get("detectedSourceLanguage");
			}
			
			result = (String) jsonObject2.get("translatedText");
		}
		
		if (from.equals("auto") || from.equals("System error - please try again soon.")) {
			from = "en";//falls back to English when no source language was detected
		}
		
		Date now = new Date();
		DateFormat dateFormat =  DateFormat.getDateInstance(DateFormat.FULL);
		String tDate = dateFormat.format(now);
		String isFavoriteUntouched="0";
		
		// Deletes one row when the store already holds MYTRANSLATIONSLIMIT rows, so the count
		// stays at 100 after the insert.
		int numOfRows = getNumberOfRows();
		if (numOfRows >= MYTRANSLATIONSLIMIT) {
			removeOldestTranslation();
		}
		
		// strips HTML from the translated text
		Document html = Jsoup.parse(result);
		// text() also decodes HTML entities and collapses runs of whitespace.
		result = html.text();
		
        String audioPath = "";
        
		Log.d("TO:",to+"a");
		Log.d("TO:",from+"a");
		
		// The target is stored as the map value for the wheel label with spaces turned into
		// underscores; the source is the detected or fallback code.
		long rowId = dbHelper.createTranslation(from, Constants.SUPPORTED_LANGUAGES_HASH.get(to.replace(" ", "_" ) ).toString(), originalText, result, isFavoriteUntouched, photoMethod, cameraMethod, audioPath, tDate);
		
		Intent myIntent = new Intent(getBaseContext(), TranslationResultActivity.class);
		
		myIntent.putExtra("rowId", rowId);
		
		myIntent.putExtra("to", Constants.SUPPORTED_LANGUAGES_HASH.get(to.replace(" ", "_" ) ).toString() );
		myIntent.putExtra("from", from);
		
		myIntent.putExtra("result", result);
		myIntent.putExtra("textToTranslate", originalText);
		myIntent.putExtra("isFavorite", isFavoriteUntouched);
		myIntent.putExtra("isFromPhoto", photoMethod);
		myIntent.putExtra("isFromCamera", cameraMethod);
		myIntent.putExtra("audioPath", audioPath);
		myIntent.putExtra("date",tDate);
		
		
		// Started for a result, so that returning from it clears the input field in
		// onActivityResult.
		startActivityForResult(myIntent, TRANSLATION_RESULT_ACTIVITY);
	}
	
	/**
	 * Deletes the row that fetchAllTranslations returns first, using its _id column.
	 */
	private void removeOldestTranslation () {
		Cursor cursor2 = dbHelper.fetchAllTranslations();
		cursor2.moveToFirst();
		long rowId = cursor2.getLong(cursor2.getColumnIndex("_id"));
		cursor2.close();
		dbHelper.deleteTranslation(rowId);
	}
	
	/**
	 * The row count comes back as text in a NumOfRows column and is parsed to an int.
	 */
	private int getNumberOfRows() {
		Cursor numOfRowsCursor = dbHelper.getNumberOfRows();
		int numOfRows = Integer.parseInt(numOfRowsCursor.getString(numOfRowsCursor.getColumnIndex("NumOfRows")));
		numOfRowsCursor.close();
		return numOfRows;
	}
	
	/**
	 * commit writes synchronously, so the location is saved before the camera app starts; an empty
	 * string means there is no pending photo.
	 */
	private void storeImageUriLocation(String UriLocation){
		Log.d("StoringimageLocation", UriLocation+"a");
		CameraPhotoFile = getSharedPreferences(CAMERA_PHOTO_LOCATION, MODE_PRIVATE);
		SharedPreferences.Editor editor3 = CameraPhotoFile.edit();
		editor3.putString("CameraPhotoLocation",UriLocation);
		editor3.commit();
	}
	
	/**
	 * Runs after onActivityResult. A camera or gallery flag set there keeps the controls locked
	 * for this one resume and is then cleared; otherwise the idle state is restored. The language
	 * file is reread on every resume, and the font size is reapplied from settings.
	 */
	@Override 
	public void onResume() {
		super.onResume();
		if (dbHelper == null) {
			dbHelper = new TranslationResultDBAdapter(this);
			dbHelper.open();
		}
		
		refillLanguages(); // reloads the stored language list
		
		String settingsDefFontSize = settings.getString("Font Size", Constants.SETTINGS_DEFAULT_FONT_SIZE);
		textToTranslate.setTextSize(Integer.parseInt(settingsDefFontSize));
		if ( !( CAMERA_TRANSLATION_RESUME || PHOTO_TRANSLATION_RESUME) ) {
			activateButtonsOnResume();
			textToTranslate.setHint(getResources().getString(R.string.textToTranslate));
			progressBar.setVisibility(View.GONE);
			clear.setVisibility(View.VISIBLE);
		}
		
		if (CAMERA_TRANSLATION_RESUME) {
			disableButtonsForCameraTranslation();
			CAMERA_TRANSLATION_RESUME = false;
		} else if (PHOTO_TRANSLATION_RESUME){
			disableButtonsForPhotoTranslation();
			PHOTO_TRANSLATION_RESUME = false;
		}
		
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		if(dbHelper!=null){
			dbHelper.close();
		}
	}
	
	/**
	 * Source wheel adapter: the label and flag for index i come from countriesFrom and flagsFrom,
	 * so both arrays must be the same length.
	 */
	private class CountryFromAdapter extends AbstractWheelTextAdapter {
		
		protected CountryFromAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE); //setting layout
			setItemTextResource(R.id.country_name); // setting id for textview for above layout
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			img.setImageResource(flagsFrom[index]);
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return countriesFrom.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return countriesFrom[index];
		}
	}
	
	/**
	 * Target wheel adapter over the arrays without AUTO; for the same language, its indices are
	 * one lower than the source wheel's.
	 */
	private class CountryToAdapter extends AbstractWheelTextAdapter {
		
		protected CountryToAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE); //setting layout
			setItemTextResource(R.id.country_name); // setting id for textview for above layout
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			ImageView img = (ImageView) view.findViewById(R.id.flag);
			img.setImageResource(flagsTo[index]);
			return view;
		}
		
		@Override
		public int getItemsCount() {
			return countriesTo.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return countriesTo[index];
		}
	}
	
	/**
	 * Matched against the last four characters of a file name, ignoring case.
	 */
	private String[] acceptedImageExtensions = {".jpg", ".png", ".bmp", "jpeg", ".gif"};
	
	private Item[] fileList;
	
	
	/**
	 * The browser's current folder, starting at the external storage root.
	 */
	private File path = new File(Environment.getExternalStorageDirectory() + "");
	private String chosenFile;
	
	/**
	 * Read once when the activity object is constructed; loadFileList tests this stored value.
	 */
	String state = Environment.getExternalStorageState();
	
	ListAdapter adapter;
	
	/**
	 * True at the starting folder. It becomes false once the user enters a subfolder, which adds
	 * the Up entry.
	 */
	private Boolean firstLvl = true;
	
	/**
	 * Stack of the folder names entered, used by Up to trim the path.
	 */
	ArrayList<String> str = new ArrayList<String>();
	
	private static final String TAG2 = "F_PATH";
	
	/**
	 * One browser row: a display name and a drawable id. toString returns the name, so the
	 * ArrayAdapter shows it in text1.
	 */
	private class Item {
		public String file;
		public int icon;
		
		public Item(String file, Integer icon) {
			this.file = file;
			this.icon = icon;
		}
		
		@Override
		public String toString() {
			return file;
		}
	}

}
