/*
 * Shows the source and result texts from the intent extras, each under its language's name. The
 * extras "from" and "to" are server codes, turned back into names through
 * Constants.SUPPORTED_LANGUAGES_REVERSE_HASH. That table must already be filled by
 * GetLanguages.parseJSONObject before this screen opens.
 */
package com.bravavan.opitranslate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravavan.opitranslate.utilities.StringUtilities;

/**
 * Shows a translation's two texts large, each under its language's name.
 */
public class TranslationExpandedResultActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translation_expanded_result);
		StringUtilities strUtil = new StringUtilities();

		// A code maps back to a name such as "ENGLISH"; underscores then become spaces before the
		// case change.
		String from = Constants.SUPPORTED_LANGUAGES_REVERSE_HASH.get(getIntent().getStringExtra("from"));
		String to = Constants.SUPPORTED_LANGUAGES_REVERSE_HASH.get(getIntent().getStringExtra("to"));
		((TextView) findViewById(R.id.fromText)).setText(strUtil.upperToCamelCase(from.replace("_", " ")));
		((TextView) findViewById(R.id.toText)).setText(strUtil.upperToCamelCase(to.replace("_", " ")));
		((TextView) findViewById(R.id.fromTextResult)).setText(getIntent().getStringExtra("textToTranslate"));
		((TextView) findViewById(R.id.toTextResult)).setText(getIntent().getStringExtra("result"));
	}
}
