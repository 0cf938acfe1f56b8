/*
 * Holds one settings choice's title, checked state and, for font size choices, the size.
 */
package com.bravavan.opitranslate.objects;

/**
 * One choice of a settings detail list. Only font size choices carry a font size.
 */
public class SettingsDetailObject {

	private String title;
	private boolean checked;
	private String fontSize;

	public SettingsDetailObject(String title, boolean checked) {
		// Choices other than font sizes get a null font size.
		this(title, checked, null);
	}

	public SettingsDetailObject(String title, boolean checked, String fontSize) {
		this.title = title;
		this.checked = checked;
		this.fontSize = fontSize;
	}

	public String getTitle() {
		return title;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getFontSize() {
		return fontSize;
	}
}
