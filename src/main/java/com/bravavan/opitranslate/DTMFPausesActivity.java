/*
 * Shows a group of radio buttons whose labels are pause sequences, checks the one matching the
 * stored value, and on a new pick stores that label under "dtmfPauseSequence" and closes.
 * LiveInterpretationService.dial reads the same key from the same preferences file, so this screen
 * decides which separator goes between the parts of the dialled number.
 */
package com.bravavan.opitranslate;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Lets the user pick the pause sequence dialled between the parts of a live interpretation call.
 * Each choice's text is the sequence itself; picking one stores it and closes the screen.
 */
public class DTMFPausesActivity extends Activity {

	/**
	 * Must be the same file LiveInterpretationService reads when it dials.
	 */
	private static final String PREFS_NAME = "MyPrefsFile";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dtmf_pause_layout);

		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String pause = settings.getString("dtmfPauseSequence", Constants.DEFAULT_DTMF_PAUSE);
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup2);
		// Matches buttons by their label text. If no label equals the stored value, no button
		// starts checked.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton choice = (RadioButton) group.getChildAt(i);
			if (choice.getText().toString().equals(pause)) {
				choice.setChecked(true);
			}
		}
		// The listener is attached only after the stored choice is checked, so restoring that
		// choice neither saves it again nor closes the screen.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String choice = ((RadioButton) findViewById(checkedId)).getText().toString();
				settings.edit().putString("dtmfPauseSequence", choice).commit();
				finish();
			}
		});
	}
}
