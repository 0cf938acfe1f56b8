/*
 * Builds the tab host with three tabs, each running its own activity, and opens on Translate.
 * addTab inflates a custom indicator holding the icon and title. The tab tags ("translate" and so
 * on) name the child activities in the local activity manager, which is how AppRun reaches the
 * Translate screen.
 */
package com.bravavan.opitranslate;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * The main screen: the Translate, My Translations and Settings tabs.
 */
public class MainCommunilatorActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		TabHost tabHost = getTabHost();
		addTab(tabHost, "translate", "Translate", R.drawable.ic_tab_translate, TranslateActivity.class);
		addTab(tabHost, "myTranslations", "My Translations", R.drawable.ic_tab_my_translations, MyTranslationsActivity.class);
		addTab(tabHost, "settings", "Settings", R.drawable.ic_tab_settings, SettingsActivity.class);
		// Index 0 is Translate, the first tab added.
		tabHost.setCurrentTab(0);
	}

	private void addTab(TabHost tabHost, String tag, String title, int icon, Class<?> activity) {
		// Inflated against the tab widget so it gets that parent's layout parameters, but not
		// attached, because addTab attaches it.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.title)).setText(title);
		// The tag is the key under which the tab's activity can later be looked up.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, activity)));
	}
}
