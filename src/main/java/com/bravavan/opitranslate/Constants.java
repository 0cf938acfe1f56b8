/*
 * Holds static values read across the application: the language tables built at runtime, defaults
 * for stored preferences, and the path of the image picked for a photo translation.
 * parseJSONObject replaces the three tables together, so they always describe the same list.
 */
package com.bravavan.opitranslate;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Values shared by the whole application. The three language tables stay null until
 * GetLanguages.parseJSONObject fills them from the server's language list.
 */
public class Constants {

	/** Language name (upper case, "_" for spaces) to server code, e.g. "ENGLISH" to "en". */
	public static Hashtable<String, String> SUPPORTED_LANGUAGES_HASH = null;
	/** Server code to language name, e.g. "en" to "ENGLISH". */
	public static Hashtable<String, String> SUPPORTED_LANGUAGES_REVERSE_HASH = null;
	/** Language names in the server's order, AUTO first. */
	public static Vector<String> SUPPORTED_LANGUAGES_VECTOR = null;

	public static final String DEFAULT_FROM_LANGUAGE = "English";
	public static final String DEFAULT_VOICE = "Male";
	public static final String SETTINGS_DEFAULT_FONT_SIZE = "16";
	/**
	 * The pause sequence used when none is stored; both DTMFPausesActivity and
	 * LiveInterpretationService fall back to it.
	 */
	public static final String DEFAULT_DTMF_PAUSE = ",";

	/** Path of the image file chosen for a photo translation. */
	public static String IMAGE_TO_TRANSLATE = "";

	public static final boolean LINGUASYS_CARABAO_SUPPORT = false;
}
