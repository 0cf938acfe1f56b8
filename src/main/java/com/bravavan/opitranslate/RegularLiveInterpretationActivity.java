/*
 * Lets the user start a live interpretation call by choosing a target language on a wheel and
 * entering an account number. The language lists and the dial call come from
 * LiveInterpretationService. onCreate restores the account number, region choice and remember flag
 * from SharedPreferences. onConnect validates the input, dials, and then saves the settings.
 */
package com.bravavan.opitranslate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import kankan.wheel.widget.WheelView;

public class RegularLiveInterpretationActivity extends LiveInterpretationService {

	WheelView countryTo;
	
	String countryFrom = "en";
	
	EditText accountEditText = null;
	RadioButton northAmericaRadioButton = null;
	RadioButton restWorldRadioButton = null;
	CheckBox rememberCheckbox = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regular_live_interpretation);
		
		
	    

		  // The wheel's current index later reads liveLangCodes and liveLangExtraCodes, so those
		  // lists must share the order of the value and name arrays given here.
		  countryTo = (WheelView) findViewById(R.id.regularLiveInterpretationCuntryTo);
		  countryTo.setViewAdapter(new LanguageAdapter(this, 
		                                      convertToStringArray(liveLangValues),
		                                      convertToStringArray(liveLangNames)));
		  
		  accountEditText = (EditText) findViewById(R.id.regular_live_account_number);
		  northAmericaRadioButton = (RadioButton) findViewById(R.id.regular_live_north_america_radio_button);
		  restWorldRadioButton = (RadioButton) findViewById(R.id.regular_live_rest_world_radio_button);
		  rememberCheckbox = (CheckBox)  findViewById(R.id.regular_live_remember_checkbox);

		  loadCredentials();
	}
	private Boolean checkInputs() {

		Editable accountNumber = accountEditText.getText();

		// matches("") is true only for an empty string, so input made only of spaces still passes.
		if(accountNumber.toString().matches("")) {
			alert("Warning!", "Enter your account number!");
			return false;
		}

		return true;
		
	}
	public void onConnect(View v){
		if(checkInputs()) {
		
		
		String accountNumber = accountEditText.getText().toString();
		String phoneNumber = "5550100123";
		String country;
		// The region radio buttons pick which of the two country strings is passed to dial.
		if(northAmericaRadioButton.isChecked()) {
			country = "1";
		} else {
			country = "001";
		}
		String languageCode = liveLangCodes.get(countryTo.getCurrentItem());
		String PIN = null;
		int languageExtraCode = 0;
		    // A non-numeric extra code leaves languageExtraCode at 0.
		    try {
		        languageExtraCode = Integer.parseInt(liveLangExtraCodes.get(countryTo.getCurrentItem()));
		    } catch(NumberFormatException nfe) {
		    }
		
		dial(phoneNumber, accountNumber, PIN, languageCode, country, languageExtraCode, false);
		saveCredentials();
		}
	}
	
	/**
	 * When the user clicks any check box
	 */
	public void checkboxAction(View v) {
		saveCredentials();
	}
	
	void saveCredentials() {
		
		SharedPreferences preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// The account number is kept only while remember is checked; otherwise an empty string
		// overwrites any stored number.
		editor.putString("regularLiveAccountNumber", rememberCheckbox.isChecked() ? accountEditText.getText().toString() : "");
		editor.putBoolean("regularLiveRestWorld", restWorldRadioButton.isChecked());
		editor.putBoolean("regularLiveNorthAmerica", northAmericaRadioButton.isChecked());
		editor.putBoolean("regularLiveRemember", rememberCheckbox.isChecked());
		editor.commit();
	}
	
	void loadCredentials() {
		
		SharedPreferences preferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		
		
		accountEditText.setText(preferences.getString("regularLiveAccountNumber", ""));
		// On first run, remember starts checked and North America selected.
		rememberCheckbox.setChecked(preferences.getBoolean("regularLiveRemember", true));
		restWorldRadioButton.setChecked(preferences.getBoolean("regularLiveRestWorld", false));
		northAmericaRadioButton.setChecked(preferences.getBoolean("regularLiveNorthAmerica", true));
		
		if(rememberCheckbox.isChecked()) {
		}
	}
}
