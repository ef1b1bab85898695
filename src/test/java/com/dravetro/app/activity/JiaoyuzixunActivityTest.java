/*
 * Runs the news list screen and the detail screen under Robolectric against a local NewsServer fed
 * from a stub JSON file. setUp points the HTTP proxy system properties at that server and writes
 * two news types into afinal.db before any screen opens. Answers arrive on worker threads, so each
 * test waits with waitUntil. Each request shows a ProgressDialog, so tests count requests through
 * the size of ShadowDialog.getShownDialogs() and use the latest dialog's isShowing to tell whether
 * one is still pending.
 */
package com.dravetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.app.entity.NewsDetail;
import com.dravetro.app.entity.NewsInfo;
import com.dravetro.app.entity.NewsType;
import com.dravetro.app.repository.HotNewsListRepository;
import com.dravetro.app.widget.ViewFlow;
import com.dravetro.fj.app.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.http.AjaxCallBack;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JiaoyuzixunActivityTest {
	private NewsServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed in; the port actually used is read back with getPort().
		server = new NewsServer(new File("stubs/newsserver/news.json"), 0);
		// Sends HTTP through the stub server, so requests to any host are answered from the stub
		// file.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// The news types come from a part of the app that is not here: seeded as input.
		AppApplication.getInstance().getFinalDb().findAll(NewsType.class);
		// Runs after findAll on NewsType; the INSERT below relies on that table existing by then.
		// Type 1 comes first, so the list opens on it.
		SQLiteDatabase db = AppApplication.getInstance().openOrCreateDatabase("afinal.db", 0, null);
		db.execSQL("INSERT INTO NewsType (id, typeId, name) VALUES (1, 1, '动态'), (2, 2, '招考')");
		db.close();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main thread until the answers of the worker threads have shown. */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 10 s of real time. Each round idles 10 ms of main-looper time to run
		// posted callbacks, then sleeps 10 ms so worker threads can finish and post.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Opens the list and waits until the first page and the hot news are shown. */
	private static JiaoyuzixunActivity openList() throws InterruptedException {
		JiaoyuzixunActivity activity = Robolectric.buildActivity(JiaoyuzixunActivity.class).setup().get();
		// 11 is one leading header plus the ten rows of page one, since positions 1 to 10 hold 动态1
		// to 动态10. The marquee text shows that the carousel loaded, and a closed dialog shows that
		// no request is pending.
		waitUntil(() -> list(activity).getCount() == 11 && text(activity, R.id.maqueeTxt).length() > 0 && !loading());
		return activity;
	}

	private static Activity openDetail(int id) throws InterruptedException {
		// Only the id is filled in; every other field is empty.
		Intent intent = new Intent().putExtra("newsInfo", new NewsInfo(id, "", "", "", "", 0));
		Activity activity = Robolectric.buildActivity(JiaoyuzixunxiangqingActivity.class, intent).setup().get();
		// Waits until the body has been turned into child views.
		waitUntil(() -> content(activity).getChildCount() > 0);
		return activity;
	}

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.list);
	}

	private static ViewGroup content(Activity activity) {
		return activity.findViewById(R.id.contentLayout);
	}

	private static ViewGroup tabs(Activity activity) {
		// The ScrollingTabsView's first child is its LinearLayout row, whose children are the
		// tabs.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrolling_tabs)).getChildAt(0);
	}

	private static boolean loading() {
		// True while the most recent loading dialog is still open.
		return ShadowDialog.getLatestDialog().isShowing();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String title(ListView list, int position) {
		return ((NewsInfo) list.getItemAtPosition(position)).getTitle();
	}

	private static NewsInfo openedNews(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(JiaoyuzixunxiangqingActivity.class.getName(), intent.getComponent().getClassName());
		return (NewsInfo) intent.getSerializableExtra("newsInfo");
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// DOWN, one MOVE halfway along, then UP at the end, 20 ms apart. The MOVE is what lets
		// ViewFlow intercept and RefreshableListView detect a pull.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void listOpensOnFirstTypeWithTabsAndRows() throws Exception {
		JiaoyuzixunActivity activity = openList();
		// The first dialog shown is the loading dialog of the opening request.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertEquals(2, tabs(activity).getChildCount());
		assertEquals("招考", ((TextView) tabs(activity).getChildAt(1)).getText().toString());
		ListView list = list(activity);
		// getAdapter() wraps the header, so index 1 is the first news row, just as in title().
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("动态1", text(row, R.id.zx_title));
		assertEquals("摘要1", text(row, R.id.zx_desc));
		assertEquals("2014-05-01", text(row, R.id.zx_time));
		assertEquals("动态10", title(list, 10));
	}

	@Test
	public void carouselCaptionFollowsSwipes() throws Exception {
		JiaoyuzixunActivity activity = openList();
		ViewFlow flow = activity.findViewById(R.id.viewflow);
		// Three hot-news pages; the caption starts on the first page and follows each switch.
		assertEquals(3, flow.getAdapter().getCount());
		assertEquals("动态1", text(activity, R.id.maqueeTxt));
		// A right-to-left swipe goes to the next page; the reverse swipe below goes back.
		drag(flow, 250, 50, 50, 50);
		assertEquals("动态2", text(activity, R.id.maqueeTxt));
		drag(flow, 50, 50, 250, 50);
		assertEquals("动态1", text(activity, R.id.maqueeTxt));
	}

	@Test
	public void tabShowsFirstPageOfItsType() throws Exception {
		JiaoyuzixunActivity activity = openList();
		tabs(activity).getChildAt(1).performClick();
		list(activity).layout(0, 0, 320, 400); // laid out again while the page loads
		waitUntil(() -> list(activity).getCount() == 3 && !loading());
		assertEquals("招考12", title(list(activity), 1));
	}

	@Test
	public void pullDownReloadsAndClosesRefresh() throws Exception {
		ListView list = list(openList());
		int requests = ShadowDialog.getShownDialogs().size();
		// DOWN at 200 and MOVE at 300 is a 100 px pull, past 60 dp at density 1, with the list at
		// its top, so exactly one request starts.
		drag(list, 100, 200, 100, 400);
		assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
		waitUntil(() -> !loading());
		// The reload replaces the rows rather than appending to them.
		assertEquals(11, list.getCount());
		// completeRefreshing() lets a second pull through.
		drag(list, 100, 200, 100, 400);
		assertEquals(requests + 2, ShadowDialog.getShownDialogs().size());
		waitUntil(() -> !loading());
	}

	@Test
	public void endOfListAppendsNextPageUntilNoneIsLeft() throws Exception {
		ListView list = list(openList());
		int requests = ShadowDialog.getShownDialogs().size();
		// Nothing listens on port 1, so this request fails and shows a toast; the second
		// setSelection(10) below asks for the same page once the real port is back.
		System.setProperty("http.proxyPort", "1"); // page 2 fails, and is asked for again
		list.setSelection(10);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		list.setSelection(10);
		// 12 is the header, ten rows and the single row of page 2, 动态11, which is appended after
		// the existing rows.
		waitUntil(() -> list.getCount() == 12 && !loading());
		assertEquals("动态1", title(list, 1));
		assertEquals("动态11", title(list, 11));
		// Past the end: page 3 is empty and leaves the rows as they are.
		list.setSelection(11);
		// Three dialogs since the count was taken: the failed page 2, page 2 again and page 3.
		waitUntil(() -> ShadowDialog.getShownDialogs().size() == requests + 3 && !loading());
		assertEquals(12, list.getCount());
	}

	@Test
	public void rowTapOpensItsNews() throws Exception {
		JiaoyuzixunActivity activity = openList();
		// Position 2 is the second news row, whose id is 2.
		list(activity).performItemClick(list(activity).getChildAt(2), 2, 2);
		assertEquals(2, openedNews(activity).getSid());
	}

	@Test
	public void carouselTapOpensHotNews() throws Exception {
		JiaoyuzixunActivity activity = openList();
		ViewFlow flow = activity.findViewById(R.id.viewflow);
		drag(flow, 250, 50, 50, 50);
		// Two swipes reach the third carousel page, the hot news with id 13.
		drag(flow, 250, 50, 50, 50);
		flow.getChildAt(0).performClick();
		assertEquals(13, openedNews(activity).getSid());
	}

	@Test
	public void detailShowsTitleTimeAndBodyInOrder() throws Exception {
		// Id 13 matches the third carousel page opened in the previous test.
		Activity activity = openDetail(13);
		assertEquals("招考13", text(activity, R.id.titleTxt));
		assertEquals("2014-06-13", text(activity, R.id.timeTxt));
		// The date's "/" is text; each "|img URL/>" mark is an image.
		ViewGroup content = content(activity);
		// Body order is text, image, image, text.
		assertEquals(4, content.getChildCount());
		assertEquals("报名 2014/06/13", ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(content.getChildAt(1) instanceof ImageView);
		assertTrue(content.getChildAt(2) instanceof ImageView);
		assertEquals("请按时报名", ((TextView) content.getChildAt(3)).getText().toString());
	}

	@Test
	public void backImageClosesBothScreens() throws Exception {
		// Opens each screen in turn within one test.
		for (Activity activity : new Activity[] { openList(), openDetail(1) }) {
			activity.findViewById(R.id.backImg).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void failedListRequestToastsAndClosesLoading() throws Exception {
		// Stopping the server first makes the opening request fail.
		server.stop();
		Robolectric.buildActivity(JiaoyuzixunActivity.class).setup();
		waitUntil(() -> "资讯获取失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the loading dialog is closed, not left open.
		assertFalse(loading());
	}

	@Test
	public void unreadableAnswerReachesOnFailure() throws Exception {
		// Collects errorNo values; the wait below ends at the first failure.
		List<Integer> errors = new ArrayList<Integer>();
		// An image is no JSON list.
		new HotNewsListRepository().postCommonResResults("http://news.service.example/img/1.png", null,
				NewsDetail.class, new AjaxCallBack() {
					// Only onFailure is overridden. A PNG body either fails to parse or decodes to
					// null, and BaseRepository sends both cases here.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						errors.add(errorNo);
					}
				});
		waitUntil(() -> errors.size() == 1);
	}
}
