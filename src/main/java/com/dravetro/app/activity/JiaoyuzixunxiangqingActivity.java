/*
 * Shows one news article. The screen reads a NewsInfo extra and posts its sid to the detail
 * service. On success it fills in the title and publish time, splits the body into text and image
 * views and appends them in order to contentLayout. The screen width, read in init, sets the size
 * of each image.
 */
package com.dravetro.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetro.app.entity.NewsDetail;
import com.dravetro.app.entity.NewsInfo;
import com.dravetro.app.repository.NewsDetailRepository;
import com.dravetro.fj.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 教育资讯详情界面
 * 
 */
public class JiaoyuzixunxiangqingActivity extends Activity implements
		View.OnClickListener {
	private NewsInfo newsInfo;
	/**
	 * Read before the detail request, so createImageView can size images when the response
	 * arrives.
	 */
	private int screenWidth;
	private int screenHeight;
	private FinalBitmap finalBitmap;
	private FinalHttp finalHttp;
	private ImageView backImg;
	private TextView titleTxt;
	private TextView timeTxt;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyuzixunxiangqing_activity);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		// 获取屏幕尺寸
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		backImg = (ImageView) findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

		// Written under the key "newsInfo" by the list screen's row and carousel clicks.
		newsInfo = (NewsInfo) getIntent().getSerializableExtra("newsInfo");

		finalHttp = AppApplication.getInstance().getFinalHttp();
		AjaxParams params = new AjaxParams();
		// The value of getSid is sent as the id form parameter.
		params.put("id", newsInfo.getSid() + "");
		NewsDetailRepository newsDetailRepo = new NewsDetailRepository();
		newsDetailRepo.postCommonResResult("http://news.service.example/api/news/getNewsDetail.json",
				params, NewsDetail.class, new AjaxCallBack<NewsDetail>() {
					@Override
					public void onSuccess(NewsDetail t) {
						super.onSuccess(t);
						titleTxt.setText(t.getTitle());
						timeTxt.setText(t.getPubtime());
						String body = t.getBody();
						ArrayList<View> views = parse(body);
						// Views are added in body order, so text and pictures appear as they do in
						// the source.
						for (int i = 0; i < views.size(); i++) {
							contentLayout.addView(views.get(i));
						}
						contentLayout.invalidate();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Splits a body into views at each mark that runs from "|img" to the next "/>". Text before,
	 * between and after the marks becomes TextViews, and each mark's inner text becomes the URL of
	 * an ImageView. For example, "Hi|imgU/>Bye" gives TextView "Hi", an image for "U" and TextView
	 * "Bye". A body with no marks gives one TextView, and an empty body gives an empty list.
	 */
	public ArrayList<View> parse(String data) {
		int last = 0;// 保留坐标位置变量
		ArrayList<View> v = new ArrayList<View>();
		String line = null;
		// 按图片标记把正文拆分为文字和图片
		Pattern p = Pattern.compile("\\|img(.*?)/>");
		Matcher m = p.matcher(data);
		while (m.find()) {
			// Marks that sit next to each other produce no text view between them.
			if (last != m.start()) {
				line = data.substring(last, m.start());
				// A segment that is only "|" is dropped, and one trailing "|" is cut from other
				// segments; the mark's own "|" is part of the match.
				if (!line.equals("|")) {
					// The segment is never empty here, because last differs from m.start().
					if (line.charAt(line.length() - 1) == '|') {
						line = line.substring(0, line.length() - 1);
					}
					TextView textView = createTextView(line);
					v.add(textView);
				}
			}
			String str = m.group(1); // 获取括号内的子项
			ImageView imageView = createImageView(str);
			v.add(imageView);
			// Moves the scan start past the whole mark, including the "/>".
			last = m.end();
		}
		// Text after the last mark is added as it stands; no "|" is trimmed from it.
		if (last != data.length()) {
			line = data.substring(last);
			TextView textView = createTextView(line);
			v.add(textView);
		}
		return v;
	}

	private TextView createTextView(String text) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The spacing multiplier of 1.3 adds 30% to the normal line height.
		textView.setLineSpacing(0, 1.3f);
		textView.setTextColor(Color.BLACK);
		textView.setText(text);
		return textView;
	}

	private ImageView createImageView(String url) {
		ImageView imageView = new ImageView(this);
		// Height is 0.68 of the screen width, cast down; a width of 1080 gives 734.
		imageView
				.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
						(int) (screenWidth * 0.68)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		finalBitmap.display(imageView, url);
		return imageView;
	}
}
