/*
 * Shows only the current page as its single child, and builds a fresh view from the adapter on
 * every change of page or data. Taps reach the page, while drags wider than the system touch slop
 * are taken over. On release, the drag's direction picks the next or previous page, and switchTo
 * reports the new page to the listener and the indicator. setAdapter must come before any touch,
 * since switchTo and showCurrent read adapter.
 */
package com.dravetro.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Pages horizontally through an adapter's views, one page on screen. A horizontal swipe moves one
 * page; each switch reaches the ViewSwitchListener and the FlowIndicator.
 */
public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private int current;
	private ViewSwitchListener switchListener;
	private FlowIndicator flowIndicator;
	private final int touchSlop;
	private float downX;
	/**
	 * Any data change rebuilds the shown page at the same index.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showCurrent();
		}
	};

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		this.adapter = adapter;
		// Not range-checked: an index past the end shows no page until the data grows.
		current = initialPosition;
		adapter.registerDataSetObserver(observer);
		showCurrent();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		this.flowIndicator = flowIndicator;
		flowIndicator.setViewFlow(this);
	}

	private void showCurrent() {
		// getView receives no convertView, so every switch builds a new page view.
		removeAllViews();
		if (current < adapter.getCount()) {
			addView(adapter.getView(current, null, this));
		}
	}

	private void switchTo(int position) {
		// No wrap-around: a swipe past either end is ignored and nobody is notified.
		if (position < 0 || position >= adapter.getCount()) {
			return;
		}
		current = position;
		showCurrent();
		if (switchListener != null) {
			switchListener.onSwitched(getChildAt(0), current);
		}
		if (flowIndicator != null) {
			flowIndicator.onSwitched(getChildAt(0), current);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A page takes taps; a horizontal drag is taken over for the swipe.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Takes the gesture from the page once the finger has moved more than touchSlop sideways.
		// The following MOVE and UP then reach onTouchEvent, with downX taken from the DOWN seen
		// here.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > touchSlop) {
			// A finger moving left means the next page: DOWN at 250 and UP at 50 go from page 0 to
			// page 1.
			switchTo(ev.getX() < downX ? current + 1 : current - 1);
		}
		// Returning true keeps the following MOVE and UP coming to this view, even when no page
		// took the DOWN.
		return true;
	}
}
