/*
 * Lays the adapter's views side by side in one LinearLayout inside the scroll view and wires each
 * view to report its index. Calling setAdapter again rebuilds the row.
 */
package com.dravetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of the TabsAdapter's views; a tap reaches the TabClickListener.
 */
public class ScrollingTabsView extends HorizontalScrollView {
	/**
	 * A HorizontalScrollView holds a single child, so every tab goes into this row.
	 */
	private final LinearLayout tabs;
	private TabClickListener tabClickListener;

	public interface TabClickListener {
		void onClick(int position);
	}

	public ScrollingTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setAdapter(TabsAdapter adapter) {
		tabs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each lambda keeps its own index. The listener is looked up at click time, so it may
			// be set before or after setAdapter.
			final int position = i;
			tabs.addView(adapter.getView(i));
			tabs.getChildAt(i).setOnClickListener(v -> {
				if (tabClickListener != null) {
					tabClickListener.onClick(position);
				}
			});
		}
	}

	public void setTabClickListener(TabClickListener listener) {
		tabClickListener = listener;
	}
}
