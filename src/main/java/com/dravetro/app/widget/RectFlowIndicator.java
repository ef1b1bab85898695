/*
 * Draws the page markers of a ViewFlow. The flow links itself in through setViewFlow and then
 * reports each page change through onSwitched. Every call triggers a redraw, and the marker count
 * is read from the flow's adapter at draw time.
 */
package com.dravetro.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rectangle per page of the ViewFlow, right-aligned, the current page's in white.
 */
public class RectFlowIndicator extends View implements FlowIndicator {
	private ViewFlow viewFlow;
	private int current;
	private final Paint paint = new Paint();

	public RectFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a ViewFlow is set.
		int count = viewFlow == null ? 0 : viewFlow.getAdapter().getCount();
		int size = getHeight();
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			// Markers are as tall as the view, 1.5 heights wide and 2 heights apart, counted back
			// from the right edge. With width 320, height 10 and 3 pages, they span 260–275,
			// 280–295 and 300–315.
			int left = getWidth() - (count - i) * size * 2;
			canvas.drawRect(left, 0, left + size * 1.5f, size, paint);
		}
	}
}
