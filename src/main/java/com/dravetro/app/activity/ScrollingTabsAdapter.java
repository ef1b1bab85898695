/*
 * Builds one plain TextView per NewsType, in list order, for ScrollingTabsView to lay out.
 */
package com.dravetro.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dravetro.app.entity.NewsType;
import com.dravetro.app.widget.TabsAdapter;

import java.util.ArrayList;

/**
 * One tab per news type, showing its name.
 */
public class ScrollingTabsAdapter implements TabsAdapter {
	private Context context;
	private ArrayList<NewsType> data;

	public ScrollingTabsAdapter(Context context, ArrayList<NewsType> data) {
		this.context = context;
		// The list is kept by reference; count and names are read from it whenever the tabs are
		// built.
		this.data = data;
	}

	@Override
	public int getPosition() {
		// Always 0, so the first type is the starting tab.
		return 0;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position) {
		TextView tab = new TextView(context);
		// Raw pixels, not dp: 24 px is 12 dp at density 2.
		tab.setPadding(24, 24, 24, 24);
		tab.setGravity(Gravity.CENTER);
		tab.setText(data.get(position).getName());
		return tab;
	}
}
