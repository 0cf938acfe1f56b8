/*
 * Feeds a wheel widget with one item per language, drawing each item's text from names and its
 * flag from the code at the same index. The base adapter inflates country_layout and fills the
 * country_name text view, and getItem adds the flag image on top of that.
 */
package com.bravavan.opitranslate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel items showing a language's name beside the flag named after its code, so that "zh-CN"
 * shows the drawable "zh_cn".
 */
public class LanguageAdapter extends AbstractWheelTextAdapter {

	private String[] codes;
	private String[] names;

	/**
	 * codes and names are parallel arrays. The item count comes from names, so codes must be at
	 * least as long.
	 */
	public LanguageAdapter(Context context, String[] codes, String[] names) {
		super(context, R.layout.country_layout, NO_RESOURCE);
		setItemTextResource(R.id.country_name);
		this.codes = codes;
		this.names = names;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// The base class inflates or reuses the item view and has already set the name text.
		View view = super.getItem(index, cachedView, parent);
		ImageView flag = (ImageView) view.findViewById(R.id.flag);
		// The flag is found by resource name at runtime, so "zh-TW" looks up "zh_tw". A code with
		// no such drawable resolves to id 0.
		flag.setImageResource(context.getResources().getIdentifier(
				codes[index].toLowerCase().replace('-', '_'), "drawable", context.getPackageName()));
		return view;
	}

	@Override
	public int getItemsCount() {
		return names.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return names[index];
	}
}
