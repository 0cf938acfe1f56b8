/*
 * Stand-in for the kankan wheel widget, which no package registry serves: a small working wheel
 * that shows its current item and moves to the next one, round to the first, when tapped.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends FrameLayout {

	private AbstractWheelTextAdapter adapter;
	private int currentItem = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCurrentItem((currentItem + 1) % adapter.getItemsCount());
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		showCurrentItem();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's items is ignored. */
	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			showCurrentItem();
		}
	}

	private void showCurrentItem() {
		removeAllViews();
		addView(adapter.getItem(currentItem, null, this));
	}
}
