/*
 * Plays one channel's live video from the shared AppApplication.mainForm, picking the channel
 * whose ID equals the "NO" intent extra. onCreate builds a square video area, then opencon opens
 * the channel and starts a 500 ms bitrate loop driven by handler message 100. Taps and buttons
 * hide or show the control bar, switch sound or talk, or send a PtzControl code, and flings on the
 * video send PtzControl codes by direction. Each pause saves a snapshot named after the channel,
 * and onDestroy stops the loop and closes the channel.
 */
package com.zenrotra.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetro.app.activity.AppApplication;
import com.dravetro.fj.app.R;
import com.vs98.vsclient.ChNode;
import com.vs98.vsclient.MainForm;

import videoplay.VideoView;

public class MainActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	
	/**
	 * Built on the shared mainForm and given a fixed id so the click listener can tell a tap on
	 * the video from a button tap.
	 */
	private VideoView gl_video;// 回放
	private MainForm mainForm;
	private LinearLayout video_win;
	private Button play, close, cut_img, voiceButton, vadd, vjj,ytai,syin,djiang;
	private LinearLayout contrll;
	TextView bitT;
	/**
	 * SY and DJ: 0 means the next tap turns the feature on, -1 means it turns it off. SY starts at
	 * -1 because opencon() has already turned the sound on.
	 */
	private int SY=-1;
	private int DJ=0;
	/**
	 * 0 while the control bar is visible, -1 while hidden; flipped by each tap on the video.
	 */
	private int contr_bar=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bitT = (TextView) findViewById(R.id.bit_num);
		video_win = (LinearLayout) findViewById(R.id.video_win);
		play = (Button) findViewById(R.id.play);
		close = (Button) findViewById(R.id.close);
		cut_img = (Button) findViewById(R.id.cut_img);
		voiceButton = (Button) findViewById(R.id.voice_colse);
		vadd = (Button) findViewById(R.id.voice_add);
		vjj = (Button) findViewById(R.id.voice_j);
		ytai=(Button) findViewById(R.id.ytkz);
		syin = (Button) findViewById(R.id.sykg);
		djiang = (Button) findViewById(R.id.djkg);
		contrll=(LinearLayout) findViewById(R.id.control);
		ytai.setOnClickListener(clk);
		syin.setOnClickListener(clk);
		djiang.setOnClickListener(clk);

		video_win.setOnTouchListener(this);
		video_win.setLongClickable(true);
		detector.setIsLongpressEnabled(true);
		// The view takes the same mainForm object that opencon later opens the channel on.
		gl_video = new VideoView(this, AppApplication.mainForm);

		// Must match the 321654 case in clk, or taps on the video stop toggling the control bar.
		gl_video.setId(321654);
		video_win.addView(gl_video);
		gl_video.setOnClickListener(clk);
		// The video fills video_win and takes its touches, so the fling detector listens on it too.
		gl_video.setOnTouchListener(this);

		// square video area: height equals screen width
		ViewGroup.LayoutParams lParams = video_win.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		// For example, a 1080-pixel-wide screen gives a 1080 × 1080 video area.
		lParams.height = w;
		lParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		video_win.setLayoutParams(lParams);

		// Runs after every view is found, because the refresh loop it starts writes to bitT.
		opencon();
	}

	/**
	 * Scans the channel list for an ID equal to the "NO" extra. The break stops at the first
	 * match, so with duplicate IDs only the first opens. With no match nothing opens and the
	 * refresh loop never starts.
	 */
	private void opencon() {
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing extra looks for channel 0.
		int no = bundle.getInt("NO");
		for (int i = 0; i < AppApplication.mainForm.getChannelList().size(); i++) {
			if (no == AppApplication.mainForm.getChannelList().get(i).getID()) {
				System.out.println("开启");
				ChNode node = AppApplication.mainForm.getChannelList().get(i);
				AppApplication.mainForm.OpenChannel(node.getDevID(),
						node.getChNO());
				AppApplication.mainForm.DVR_SetVolume(100);
				// Starts the bitrate loop; each message 100 re-posts itself in mHandler.
				mHandler.sendEmptyMessage(100);

				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		boolean imgback = false;
		String path = null;
		boolean exist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// When storage is not mounted, path stays null and is still passed to CaptureImg.
		if (exist) {
			String existpath = Environment.getExternalStorageDirectory()
					.toString();
			Bundle bundle1 = this.getIntent().getExtras();
			int no = bundle1.getInt("NO");
			// For channel 7 this gives "<storage root>/7.jpg", the same name SPList builds for
			// that row's thumbnail.
			path = existpath + "/" + no + ".jpg";
		}
		imgback = AppApplication.mainForm.CaptureImg(path);
		System.out.println("图片：" + imgback);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Stops the refresh loop; the channel closes in onDestroy, after onPause has saved its
		// snapshot.
		mHandler.removeMessages(100);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeated here because the activity can be destroyed without going through onBackPressed.
		mHandler.removeMessages(100);
		AppApplication.mainForm.CloseChannel();
	}

	private View.OnClickListener clk = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The video's fixed id and the three button ids are the only ones handled; other views
			// do nothing.
			switch (v.getId()) {
			case 321654:
				System.out.println("111111111111");
				if(contr_bar==0){
					contrll.setVisibility(View.GONE);
					contr_bar=-1;
					System.out.println("222222");
				}else{
					if(contr_bar==-1){
						contrll.setVisibility(View.VISIBLE);
						contr_bar=0;
						System.out.println("333333");
					}
				}
				break;
			case R.id.ytkz:
				// Sends the same PtzControl code as a fling with positive velocityY.
				AppApplication.mainForm.PtzControl(5, 1, -1);
				break;
			case R.id.sykg:
				if(SY==0){
					AppApplication.mainForm.DVR_SetVolume(100);
					SY=-1;
				}else if(SY==-1){
					AppApplication.mainForm.DVR_SetVolume(0);
					SY=0;
				}
				
				break;
			case R.id.djkg:
				// DJ starts at 0 because opencon opens no talk session, so the first tap opens
				// one.
				if(DJ==0){
					AppApplication.mainForm.DVR_OpenChat();
					DJ=-1;
				}else if(DJ==-1){
					AppApplication.mainForm.DVR_CloseChat();
					DJ=0;
				}
				break;

			}

		}
	};
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * set bitT's text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 100:
				// Each message re-posts itself 500 ms later, so the label keeps updating until
				// removeMessages(100).
				bitT.setText(AppApplication.mainForm.getChannelbps() + "k/s");
				mHandler.sendEmptyMessageDelayed(100, 500);
				break;
			}
		}
	};

	/**
	 * Uses the activity as its listener and is fed only through onTouch.
	 */
	private GestureDetector detector = new GestureDetector(this);

	@Override
	public boolean onDown(MotionEvent e) {
		// The result only becomes the value of detector.onTouchEvent, which onTouch ignores.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println(e1.getX() + "   " + e2.getX());
		System.out.println(e1.getY() + "   " + e2.getY());
		System.out.println(velocityX + "   " + velocityY);
		// Each axis is checked on its own, so a diagonal fling sends two codes: velocityX -800
		// with velocityY 300 sends 7, then 5. An axis with zero velocity sends nothing.
		if (velocityX < 0) {
			AppApplication.mainForm.PtzControl(7, 1, -1);
		}
		if (velocityX > 0) {
			AppApplication.mainForm.PtzControl(3, 1, -1);
		}
		if (velocityY > 0) {
			AppApplication.mainForm.PtzControl(5, 1, -1);
		}
		if (velocityY < 0) {
			AppApplication.mainForm.PtzControl(1, 1, -1);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		// Not consumed here, so a tap still clicks the video; the clickable video and the
		// long-clickable video_win take the events, which keeps the following move and up events
		// coming, as the detector needs to recognise a fling.
		return false;
	}

}
