/*
 * Shows the fixed information layout; it keeps no state and reads no extras.
 */
package com.bravavan.opitranslate;

import android.app.Activity;
import android.os.Bundle;

/**
 * The information screen opened by every info button.
 */
public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
	}
}
