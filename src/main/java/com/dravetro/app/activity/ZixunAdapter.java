/*
 * Inflates R.layout.zixun_item rows for a list of NewsInfo and fills the title, description and
 * time views. The image view is handed, with the item's img value, to the app-wide FinalBitmap
 * from AppApplication.
 */
package com.dravetro.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetro.app.entity.NewsInfo;
import com.dravetro.fj.app.R;

import java.util.ArrayList;

/**
 * 资讯列表: a row per news with its title, description, time and image.
 */
public class ZixunAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so after changing it the owner must call notifyDataSetChanged for the
	 * list to redraw.
	 */
	private ArrayList<NewsInfo> data;

	public ZixunAdapter(Context context, ArrayList<NewsInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, so an id moves with its row when rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every view is set again below, so nothing from its
		// previous item stays.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.zixun_item, parent, false);
		}
		NewsInfo item = data.get(position);
		((TextView) convertView.findViewById(R.id.zx_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.zx_desc)).setText(item.getDescr());
		((TextView) convertView.findViewById(R.id.zx_time)).setText(item.getPubtime());
		// Runs on every bind, including for recycled rows, so the image view is always given the
		// current item's img.
		AppApplication.getInstance().getFinalBitmap()
				.display((ImageView) convertView.findViewById(R.id.zx_img), item.getImg());
		return convertView;
	}
}
