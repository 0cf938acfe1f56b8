/*
 * Declares an empty public class with no members.
 */
package com.bravavan.opitranslate;

public class SpeechManager {

}
