package com.dravetro.app.widget;

import android.view.View;

/**
 * Supplies tab views by position; positions are plain indexes unaffected by any rotation.
 */
public interface TabsAdapter {

	/**
	 * returns the position of current View without rotation
	 * 
	 * @return position
	 */
	public int getPosition();

	/**
	 * returns the number of views in this adapter
	 * 
	 * @return num views
	 */
	public int getCount();

	/**
	 * returns one view by position without rotation
	 * 
	 * @param position
	 * @return
	 */
	public View getView(int position);
}
