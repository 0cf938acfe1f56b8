/*
 * Holds one settings row's title, chosen value and scroll position, fixed at construction.
 */
package com.bravavan.opitranslate.objects;

/**
 * One row of the settings list: its title, the value chosen and the position to scroll to.
 */
public class SettingsObject {

	private String title;
	private String preference;
	private int position;

	/**
	 * position is the list index the settings screen scrolls to.
	 */
	public SettingsObject(String title, String preference, int position) {
		this.title = title;
		this.preference = preference;
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getPreference() {
		return preference;
	}

	public int getPosition() {
		return position;
	}
}
