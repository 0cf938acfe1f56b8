package com.bravavan.opitranslate;

/**
 * SpeechConfig contains credentials for the AT&T Speech API.
 */

public class SpeechConfig {
	
	/**
	 * Only static accessors exist, so instances are never needed.
	 */
	private SpeechConfig() {
	}

	// Speech Service URL
	static String serviceUrl() {
		return "https://api.att.com/speech/v3/speechToText";
	}

	// OAuth API service URL
	static String oauthUrl() {
		return "https://api.att.com/oauth/token";
	}

	// OAuth scope
	static String oauthScope() {
		return "SPEECH";
	}

	// OAuth API key
	static String oauthKey() {
		return "YOUR_API_KEY";
	}

	// OAuth API secret
	static String oauthSecret() {
		return "YOUR_API_SECRET";
	}
}
