/*
 * Runs one translation request off the UI thread and hands the service's JSON reply back to the
 * activity that started it. Each constructor stores one kind of input (spoken text, typed text, an
 * image path or camera bytes) together with the from and to language names. The first argument
 * passed to execute, "text", "camera" or "photo", picks which Translator call doInBackground
 * makes. The result array carries the reply at index 0 and that mode tag at index 1 into
 * onPostExecute. onPostExecute passes both to the TranslateActivity if one was given, otherwise to
 * the SpeechTranslationActivity.
 */
package com.bravavan.opitranslate.translate;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.bravavan.opitranslate.Constants;
import com.bravavan.opitranslate.SpeechTranslationActivity;
import com.bravavan.opitranslate.TranslateActivity;
import com.bravavan.opitranslate.crashTracking.SendLogTaskBuilder;

import org.json.JSONException;

public class GenerateAsyncTaskToTranslate extends AsyncTask<String,String,String[]>{

	private Translator translator = new Translator();
	private byte[] cameraImage = null;
	private TranslateActivity translateActivity = null;
	private SpeechTranslationActivity speechActivity = null;
	private String textToTranslate;
	private String from;
	private String to;
	private String imagePath;
	private static final String PREFS_NAME = "MyPrefsFile";

	public GenerateAsyncTaskToTranslate(SpeechTranslationActivity speechActivity,String from, String to, String textToTranslate){
		this.speechActivity = speechActivity;
		this.textToTranslate = textToTranslate;
		this.from = from;
		this.to = to;
	}
	
	public GenerateAsyncTaskToTranslate(TranslateActivity translateActivity, String from, String to, EditText textField) {
		this.translateActivity = translateActivity;
		// The text is read once, here, so edits made to the field after the task is built do not
		// reach the request.
		this.textToTranslate = textField.getText().toString();
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Generate an async task to process an image file
	 * at the given path.
	 * 
	 * @param translateActivity	Translate Activity 
	 *
	 */
	public GenerateAsyncTaskToTranslate(TranslateActivity translateActivity, String from, String to, String imagePath) {
		this.translateActivity = translateActivity;
		this.imagePath = imagePath;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Generate an async task to process a byte array.
	 * 
	 * @param translateActivity	Translate Activity
	 * @param cameraImage		Byte array representing an image from the camera
	 * 
	 */
	public GenerateAsyncTaskToTranslate(TranslateActivity translateActivity, String from, String to, byte[] cameraImage) {
		this.translateActivity = translateActivity;
		this.cameraImage = cameraImage;
		this.from = from;
		this.to = to;
	}
	
	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected String[] doInBackground(String... params) {
		String result [] = new String [2];
		// Newlines in the language names become spaces, and Translator then turns spaces into
		// underscores for its lookup key, so "Chinese\nSimplified" is looked up as
		// "Chinese_Simplified".
		to = to.replace("\n", " ");
		from = from.replace("\n", " ");
		try {
			if(params[0].equals("text")){
				Log.d("TESTING TEXT TO TRANSLATE",textToTranslate);
				result[1] = "text";
				result[0] = translator.translateText(from, to, textToTranslate);
			}else if(params[0].equals("camera")){
				result[1] = "camera";
				result[0] = translator.translateImage(from, to, cameraImage,"yes");
			}else if(params[0].equals("photo")){
				result[1] = "photo";
				result[0] = translator.translateFileImage(from, to, imagePath,"yes");
			}
		} catch(Exception e){
			// Any failure is only reported; result[0] stays null and falls through to the fallback
			// reply below.
			SendLogTaskBuilder.createSendLogTask(e);
		}
		// A null reply also comes from the image calls, which catch their own errors and return
		// null.
		if(result[0] == null){

			// The fallback reports the from-language's code as detectedSourceLanguage, so the from
			// name must be a key of SUPPORTED_LANGUAGES_HASH.
			String resultFrom = Constants.SUPPORTED_LANGUAGES_HASH.get(from.replace(" ", "_")).toString();
			// The fallback has the same shape as a real reply with responseStatus 200, so the
			// activity parses it as usual and shows the error text as the translation.
			result[0] = "{\"responseData\":{\"translatedText\":\"System error - please try again soon.\""
			+",\"detectedSourceLanguage\":\""+resultFrom+"\"}"
			+",\"responseDetails\":null,\"responseStatus\":200,\"originalText\":\"System error - please try again soon.\"}";
		}
		return result;
	}
	
	@Override
	protected void onProgressUpdate(String...status) {
		
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		
		Log.d("GenAsynkTask", from);
		Log.d("GenAsynkTask", to);
		Log.d("GenAsynkTask", result[0]);
		Log.d("GenAsynkTask", result[1]);
		try {
			// translateActivity is set only by the TranslateActivity constructors; otherwise the
			// speech constructor must have been used and speechActivity is the receiver.
			if(translateActivity != null)
			{
				translateActivity.extractJSONUpdateDatabaseOpenResultActivity(from, to, result[0], result[1]);
		
			}
			else
			{
				speechActivity.extractJsonTranslationAndUpdateDatabase(from, to, result[0], result[1]);    
			}
			

		} catch (JSONException e) {
			SendLogTaskBuilder.createSendLogTask(e);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCancelled(String [] values){
		Log.d("CANCEL", "CANCELLED");
	}
}
