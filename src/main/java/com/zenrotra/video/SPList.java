/*
 * Lists the channels of the shared mainForm, each row showing the channel name and the snapshot
 * that MainActivity saves on pause. onCreate connects through AppApplication.conten and registers
 * a login callback that builds the list, then wires the row click. A click starts MainActivity
 * with the row's channel ID as the "NO" extra. video_BF can instead hide the list and show an
 * inline video panel.
 */
package com.zenrotra.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravetro.app.activity.AppApplication;
import com.dravetro.fj.app.R;
import com.squareup.picasso.Picasso;
import com.vs98.vsclient.ClientSDKEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import videoplay.VideoView;

public class SPList extends Activity {
	private ListView splist;
	/**
	 * One map per channel with keys IMG, NO and NAME, indexed by list position both by the adapter
	 * and by the click listener.
	 */
	private List<Map<String, Object>> fData;
	private Map<String, Object> map;
	/**
	 * Either the storage root plus "/" or empty, so with no storage the image paths become a bare
	 * "<ID>.jpg".
	 */
	private String path="";
	private myadapter madapter;
	private RelativeLayout video_look;
	private LinearLayout video_win;
	private VideoView video_gl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splist_main);
		boolean exist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (exist) {
			path = Environment.getExternalStorageDirectory().toString();
			path=path+"/";
		}
		splist = (ListView) findViewById(R.id.shiping);
		// Connects and logs in. The list is filled only from the login callback, which calls
		// setdata whatever bValue is.
		AppApplication.conten();// 监控中心服务器连接及登录验证
		AppApplication.mainForm.setMsgEvent(new ClientSDKEvent() {// 是否登录成功回调

					@Override
					public void OnOpenChannelMessage(boolean bValue) {

					}

					@Override
					public void OnLoginMessage(boolean bValue) {
						setdata();
						
					}

					@Override
					public void OnConnectMessage(boolean bValue) {

					}
				});
		setclick();

	}

	/**
	 * For two channels with IDs 3 and 5, this builds two maps: IMG path+"3.jpg" and path+"5.jpg",
	 * NO 3 and 5, and the channel names.
	 */
	private void setdata() {

		// fData is replaced on each login, and the adapter is set only after it exists, so
		// getCount never sees null.
		fData = new ArrayList<Map<String, Object>>();
		System.out.println(AppApplication.mainForm.getChannelList().size()
				+ "个视频");
		for (int i = 0; i < AppApplication.mainForm.getChannelList().size(); i++) {
			map = new HashMap<String, Object>();
			// Matches the file name MainActivity's onPause writes, so a channel shows a thumbnail
			// once it has been viewed and paused.
			map.put("IMG", path+ AppApplication.mainForm.getChannelList().get(i).getID()+".jpg");
			map.put("NO", AppApplication.mainForm.getChannelList().get(i)
					.getID());
			map.put("NAME", AppApplication.mainForm.getChannelList().get(i)
					.getName());
			fData.add(map);
		}
		// A fresh adapter is set on each call instead of notifying the old one.
		madapter = new myadapter(this);
		splist.setAdapter(madapter);
	}

	private void setclick() {
		splist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle = new Bundle();
				// The map stores NO as an Integer; the cast unboxes it for putInt.
				bundle.putInt("NO", (Integer) fData.get(position).get("NO"));
				Intent intent = new Intent();
				intent.setClass(SPList.this, MainActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Hides the list, adds a new VideoView on the shared mainForm to video_win, and shows the
	 * video_look panel.
	 */
	private void video_BF(int no) {
		splist.setVisibility(ListView.INVISIBLE);
		video_look = (RelativeLayout) findViewById(R.id.video_look);
		video_win = (LinearLayout) findViewById(R.id.video_win);
		video_gl = new VideoView(SPList.this, AppApplication.mainForm);
		video_win.addView(video_gl);// 视频加入
		video_look.setVisibility(RelativeLayout.VISIBLE);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();

	}

	/**
	 * Kept in each row's tag so a recycled row reuses its two views without another findViewById.
	 */
	private final class ViewHolder {
		public ImageView SPIMG;
		public TextView SPNAME;
	}

	private class myadapter extends BaseAdapter {
		private LayoutInflater inflater;

		public myadapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fData.size();
		}

		@Override
		public Object getItem(int position) {
			// Both return placeholders; the click listener reads fData by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a new row to inflate; otherwise the recycled row's holder
			// is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.splist_item, null);
				holder.SPIMG = (ImageView) convertView.findViewById(R.id.sp_img);
				holder.SPNAME = (TextView) convertView.findViewById(R.id.sp_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.SPNAME.setText((String) fData.get(position).get("NAME"));
			// Picasso loads the snapshot file at 800 × 400 and shows the placeholder drawable
			// while it loads.
			Picasso.with(SPList.this).load(new File((String) fData.get(position).get("IMG"))).resize(800, 400).placeholder(R.drawable.xyaq).into(holder.SPIMG);

			return convertView;
		}
	}

}
