/*
 * Holds one translations row field by field, with the same text flags the table stores. Nothing is
 * checked or converted here, so the values are exactly what the code filling the object read from
 * a cursor.
 */
package com.bravavan.opitranslate.objects;

/**
 * One stored translation, as a row of the translations table.
 */
public class TranslationObject {

	/**
	 * The table's _id; the database adapter takes ids as long.
	 */
	private int rowId;
	private String fromLanguage;
	private String toLanguage;
	private String originalText;
	private String resultText;
	/**
	 * Kept as text like the column, where "1" marks a favourite in the adapter's query.
	 */
	private String isFavorite;
	private String isFromPhoto;
	private String isFromCamera;
	private String audioPath;
	private String date;

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getFromLanguage() {
		return fromLanguage;
	}

	public void setFromLanguage(String fromLanguage) {
		this.fromLanguage = fromLanguage;
	}

	public String getToLanguage() {
		return toLanguage;
	}

	public void setToLanguage(String toLanguage) {
		this.toLanguage = toLanguage;
	}

	public String getOriginalText() {
		return originalText;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	public String getResultText() {
		return resultText;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getIsFromPhoto() {
		return isFromPhoto;
	}

	public void setIsFromPhoto(String isFromPhoto) {
		this.isFromPhoto = isFromPhoto;
	}

	public String getIsFromCamera() {
		return isFromCamera;
	}

	public void setIsFromCamera(String isFromCamera) {
		this.isFromCamera = isFromCamera;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
