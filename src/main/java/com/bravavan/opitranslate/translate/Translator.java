/*
 * Sends text or images to a remote translation service over HTTP and returns the service's raw
 * response, and fetches spoken audio for translated text. The text and image calls first turn the
 * display language names into the service's codes through Constants.SUPPORTED_LANGUAGES_HASH,
 * after replacing spaces with underscores. Every call builds its own DefaultHttpClient, so the
 * methods share no connection state. translateText lets network errors propagate to the caller.
 * The image and audio calls catch every exception and return null instead.
 */
package com.bravavan.opitranslate.translate;

import android.util.Log;

import com.bravavan.opitranslate.Constants;
import com.bravavan.opitranslate.utilities.StringUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * This class exposes methods to translate text and images
 * that are passed in to it.
 * 
 *
 */
public class Translator {
	
	StringUtilities strUtil = new StringUtilities();
	
	/**
	 * Translates a string of text.
	 * 
	 * @param from				The language that you are translating from
	 * @param to				The language you want to translate to
	 * @param text				The string of text you want to translate
	 * @return					The response from the translation server
	 * @throws URISyntaxException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String translateText(String from, String to, String text) throws URISyntaxException, ClientProtocolException, IOException {

		//Look up the server's language codes for the given language names.
		String toNew = to.replace(" ", "_");
		String fromNew = from.replace(" ", "_");
		// Both names must be keys of the map, because toString is called directly on the lookup
		// result.
		String toLanguage = Constants.SUPPORTED_LANGUAGES_HASH.get(toNew).toString();
		String fromLanguage = Constants.SUPPORTED_LANGUAGES_HASH.get(fromNew).toString();
		
		String URL = "http://translation-svc.example/TranslationService/vendortranslate.action?";
		
		Log.d("to:", toLanguage);
		Log.d("from:", fromLanguage);
		Log.d("URL:", URL);

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(URL);
        MultipartEntity reqEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);

        // The language codes go as plain form parts, while the text part is sent as UTF-8 so
        // non-ASCII input keeps its characters.
        reqEntity.addPart("to", new StringBody(toLanguage));
        reqEntity.addPart("from", new StringBody(fromLanguage));
        
        reqEntity.addPart("text", new StringBody(text, "application/xml", Charset.forName(
                "UTF-8")));
        httppost.setEntity(reqEntity);
        HttpResponse response = httpclient.execute(httppost);
       
        

        BufferedReader in = new BufferedReader(
				new InputStreamReader(response.getEntity().getContent()));
		StringBuffer sb = new StringBuffer("");
		Log.d("from: ","here3");
		String line = "";
		String newline = System.getProperty("line.separator");
		// readLine strips line endings and each line gets the system separator back, so a one-line
		// reply of "abc" comes back as "abc" followed by one separator.
		while ((line = in.readLine()) != null) {
			sb.append(line + newline);
		}
		Log.d("from: ","here4");
		in.close();
		String page = sb.toString();
        
		Log.d("Translator: ",page);
        
        return page;
	}
	
	public String translateFileImage(String from, String to, String imagePath, String text)
	throws Exception
	{
		String toNew = to.replace(" ", "_");
		String fromNew = from.replace(" ", "_");
		String toLanguage = Constants.SUPPORTED_LANGUAGES_HASH.get(toNew).toString();
		String fromLanguage = Constants.SUPPORTED_LANGUAGES_HASH.get(fromNew).toString();	
		String message = null;
		String responseStr = "";
		
		// Unlike translateText, the recognize endpoint receives the language codes in the query
		// string, and only the image goes in the multipart body.
		String appendage = "from="+fromLanguage+"&to="+toLanguage;
		String URL = "http://translation-svc.example/TranslationService/vendorRecognize.action?" + appendage;
			
		Log.d("to:", toLanguage);
		Log.d("from:", fromLanguage);
		Log.d("appendage:", appendage);
		Log.d("URL:", URL);
		Log.d("ImagePath:", imagePath);
		
		File file = new File(imagePath);
		
		// A path that does not exist returns null without any request being sent.
		if(file.exists()){
			try{
	            HttpClient client = new DefaultHttpClient();
	            HttpPost post = new HttpPost(URL);
	            
	            FileBody bin = new FileBody(file);
	            
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("optimoAndroidImageFile", bin);
				post.setEntity(reqEntity);
	            HttpResponse response = client.execute(post);
	           
	            HttpEntity resEntity = response.getEntity();
	            // The whole response body becomes the result, and a response with no entity leaves
	            // the result null.
	            if (resEntity != null) {  
	            	responseStr = EntityUtils.toString(resEntity);
	                message = responseStr;
	                Log.d("translatedText", message);
	            }           
	        }
	         catch (Exception e)
	        {
	            Log.d("file", "doesnt exist or something broke");
	        	e.printStackTrace();
	        }
		}else{
			Log.d("file", "doesnt exist");
		}
		return message;
	}
	
	/**
	 * Gets the byte array of the spoken audio
	 * for the given text.
	 * 
	 * @param to  			Language That you are translating to. Values defined in Constants
	 * @param sex			The voice to use
	 * @param text			The text that you are playing to be spoken. 
	 * @param translationRowId		The row that you are updating.
	 * @return				The audio bytes, or null on a failed request
	 * 
	 */
	public byte[] getAudioFile(String to, String sex, String text, long translationRowId)
        throws IllegalArgumentException, IllegalStateException, IOException, URISyntaxException{
		
		// Only the text is URL-encoded, with a fixed prefix added in front of it. The sex and to
		// values go into the URL as they are, and to is used directly as a code, with no lookup in
		// the language map.
		final String appendage = "sex=" + sex + "&to=" + to + "&text=" + URLEncoder.encode("XXXX " + text, "UTF-8");
		final String URL = "http://translation-svc.example/TranslationService/vendortranslateVoice.action?" + appendage;
		Log.d("to:", to);
		Log.d("appendage:", appendage);
		Log.d("URL:", URL);
	    try{
	        HttpClient client = new DefaultHttpClient();  
		    HttpGet request = new HttpGet();
		    request.setURI(new URI(URL));
		    HttpResponse response = client.execute(request);
		    // These three statuses give null, and the body of any other status is returned as
		    // audio bytes.
		    if (response.getStatusLine().getStatusCode() == 500
		    	||response.getStatusLine().getStatusCode() == 501
		    	||response.getStatusLine().getStatusCode() == 404)
		    {
		    	return null;
		    }
		    InputStream instream = response.getEntity().getContent();
		    
		    int nRead;
	        // The body is copied in chunks of up to 16384 bytes. A 40000-byte body takes at least
	        // three reads: 16384, then 16384, then 7232.
	        byte[] data = new byte[16384];
	        
	        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	        
	        while ((nRead = instream.read(data, 0, data.length)) != -1) {
	        buffer.write(data, 0, nRead);
	        }
	        
	        buffer.flush();
	        instream.close();
	        client.getConnectionManager().shutdown();
		    
	        return buffer.toByteArray();
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	   return null;
			
	}
	
	
	/**
	 * This is the function that sends an image to 
	 * the translation server using Multipart entity. 
	 * 
	 * @param from						The language that you are translating from
	 * @param to						The language you are translating to
	 * @param image						A byte array which contains the image's bits
	 * @param text						Whether this is a text translation
	 * @return							The server's response, or null when the request fails
	 * @throws UnsupportedEncodingException
	 */
	public String translateImage(String from, String to, byte[] image, String text)
	throws UnsupportedEncodingException
	{
		//Look up the server's language codes for the given language names.
		String toNew = to.replace(" ", "_");
		String fromNew = from.replace(" ", "_");
		String toLanguage = Constants.SUPPORTED_LANGUAGES_HASH.get(toNew).toString();
		String fromLanguage = Constants.SUPPORTED_LANGUAGES_HASH.get(fromNew).toString();	
		String message = null;
		String responseStr = "";
		
		String appendage = "from="+fromLanguage+"&to="+toLanguage;
		String URL = "http://translation-svc.example/TranslationService/vendorRecognize.action?" + appendage;
		
		// The camera bytes are sent as a part whose file name is "image", under the same part name
		// that translateFileImage uses.
		ByteArrayBody cb = new ByteArrayBody(image, "image");
		
		Log.d("to:", toLanguage);
		Log.d("from:", fromLanguage);
		Log.d("URL:", URL);
		
		try{
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(URL);
            
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("optimoAndroidImageFile", cb);
			post.setEntity(reqEntity);
            HttpResponse response = client.execute(post);
           
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {  
            	responseStr = EntityUtils.toString(resEntity);
                message = responseStr;
            }           
        }
         catch (Exception e)
        {
        	e.printStackTrace();
        }
		return message;
		
	}

}
