/*
 * Two one-shot triggers drive the listener: onTouchEvent sets refreshing on a long enough downward
 * drag at the top, and the scroll listener sets loading when the last row is in view. Each flag
 * blocks its own trigger. The owner must call completeRefreshing(), or change the adapter's data,
 * after each request, or no further call arrives.
 */
package com.dravetro.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dravetro.app.util.DensityUtil;

/**
 * A ListView that calls onRefresh when pulled down at its top (once, until completeRefreshing())
 * and onLoadData when its last row comes into view (once, until the rows change or
 * completeRefreshing()). It adds no header view of its own.
 */
public class RefreshableListView extends ListView {
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private boolean loading;
	private float downY;

	public interface OnRefreshListener {
		void onRefresh();

		void onLoadData();
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Requiring more items than header views keeps a list that holds only headers from
				// asking for data.
				if (onRefreshListener != null && !loading && totalItemCount > getHeaderViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Set before the callback, so scroll events raised while onLoadData runs
					// cannot fire it again.
					loading = true;
					onRefreshListener.onLoadData();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any notifyDataSetChanged, even one that adds no rows, reopens the end-of-list trigger.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loading = false;
			}
		});
	}

	public void completeRefreshing() {
		refreshing = false;
		loading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && onRefreshListener != null
				&& getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)
				&& ev.getY() - downY > DensityUtil.dip2px(getContext(), 60f)) {
			// Reached only when the first position is shown with its top not scrolled off, and
			// when the finger is more than 60 dp below the last DOWN (90 px at density 1.5).
			refreshing = true;
			onRefreshListener.onRefresh();
		}
		// Always passed on, so the list keeps scrolling normally during a pull.
		return super.onTouchEvent(ev);
	}
}
