/*
 * Has no behaviour of its own; subclasses assign listview and keep isRefresh up to date, since
 * nothing here does.
 */
package com.dravetro.app.activity;

import android.app.Activity;

import com.dravetro.app.widget.RefreshableListView;

/**
 * Base of the list screens: the refreshable list and whether a pull-to-refresh is running.
 */
public class ListActivityBase extends Activity {
	protected RefreshableListView listview;
	protected boolean isRefresh;
}
