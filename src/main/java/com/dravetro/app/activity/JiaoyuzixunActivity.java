/*
 * Shows a news screen made of a header carousel of hot-news images with a title line, category
 * tabs read from the local database, and a paged list of news items for the chosen category.
 * onCreate calls init to build the views and start the hot-news request, then calls getNewsList
 * for the first page. The methods share currentTypeId, pageNo, pageSize, newsData, listview and
 * the isRefresh flag. getNewsList replaces the rows and serves the first load, pull-to-refresh and
 * tab switches. loadData appends rows for load-more, after onLoadData has advanced pageNo. Tapping
 * a carousel image or a list row opens the detail screen with a NewsInfo extra.
 */
package com.dravetro.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravetro.app.dialog.LoadingDialog;
import com.dravetro.app.entity.NewsDetail;
import com.dravetro.app.entity.NewsInfo;
import com.dravetro.app.entity.NewsType;
import com.dravetro.app.repository.HotNewsListRepository;
import com.dravetro.app.repository.NewsInfoRepository;
import com.dravetro.app.util.DensityUtil;
import com.dravetro.app.widget.RectFlowIndicator;
import com.dravetro.app.widget.RefreshableListView;
import com.dravetro.app.widget.ScrollingTabsView;
import com.dravetro.app.widget.ViewFlow;
import com.dravetro.fj.app.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 教育资讯界面
 * 
 */
