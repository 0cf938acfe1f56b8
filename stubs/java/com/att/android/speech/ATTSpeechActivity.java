/*
 * Stand-in for the speech service's recognizer activity (a microphone and a cloud service, not
 * rebuilt): the user types what they would say, and OK returns it as the one result in
 * "android.speech.extra.RESULTS" with RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.att.android.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ATTSpeechActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText speech = new EditText(this);
		speech.setHint("Type what you would say");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> results = new ArrayList<String>();
				results.add(speech.getText().toString());
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", results));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(speech);
		layout.addView(ok);
		setContentView(layout);
	}
}
