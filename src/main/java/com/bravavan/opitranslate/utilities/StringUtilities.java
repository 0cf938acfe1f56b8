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
	        htmlEntities.put("&agrave;", "\u2021");
	        htmlEntities.put("&Agrave;", "\u00bf");
	        htmlEntities.put("&acirc;", "\u201a");
	        htmlEntities.put("&auml;", "\u2030");
	        htmlEntities.put("&Auml;", "\u0192");
	        htmlEntities.put("&Acirc;", "\u00ac");
	        htmlEntities.put("&aring;", "\u00c2");
	        htmlEntities.put("&Aring;", "\u2248");
	        htmlEntities.put("&aelig;", "\u00ca");
	        htmlEntities.put("&AElig;", "\u2206");
	        htmlEntities.put("&ccedil;", "\u00c1");
	        htmlEntities.put("&Ccedil;", "\u00ab");
	        htmlEntities.put("&eacute;", "\u00c8");
	        htmlEntities.put("&Eacute;", "\u2026");
	        htmlEntities.put("&egrave;", "\u00cb");
	        htmlEntities.put("&Egrave;", "\u00bb");
	        htmlEntities.put("&ecirc;", "\u00cd");
	        htmlEntities.put("&Ecirc;", "\u00a0");
	        htmlEntities.put("&euml;", "\u00ce");
	        htmlEntities.put("&Euml;", "\u00c0");
	        htmlEntities.put("&iuml;", "\u00d4");
	        htmlEntities.put("&Iuml;", "\u0153");
	        htmlEntities.put("&ocirc;", "\u00d9");
	        htmlEntities.put("&Ocirc;", "\u2018");
	        htmlEntities.put("&ouml;", "\u02c6");
	        htmlEntities.put("&Ouml;", "\u00f7");
	        htmlEntities.put("&oslash;", "\u00af");
	        htmlEntities.put("&Oslash;", "\u00ff");
	        htmlEntities.put("&szlig;", "\ufb02");
	        htmlEntities.put("&ugrave;", "\u02d8");
	        htmlEntities.put("&Ugrave;", "\u0178");
	        htmlEntities.put("&ucirc;", "\u02da");
	        htmlEntities.put("&Ucirc;", "\u20ac");
	        htmlEntities.put("&uuml;", "\u00b8");
	        htmlEntities.put("&Uuml;", "\u2039");
	        htmlEntities.put("&nbsp;", " ");
	        htmlEntities.put("&copy;", "\u00a9");
	        htmlEntities.put("&#39;", "\'");
	        htmlEntities.put("&reg;", "\u00ae");
	        htmlEntities.put("&euro;", "\u20a0");      
	    }
	    
	    public static final String unescapeHTML(String source){
	        int i;
	        int j;

	        boolean continueLoop;
	        int skip = 0;
	        do {
	            continueLoop = false;
	            i = source.indexOf("&", skip);
	            if (i > -1) {
	                j = source.indexOf(";", i);
	                if (j > i) {
	                    String entityToLookFor = source.substring(i, j + 1);
	                    String value = htmlEntities.get(entityToLookFor);
	                    if (value != null) {
	                        source = new StringBuffer().append(source.substring(0, i))
	                                .append(value).append(source.substring(j + 1))
	                                .toString();
	                        continueLoop = true;
	                    } else if (value == null) {
	                        skip = i + 1;
	                        continueLoop = true;
	                    }
	                }
	            }
	        } while (continueLoop);
	        return source;
	    }

}