public class JiaoyuzixunActivity extends ListActivityBase implements
		ViewFlow.ViewSwitchListener, View.OnTouchListener, View.OnClickListener,
		ScrollingTabsView.TabClickListener, AdapterView.OnItemClickListener,
		RefreshableListView.OnRefreshListener {
	private FinalDb finalDb;
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;
	// 当前分类
	private int currentTypeId = -1;
	private ScrollingTabsView mScrollingTabs;
	private ScrollingTabsAdapter mScrollingTabsAdapter;
	private ImageView backImg;
	// 布局头
	private ViewFlow viewFlow;
	private RectFlowIndicator indic;
	private TextView maqueeTxt;
	private ImageAdapter imageAdapter;
	private TextView countTxt;
	private ArrayList<NewsDetail> flowData;
	private ZixunAdapter zxAdapter;
	// 新闻列表
	private ArrayList<NewsInfo> newsData;
	private ArrayList<NewsType> tabsData;
	/**
	 * Page numbers start at 1; refresh and tab switches reset this to 1, and load-more raises it
	 * by one before each request.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	/**
	 * Requests page pageNo of the current category and appends the result to newsData. For
	 * example, after the first page onLoadData sets pageNo to 2, so this asks for
	 * typeId=currentTypeId, pageNo=2 and pageSize=10.
	 */
	protected void loadData() {
		LoadingDialog.newInstance().show(this, "加载中");
		NewsInfoRepository newsInfoRepo = new NewsInfoRepository();
		newsInfoRepo.getCommonResResults(
				"http://news.service.example/api/news/getNewsListById.json?typeId=" + currentTypeId
						+ "&pageNo=" + pageNo + "&pageSize=" + pageSize,
				NewsInfo.class, new AjaxCallBack<List<NewsInfo>>() {
					@Override
					public void onSuccess(List<NewsInfo> t) {
						super.onSuccess(t);
						LoadingDialog.newInstance().dismiss();
						// An empty page adds nothing, so the list keeps what it already shows.
						if (t.size() > 0) {
							newsData.addAll(t); // 添加数据
							zxAdapter.notifyDataSetChanged();
						}
						if (isRefresh) {
							listview.completeRefreshing();
						}
						isRefresh = false;
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LoadingDialog.newInstance().dismiss();
						// On failure the refresh indicator is completed even when no refresh was
						// in progress.
						listview.completeRefreshing();
						Toast.makeText(JiaoyuzixunActivity.this, "资讯获取失败",
								1000).show();
						isRefresh = false;
						pageNo--; // the next load-more asks for the failed page again
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before getNewsList, because the request callbacks use newsData, zxAdapter
		// and listview, which init creates, and the request URL uses the currentTypeId that init
		// chooses.
		setContentView(R.layout.jiaoyuzixun_activity);
		finalDb = AppApplication.getInstance().getFinalDb();
		finalHttp = AppApplication.getInstance().getFinalHttp();
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		init();
		getNewsList();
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

	/**
	 * Builds the tabs, the carousel header and the list. It then starts the hot-news request,
	 * whose result fills flowData for the carousel.
	 */
	private void init() {
		flowData = new ArrayList<NewsDetail>();
		tabsData = new ArrayList<NewsType>();
		tabsData.addAll(finalDb.findAll(NewsType.class));
		if (!tabsData.isEmpty()) {
			currentTypeId = tabsData.get(0).getTypeId(); // 默认分类
		}
		backImg = (ImageView) findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
		mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);
		mScrollingTabs.setTabClickListener(this);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this, tabsData);
		mScrollingTabs.setAdapter(mScrollingTabsAdapter);

		// 轮播和热点新闻
		FrameLayout mHeader = (FrameLayout) getLayoutInflater().inflate(
				R.layout.viewflow, null);
		// 设置头部高度
		int pxHeight = DensityUtil.dip2px(this, 168f);
		// The header row is fixed at 168dp, converted to pixels for the screen density.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, pxHeight));

		viewFlow = (ViewFlow) mHeader.findViewById(R.id.viewflow);
		viewFlow.setOnViewSwitchListener(this);
		// The touch listener stops the list from taking over horizontal swipes on the carousel.
		viewFlow.setOnTouchListener(this);
		indic = (RectFlowIndicator) mHeader.findViewById(R.id.viewflowindic);
		// The adapter holds the same flowData list, so adding items later and notifying the
		// adapter is enough to show them.
		imageAdapter = new ImageAdapter(this, flowData, finalBitmap);
		viewFlow.setAdapter(imageAdapter, 0);
		maqueeTxt = (TextView) mHeader.findViewById(R.id.maqueeTxt);
		countTxt = (TextView) mHeader.findViewById(R.id.countTxt);
		// 设置listview
		listview = (RefreshableListView) findViewById(R.id.list);
		// The header is added only while the list has at most one header view.
		if (listview.getHeaderViewsCount() <= 1) {
			listview.addHeaderView(mHeader);
		}
		listview.setOnItemClickListener(this);
		listview.setOnRefreshListener(this);
		newsData = new ArrayList<NewsInfo>();
		zxAdapter = new ZixunAdapter(this, newsData);
		isRefresh = false;
		listview.setAdapter(zxAdapter);

		// 获取热门新闻
		LoadingDialog.newInstance().show(this, "加载中");
		HotNewsListRepository hotNewsListRepo = new HotNewsListRepository();
		// Only the success callback is handled for this request.
		hotNewsListRepo.postCommonResResults("http://news.service.example/api/news/getHotNewsList.json",
				null, NewsDetail.class, new AjaxCallBack<List<NewsDetail>>() {
					@Override
					public void onSuccess(List<NewsDetail> t) {
						super.onSuccess(t);
						LoadingDialog.newInstance().dismiss();
						flowData.addAll(t);
						imageAdapter.notifyDataSetChanged();
						// The indicator is raised above the flow and attached only once the images
						// have arrived.
						indic.bringToFront();
						viewFlow.setFlowIndicator(indic);
						if (!flowData.isEmpty()) {
							// The title line starts with the first hot item. onSwitched updates it
							// as the carousel moves.
							maqueeTxt.setText(flowData.get(0).getTitle());
						}
					}
				});
	}

	/**
	 * 加载数据
	 */
	private void getNewsList() {
		LoadingDialog.newInstance().show(this, "加载中");
		NewsInfoRepository newsInfoRepo = new NewsInfoRepository();
		newsInfoRepo.getCommonResResults(
				"http://news.service.example/api/news/getNewsListById.json?typeId=" + currentTypeId
						+ "&pageNo=" + pageNo + "&pageSize=" + pageSize,
				NewsInfo.class, new AjaxCallBack<List<NewsInfo>>() {
					@Override
					public void onSuccess(List<NewsInfo> t) {
						super.onSuccess(t);
						LoadingDialog.newInstance().dismiss();
						// A refresh replaces the rows only when the response has items; an empty
						// response leaves the current rows on screen. A tab switch has cleared them.
						if (t.size() > 0) {
							newsData.clear();
							newsData.addAll(t); // 添加数据
							zxAdapter.notifyDataSetChanged();
						}
						if (isRefresh) {
							listview.completeRefreshing();
						}
						isRefresh = false;
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						LoadingDialog.newInstance().dismiss();
						listview.completeRefreshing();
						Toast.makeText(JiaoyuzixunActivity.this, "资讯获取失败",
								1000).show();
						isRefresh = false;
					}
				});
	}

	/**
	 * Supplies one full-width, center-cropped ImageView per hot-news item for the carousel. Each
	 * image loads through FinalBitmap, and tapping it opens the detail screen for that item.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context context;
		private List<NewsDetail> data;
		private FinalBitmap finalBitmap;

		public ImageAdapter(Context context, List<NewsDetail> data,
				FinalBitmap finalBitmap) {
			this.context = context;
			this.data = data;
			this.finalBitmap = finalBitmap;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imgView = null;
			// A recycled view keeps its ImageView in the tag, so it is reused rather than built
			// again.
			if (null == convertView) {
				imgView = new ImageView(context);
				imgView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imgView.setAdjustViewBounds(true);
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView = imgView;
				convertView.setTag(imgView);
			} else {
				imgView = (ImageView) convertView.getTag();
			}
			NewsDetail item = data.get(position);
			finalBitmap.display(imgView, item.getImg());
			// The listener is set again on each bind, so it captures the position this view now
			// shows.
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsDetail item = data.get(position);
					int id = item.getId();
					String title = item.getTitle();
					String img = item.getImg();
					String ptime = item.getPubtime();
					String desc = item.getDescr();
					// The hot item becomes a NewsInfo carrying the category of the current tab,
					// which is the form the detail screen reads.
					NewsInfo newsInfo = new NewsInfo(id, title, img, ptime,
							desc, currentTypeId);
					Intent intent = new Intent(context,
							JiaoyuzixunxiangqingActivity.class);
					intent.putExtra("newsInfo", newsInfo);
					// 启动一个新的Activity
					context.startActivity(intent);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onSwitched(View view, int position) {
		// The carousel position indexes flowData directly.
		maqueeTxt.setText(flowData.get(position).getTitle());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any event other than ACTION_UP, including move and cancel, keeps parents from
		// intercepting. Returning false lets ViewFlow still handle the event itself.
		ViewFlow vf = (ViewFlow) v;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			vf.requestDisallowInterceptTouchEvent(false);
		} else {
			vf.requestDisallowInterceptTouchEvent(true);
		}
		return false;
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

	// 顶部分类点击事件
	@Override
	public void onClick(int position) {
		// The rows are cleared before the request, so the new category starts empty even if its
		// first page comes back empty. A click does nothing when there are no tabs.
		if (!tabsData.isEmpty()) {
			currentTypeId = tabsData.get(position).getTypeId(); // 当前分类Id
			newsData.clear();
			zxAdapter.notifyDataSetChanged();
			pageNo = 1;
			getNewsList();
		}
	}

	// 列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int postion,
			long id) {
		// List positions count the header row, so subtracting 1 maps to the newsData index;
		// position 1 opens newsData.get(0).
		NewsInfo newsInfo = newsData.get(postion - 1);
		Intent intent = new Intent(JiaoyuzixunActivity.this,
				JiaoyuzixunxiangqingActivity.class);
		intent.putExtra("newsInfo", newsInfo);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// The flag makes the success callback complete the pull-to-refresh animation.
		isRefresh = true;
		pageNo = 1;
		getNewsList();
	}

	@Override
	public void onLoadData() {
		// The page is raised before the request; loadData lowers it again if the request fails.
		pageNo++;
		loadData();
	}
}
