/*
 * Drives the channel list SPList and the video screen MainActivity under Robolectric and checks
 * the command lines each user action prints. setUp redirects standard output into a buffer for
 * this. Channels come from a temporary file named by the vsclient.channels system property, and
 * external storage is reported as mounted so a snapshot can be written. openChannel always goes
 * through openList first and then starts MainActivity with the channel number in the NO extra.
 * sent() returns and clears the output, so each assertion sees only the lines since the previous
 * call.
 */
package com.zenrotra.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.fj.app.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Receives everything printed while a test runs.
	 */
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void setUp() throws Exception {
		File channels = File.createTempFile("channels", ".txt");
		// Two channel lines. The tests expect 操场, 1002, 1 and 256 back for channel NO 2.
		Files.writeString(channels.toPath(), "1,1001,0,大门,512\n2,1002,1,操场,256\n");
		System.setProperty("vsclient.channels", channels.getPath());
		// A mounted state lets the snapshot in leavingSavesSnapshot be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		stdout = System.out;
		// Autoflush makes each printed line reach the buffer at once.
		System.setOut(new PrintStream(sent, true));
	}

	@After
	public void tearDown() {
		// Restores the real stdout, so output after the test is not swallowed by the buffer.
		System.setOut(stdout);
	}

	private SPList openList() {
		SPList list = Robolectric.buildActivity(SPList.class).setup().get();
		// Runs posted main-thread work so the list is filled before use.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** Logs in through the channel list, as the app does, then opens channel NO. */
	private ActivityController<MainActivity> openChannel(int no) {
		openList();
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("NO", no)).setup();
	}

	private String sent() {
		String lines = sent.toString();
		// Clearing makes the next call return only newer lines.
		sent.reset();
		return lines;
	}

	@Test
	public void listShowsEveryChannelAfterLogin() {
		ListView list = openList().findViewById(R.id.shiping);
		// One row per line of the channel file.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("操场", ((TextView) row.findViewById(R.id.sp_name)).getText().toString());
	}

	@Test
	public void channelTapOpensItsVideo() {
		SPList activity = openList();
		ListView list = activity.findViewById(R.id.shiping);
		// The row at position 1 is the second file line, and the extra carries 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("NO", 0));
	}

	@Test
	public void videoOpensMatchingChannelWithBitrate() {
		MainActivity activity = openChannel(2).get();
		// The open command and then volume 100 are the last two lines printed.
		assertTrue(sent().endsWith("OpenChannel 1002 1\nDVR_SetVolume 100\n"));
		ViewGroup video = activity.findViewById(R.id.video_win);
		// The video area is made as tall as the screen is wide.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, video.getLayoutParams().height);
		TextView bitrate = activity.findViewById(R.id.bit_num);
		assertEquals("256k/s", bitrate.getText().toString());
		bitrate.setText("");
		// After the text is cleared, 500 ms of main-looper time is enough for it to be written
		// again, which shows the bitrate is refreshed on a timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("256k/s", bitrate.getText().toString());
	}

	@Test
	public void videoTapTogglesControlBar() {
		MainActivity activity = openChannel(1).get();
		View video = ((ViewGroup) activity.findViewById(R.id.video_win)).getChildAt(0);
		video.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.control).getVisibility());
		video.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.control).getVisibility());
	}

	@Test
	public void panTiltButtonAndFlingSendCommands() {
		MainActivity activity = openChannel(1).get();
		activity.findViewById(R.id.ytkz).performClick();
		// The ytkz button prints one PtzControl line.
		assertTrue(sent().endsWith("PtzControl 5 1 -1\n"));
		View video = activity.findViewById(R.id.video_win);
		long t = SystemClock.uptimeMillis();
		// A 200 px rightward drag over 20 ms on the video area prints a different PtzControl line;
		// contains() is used because other lines may follow it.
		video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 100, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 250, 100, 0));
		assertTrue(sent().contains("PtzControl 3 1 -1\n"));
	}

	@Test
	public void soundButtonTurnsSoundOffThenOn() {
		MainActivity activity = openChannel(1).get();
		activity.findViewById(R.id.sykg).performClick();
		// sykg alternates between volume 0 and 100.
		assertTrue(sent().endsWith("DVR_SetVolume 0\n"));
		activity.findViewById(R.id.sykg).performClick();
		assertTrue(sent().endsWith("DVR_SetVolume 100\n"));
	}

	@Test
	public void talkButtonOpensThenClosesChat() {
		MainActivity activity = openChannel(1).get();
		activity.findViewById(R.id.djkg).performClick();
		// djkg alternates between opening and closing chat.
		assertTrue(sent().endsWith("DVR_OpenChat\n"));
		activity.findViewById(R.id.djkg).performClick();
		assertTrue(sent().endsWith("DVR_CloseChat\n"));
	}

	@Test
	public void leavingSavesSnapshot() {
		openChannel(2).pause();
		// The snapshot is named after the NO extra, here 2.jpg.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "2.jpg").length() > 0);
	}

	@Test
	public void leavingByBackOrOtherwiseClosesChannelAndStopsRefresh() {
		// Leaving by back first and then by plain teardown; both paths must close the channel.
		for (boolean back : new boolean[] { true, false }) {
			ActivityController<MainActivity> video = openChannel(1);
			if (back) {
				video.get().onBackPressed();
				assertTrue(video.get().isFinishing());
			}
			// Drives the rest of the lifecycle, so CloseChannel is the last line printed.
			video.pause().stop().destroy();
			assertTrue(sent().endsWith("CloseChannel\n"));
			TextView bitrate = video.get().findViewById(R.id.bit_num);
			bitrate.setText("");
			// A full second of main-looper time leaves the cleared bitrate empty, so the refresh
			// stopped with the screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("", bitrate.getText().toString());
		}
	}
}
