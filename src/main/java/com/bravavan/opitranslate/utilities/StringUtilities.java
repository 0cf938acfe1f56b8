/*
 * Title-cases language names and turns HTML entity references back into plain characters.
 * upperToCamelCase splits a name at its first space and passes each half through stringToTitle.
 * unescapeHTML scans for "&...;" sequences and replaces those listed in the static htmlEntities
 * table, which is built once when the class loads.
 */
package com.bravavan.opitranslate.utilities;

import java.util.HashMap;

/**
 * String utilities helps to create title case
 * for languages and to convert HTML encoded strings
 * back to plain strings.
 *
 */
public class StringUtilities {
	
	public String upperToCamelCase(String string)
	{
		String firstWord;
		String secondWord;
		String result;
		int spaceLocation  = string.indexOf(" ");
		// Only the first space splits the name. "SIMPLIFIED CHINESE" becomes "Simplified Chinese",
		// but "a b c" becomes "A B c" because "b c" is title-cased as one word. A space at index 0
		// fails the > 0 test, so that name is title-cased as a single word.
		if (spaceLocation > 0){
			firstWord = string.substring(0, spaceLocation);
			secondWord = string.substring(spaceLocation + 1, string.length());
			firstWord = stringToTitle(firstWord);
			secondWord = stringToTitle(secondWord);
			result = firstWord + " " + secondWord;
		}else{
			result = stringToTitle(string);
		}	
		return result;
	}
	
	//returns the appropriate title case format for the string.
	public String stringToTitle(String string)
	{
		// The string must be non-empty, since substring(0, 1) needs at least one character.
		String firstChar = string.substring(0, 1);
		String stringTail = string.substring(1, string.length());
		firstChar = firstChar.toUpperCase();
		stringTail = stringTail.toLowerCase();
		string = firstChar + stringTail;
		return string;
	}
	
	// Converts HTML encoded strings to normal strings.
	 private static HashMap<String, String> htmlEntities;
	    static {
	        htmlEntities = new HashMap<String, String>();
	        htmlEntities.put("&lt;", "<"); 
	        htmlEntities.put("&gt;", ">");
	        htmlEntities.put("&amp;", "&");
	        htmlEntities.put("&quot;", "\"");
	        htmlEntities.put("&agrave;", "\u00e0");
	        htmlEntities.put("&Agrave;", "\u00c0");
	        htmlEntities.put("&acirc;", "\u00e2");
	        htmlEntities.put("&auml;", "\u00e4");
	        htmlEntities.put("&Auml;", "\u00c4");
	        htmlEntities.put("&Acirc;", "\u00c2");
	        htmlEntities.put("&aring;", "\u00e5");
	        htmlEntities.put("&Aring;", "\u00c5");
	        htmlEntities.put("&aelig;", "\u00e6");
	        htmlEntities.put("&AElig;", "\u00c6");
	        htmlEntities.put("&ccedil;", "\u00e7");
	        htmlEntities.put("&Ccedil;", "\u00c7");
	        htmlEntities.put("&eacute;", "\u00e9");
	        htmlEntities.put("&Eacute;", "\u00c9");
	        htmlEntities.put("&egrave;", "\u00e8");
	        htmlEntities.put("&Egrave;", "\u00c8");
	        htmlEntities.put("&ecirc;", "\u00ea");
	        htmlEntities.put("&Ecirc;", "\u00ca");
	        htmlEntities.put("&euml;", "\u00eb");
	        htmlEntities.put("&Euml;", "\u00cb");
	        htmlEntities.put("&iuml;", "\u00ef");
	        htmlEntities.put("&Iuml;", "\u00cf");
	        htmlEntities.put("&ocirc;", "\u00f4");
	        htmlEntities.put("&Ocirc;", "\u00d4");
	        htmlEntities.put("&ouml;", "\u00f6");
	        htmlEntities.put("&Ouml;", "\u00d6");
	        htmlEntities.put("&oslash;", "\u00f8");
	        htmlEntities.put("&Oslash;", "\u00d8");
	        htmlEntities.put("&szlig;", "\u00df");
	        htmlEntities.put("&ugrave;", "\u00f9");
	        htmlEntities.put("&Ugrave;", "\u00d9");
	        htmlEntities.put("&ucirc;", "\u00fb");
	        htmlEntities.put("&Ucirc;", "\u00db");
	        htmlEntities.put("&uuml;", "\u00fc");
	        htmlEntities.put("&Uuml;", "\u00dc");
	        htmlEntities.put("&nbsp;", " ");
	        htmlEntities.put("&copy;", "\u00a9");
	        htmlEntities.put("&#39;", "\'");
	        htmlEntities.put("&reg;", "\u00ae");
	        htmlEntities.put("&euro;", "\u20ac");      
	    }
	    
	    public static final String unescapeHTML(String source){
	        int i;
	        int j;

	        boolean continueLoop;
	        int skip = 0;
	        do {
	            continueLoop = false;
	            // skip marks where the next search for '&' starts, so text that has already been
	            // replaced or passed over is not scanned again.
	            i = source.indexOf("&", skip);
	            if (i > -1) {
	                j = source.indexOf(";", i);
	                // If no ';' follows the '&', j is -1 and the loop ends, leaving the rest of
	                // the string unchanged.
	                if (j > i) {
	                    // The candidate runs from '&' to the first ';' after it. In "&foo &amp;"
	                    // the first candidate is the whole string, which is not in the table.
	                    String entityToLookFor = source.substring(i, j + 1);
	                    String value = htmlEntities.get(entityToLookFor);
	                    if (value != null) {
	                        source = new StringBuffer().append(source.substring(0, i))
	                                .append(value).append(source.substring(j + 1))
	                                .toString();
	                        // The search resumes after the inserted value, so only one level is
	                        // decoded: "a &amp;lt; b" becomes "a &lt; b" with skip 3, and the new
	                        // "&lt;" is left alone.
	                        skip = i + value.length();
	                        continueLoop = true;
	                    } else {
	                        // An unknown candidate is skipped one character past its '&'. In "&foo
	                        // &amp;" the next search then finds the '&' at index 5, and "&amp;" is
	                        // decoded.
	                        skip = i + 1;
	                        continueLoop = true;
	                    }
	                }
	            }
	        } while (continueLoop);
	        return source;
	    }

}
