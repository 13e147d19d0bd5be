/*
 * Exercises the camera and sound scans, the failure screen with its channel grid, and the result
 * pages with their script bridge and share flow. openScan() clears StaticHttpurl's cached config
 * so the main screen fetches it again. Camera tests feed a synthetic frame through the shadow
 * camera's preview callback, and sound tests replace the shadow microphone's source. pass() moves
 * the main looper in 100 ms steps while sleeping briefly, so the real recorder and upload threads
 * progress between ticks. Several tests hold the server object's lock to keep its answers back
 * while the client moves on. Outcomes are read from started intents, the server's log and tables,
 * and fields read by reflection.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrivel.tvhunter.tools.MD5;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

public class ScanTest extends Host {

	/** The share picture is saved at a fixed path of this machine, in folders that the share makes. */
	private final File[] shareDirs = {new File("/mnt/sdcard"), new File("/mnt/sdcard/TVLS")};
	/**
	 * Records which share folders existed before each test, so cleanup deletes only folders the
	 * test itself made.
	 */
	private final boolean[] had = new boolean[2];

	@Before
	public void noteShareDirs() {
		for (int k = 0; k < 2; k++) {
			had[k] = shareDirs[k].exists();
		}
	}

	@After
	public void removeSharePicture() {
		// The picture goes first and the inner folder before the outer, because File.delete does
		// nothing on a folder that is not empty.
		new File(shareDirs[1], "cnmpjj.png").delete();
		for (int k = 1; k >= 0; k--) {
			if (!had[k]) {
				shareDirs[k].delete();
			}
		}
	}

	/** From the main screen's search icon, as on a first start (config, tips and ips not fetched yet). */
	private Video_Discate_Activity openScan() throws Exception {
		// Clearing these forces the first-start path, and the waitFor below holds until video_ip
		// and tip_radio have been fetched again.
		StaticHttpurl.csrfToken = null;
		StaticHttpurl.video_ip = null;
		StaticHttpurl.tip_radio = null;
		launch(MainActivity.class).findViewById(R.id.search_icon).performClick();
		waitFor(() -> StaticHttpurl.video_ip != null && StaticHttpurl.tip_radio != null);
		return follow(Video_Discate_Activity.class);
	}

	/** Shows the camera a frame: the preview starts, the scan frame is drawn, and the camera hands on the picture. */
	private Camera show(Video_Discate_Activity scan, byte[] frame) {
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.previewSV);
		// The fake holder never reports a surface by itself, so each registered callback is told
		// by hand, which starts the preview.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// Drawing the overlay once onto a 1x1 bitmap runs its drawing code without a real window.
		scan.findViewById(R.id.drawIV).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		// The camera field is read by reflection, and the frame is delivered as if the preview had
		// produced it.
		shadowOf(camera).invokePreviewCallback(frame);
		return camera;
	}

	private static byte[] picture() {
		// 640*480*3/2 = 460800 bytes, the size of one 640x480 YUV 4:2:0 frame at 12 bits per
		// pixel.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int k = 0; k < frame.length; k++) {
			// k*7 wraps at 256, giving varied content. The all-zero frame in the timeout test is
			// the contrast.
			frame[k] = (byte) (k * 7);
		}
		return frame;
	}

	/** Lets the screen's clocks run, giving the recorder and upload threads their real moments between ticks. */
	private void pass(long millis) throws Exception {
		// For example, pass(1000) runs 10 ticks of 100 ms, with about 50 ms of real sleep between
		// them.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
	}

	/** The sound scan, reached from the camera scan's switch, once its first recorder runs; its rings turn only as the test's clock moves. */
	private Discate_Activity openSoundScan() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Video_Discate_Activity video = openScan();
		ShadowChoreographer.setPaused(true);
		settle(500);
		video.findViewById(R.id.discate_change_video_ll).performClick();
		Discate_Activity scan = follow(Discate_Activity.class);
		// The field is checked for null first, because the recorder is created some time after the
		// screen opens.
		waitFor(() -> ReflectionHelpers.getField(scan, "A_record_01") != null
				&& ((AudioRecord) ReflectionHelpers.getField(scan, "A_record_01")).getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
		return scan;
	}

	private void assertStarted(Class<?> type, Intent i) {
		assertEquals(type.getName(), i.getComponent().getClassName());
	}

	private Propelling_Activity result(String source) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Propelling_Activity.class);
		// Fixed advert 21 and channel 600001. Source "1" stands for the camera scan and "2" for
		// the sound scan, matching the intents the scans start.
		i.putExtra("adid", "21").putExtra("channelid", "600001").putExtra("date", "").putExtra("source", source);
		return launch(Propelling_Activity.class, i);
	}

	/** The page's web view, once it has loaded the page. */
	private WebView web(Activity a) throws Exception {
		final WebView web = (WebView) a.findViewById(R.id.propelling_web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return web;
	}

	private static String script(String key, String value) {
		String json = "{\"login\":\"null\",\"goout\":\"null\",\"golist\":\"null\",\"goview\":\"null\",\"samepar\":\"null\"";
		// Every action key is "null" except the one given, whose value is spliced in as raw JSON,
		// so a string must come already quoted. For example, script("goout", "\"u\"") gives
		// {"login":"null","goout":"u",...}. The share object is always appended.
		return json.replace("\"" + key + "\":\"null\"", "\"" + key + "\":" + value) + ",\"share\":{\"img\":\"http://api-server.example/img/share.png\",\"x\":0.1,\"y\":0.5,\"text\":\"我在看电视\",\"channelid\":\"600001\"}}";
	}

	/** Calls the page's script bridge as its page would. */
	private void call(Activity page, String json) throws Exception {
		Object js = shadowOf((WebView) page.findViewById(R.id.propelling_web)).getJavascriptInterface("propellingJS");
		// The bridge object is found under its registered name, and login(String) is invoked
		// reflectively with accessibility forced, so a non-public class can still be called.
		Method login = js.getClass().getMethod("login", String.class);
		login.setAccessible(true);
		login.invoke(js, json);
	}

	/** A guest's share: WeChat sign-in, the server's platform login, then the board's WeChat button. */
	private void share(Activity page) throws Exception {
		signInToShare(page, script("share", "\"null\""));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The WeChat button on the newest popup board starts the share, and the coin dialog that
		// follows ends the wait.
		board.getContentView().findViewById(R.id.wechat).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
	}

	/** A guest's share script, through WeChat sign-in and the server's platform login. */
	private void signInToShare(Activity page, String json) throws Exception {
		web(page);
		call(page, json);
		waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
		// The sign-in must start an activity for result whose "pyte" extra is 34.
		assertEquals(34, shadowOf(page).peekNextStartedActivityForResult().intent.getIntExtra("pyte", 0));
		runPromet(page);
	}

	/** A microphone that hears a signal, or silence once quiet[0] is set; each read takes 10 ms. */
	private static void hear(final boolean[] quiet) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				for (int k = 0; k < size; k++) {
					b[offset + k] = quiet[0] ? 0 : (byte) (k * 7);
				}
				// 10,000,000 ns is 10 ms per read.
				LockSupport.parkNanos(10000000);
				return size;
			}
		});
	}

	@Test
	public void cameraScanSendsTheFrameAndOpensTheResultPage() throws Exception {
		Video_Discate_Activity scan = openScan();
		Camera camera = show(scan, picture());
		pass(1000);
		waitFor(() -> scan.isFinishing());
		Intent i = nextStarted();
		assertStarted(Propelling_Activity.class, i);
		assertEquals("21", i.getStringExtra("adid"));
		assertEquals("600001", i.getStringExtra("channelid"));
		assertEquals("1", i.getStringExtra("source"));
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(server.log.toString(), server.log.stream().anyMatch(l -> l.matches("TCP :12345 upload [0-9]{5,} bytes")));
	}

	@Test
	public void closingWhileTheAnswerIsOnItsWayOpensNothing() throws Exception {
		Video_Discate_Activity scan = openScan();
		show(scan, picture());
		// The clock stops at the tick that sends the frame; the answer waits on the main looper.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} while ((Integer) ReflectionHelpers.getField(scan, "timing") != 10);
		long end = System.currentTimeMillis() + 30000;
		while (server.log.stream().noneMatch(l -> l.startsWith("TCP :12345 upload ")) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		tap(scan.findViewById(R.id.discate_video_close));
		settle(500);
		assertTrue(scan.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void soundScanSendsTheRecordingAndOpensTheResultPage() throws Exception {
		// Both arrays are shared with the reader thread, which holds its read while hold[0] is set
		// and the screen is not finishing.
		final boolean[] hold = {false};
		final Discate_Activity[] on = {null};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				for (int k = 0; k < size; k++) {
					b[offset + k] = (byte) (k * 7);
				}
				// A held read, like a slow microphone's, ends only once the match is shown.
				do {
					LockSupport.parkNanos(1000000);
				} while (hold[0] && !on[0].isFinishing());
				return size;
			}
		});
		Discate_Activity scan = on[0] = openSoundScan();
		TextView tip = (TextView) scan.findViewById(R.id.tip);
		assertEquals(StaticHttpurl.tip_radio[0], tip.getText().toString());
		pass(2000);
		// After 2000 ms of test clock, the tip has moved from the first fetched text to the
		// second.
		assertEquals(StaticHttpurl.tip_radio[1], tip.getText().toString());
		hold[0] = true;
		pass(1000);
		waitFor(() -> scan.isFinishing());
		Intent i = nextStarted();
		assertStarted(Propelling_Activity.class, i);
		assertEquals("600001", i.getStringExtra("channelid"));
		assertEquals("2", i.getStringExtra("source"));
		SoundPool sound = ReflectionHelpers.getField(scan, "sp");
		// The success sound must have been played from the screen's SoundPool once the match came.
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.m_success));
		// The next segment's recorder, which starts only after the match, records nothing.
		waitFor(() -> ReflectionHelpers.getField(scan, "A_record_02") != null
				&& ((AudioRecord) ReflectionHelpers.getField(scan, "A_record_02")).getRecordingState() == AudioRecord.RECORDSTATE_STOPPED);
	}

	@Test
	public void silenceEndsOnTheFailureScreenWhoseAgainOpensTheCamera() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				// All-zero samples are silence, so no segment can match.
				java.util.Arrays.fill(b, offset, offset + size, (byte) 0);
				LockSupport.parkNanos(10000000);
				return size;
			}
		});
		openSoundScan();
		pass(3000);
		// The pattern demands a non-zero byte count, so an empty upload does not end the wait.
		waitFor(() -> server.log.stream().anyMatch(l -> l.matches("TCP :12345 upload [1-9][0-9]* bytes")));
		// No screen may open within 4800 ms after the upload, but one must within another 200,
		// which pins the timeout to that window.
		pass(4800);
		assertNull(nextStarted());
		pass(200);
		Discate_Failed_Activity failed = follow(Discate_Failed_Activity.class);
		assertEquals("2", failed.getIntent().getStringExtra("source"));
		settle(500);
		failed.findViewById(R.id.again).performClick();
		// The failure screen's again button returns to the camera scan.
		assertStarted(Video_Discate_Activity.class, nextStarted());
	}

	@Test
	public void soundScanTakesTheAnswerOfEachSegmentFromItsOwnConnection() throws Exception {
		final boolean[] quiet = {false};
		hear(quiet);
		Discate_Activity scan = openSoundScan();
		// The service answers the first segment (sound) only once the second (silence) is sent too.
		synchronized (server) {
			// 2800 ms of sound and then 3100 ms of silence make two segments. The real second of
			// sleep lets both uploads reach the server while its answers are held.
			pass(2800);
			quiet[0] = true;
			pass(3100);
			Thread.sleep(1000);
		}
		waitFor(() -> scan.isFinishing());
		Intent i = nextStarted();
		assertStarted(Propelling_Activity.class, i);
		// The opened result carries advert "21", taken from the first segment's own answer.
		assertEquals("21", i.getStringExtra("adid"));
	}

	@Test
	public void swipingTheSoundScanAwayEndsItWhileAnAnswerIsOnItsWay() throws Exception {
		hear(new boolean[] {false});
		Discate_Activity scan = openSoundScan();
		// The swipe comes while the first segment's match waits on the service; then neither it nor the timeout opens a screen.
		synchronized (server) {
			pass(3000);
			// Each segment's recorder is let go once its segment is over.
			waitFor(() -> ((AudioRecord) ReflectionHelpers.getField(scan, "A_record_01")).getState() == AudioRecord.STATE_UNINITIALIZED);
			Thread.sleep(500);
			GestureDetector.OnGestureListener swipe = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mDetector"), "mListener");
			// A fling from y 600 up to 300 with velocityY -3000 is an upward swipe, sent straight
			// to the detector's listener.
			swipe.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 600, 0), MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, 300, 0), 0, -3000);
		}
		assertTrue(scan.isFinishing());
		pass(6000);
		assertNull(nextStarted());
		// The second segment's recorder is released too, and a third is never made.
		waitFor(() -> ((AudioRecord) ReflectionHelpers.getField(scan, "A_record_02")).getState() == AudioRecord.STATE_UNINITIALIZED);
		assertNull(ReflectionHelpers.getField(scan, "A_record_03"));
	}

	@Test
	public void cameraTimeoutShowsTheChannelGridAndOpensThePickedChannel() throws Exception {
		signIn("13800000001", "secret1");
		// An all-zero frame never matches, and 8000 ms of test clock carries the camera scan to
		// the failure screen.
		show(openScan(), new byte[640 * 480 * 3 / 2]);
		pass(8000);
		Discate_Failed_Activity failed = follow(Discate_Failed_Activity.class);
		// The failed camera scan is logged on the server with source "1" before the grid is
		// loaded.
		waitFor(() -> server.find("scanlog", "source", "1") != null);
		runPromet(failed);
		GridView grid = (GridView) failed.findViewById(R.id.discate_failed_gridview);
		assertTrue(grid.getAdapter().getCount() > 0);
		TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.scan_gridview_tv);
		// The first cell's channel name is looked up in the server's channels table, so the pick
		// can be checked against that channel's id.
		String channelid = server.find("channels", "channel", name.getText().toString()).get("channelid").getAsString();
		grid.performItemClick(null, 0, 0);
		Intent i = nextStarted();
		assertStarted(Scan_Propelling_Activity.class, i);
		assertEquals(channelid, i.getStringExtra("channelid"));
	}

	@Test
	public void resultPageLoadsTheAdvertPageWithTheUsersToken() throws Exception {
		signIn("13800000001", "secret1");
		Propelling_Activity page = result("2");
		WebView web = web(page);
		String token = server.find("accesstokens", "uid", "1").get("access_token").getAsString();
		// The URL embeds the MD5 of "cskj2014" followed by the user's current access token.
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/vote/1/21/600001/" + MD5.md5("cskj2014" + token) + "///title/", shadowOf(web).getLastLoadedUrl());
		// Opening the result page records a success entry in the scan log.
		assertTrue(server.find("scanlog", "kind", "success") != null);
		settle(500);
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void resultPageScriptOpensItsPages() throws Exception {
		Propelling_Activity page = result("1");
		web(page);
		// Each call sets one action: goout, goview, samepar and login each start their own screen.
		call(page, script("goout", "\"http://api-server.example/shop\""));
		Intent shop = started();
		assertStarted(Shop_Activity.class, shop);
		assertEquals("http://api-server.example/shop", shadowOf((WebView) launch(Shop_Activity.class, shop).findViewById(R.id.shop_web)).getLastLoadedUrl());
		call(page, script("goview", "\"http://api-server.example/view\""));
		assertStarted(View_Activity.class, started());
		call(page, script("samepar", "{\"url\":\"http://api-server.example/same\"}"));
		Intent same = started();
		assertStarted(Samepar_Activity.class, same);
		assertEquals("http://api-server.example/same", same.getStringExtra("url"));
		call(page, script("login", "\"login\""));
		assertStarted(UserLog_Activity.class, started());
		call(page, script("golist", "\"list\""));
		// golist finishes the result page and sets StaticHttpurl.isblasts.
		waitFor(() -> page.isFinishing());
		assertTrue(StaticHttpurl.isblasts);
	}

	@Test
	public void guestShareSignsInWithWechatAndAwardsTheCoins() throws Exception {
		Propelling_Activity page = result("1");
		share(page);
		assertEquals("金币 +10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gold)).getText().toString());
		String uid = StaticHttpurl.user.getUid() + "";
		// The award is checked both in the dialog and in the server's points for the new guest
		// user.
		assertEquals("10", server.find("users", "uid", uid).get("point").getAsString());
		// The signed-in partner id is saved as userName in the userInfo preferences.
		assertEquals(StaticHttpurl.user.getPartner_id(), page.getSharedPreferences("userInfo", 0).getString("userName", null));
	}

	@Test
	public void cancelledWechatSignInSharesNothing() throws Exception {
		Propelling_Activity page = result("1");
		web(page);
		// Makes the next WeChat authorization answer with a cancel, so no sign-in screen starts
		// and no user is set.
		UMSocialService.nextAnswer = "cancel";
		call(page, script("share", "\"null\""));
		waitFor(() -> "授权取消".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(page).getNextStartedActivityForResult());
		assertNull(StaticHttpurl.user);
	}

	@Test
	public void pickedChannelPageLoadsAndShares() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Scan_Propelling_Activity.class).putExtra("channelid", "600003");
		Scan_Propelling_Activity page = launch(Scan_Propelling_Activity.class, i);
		// A picked channel's page loads the quiz path with channel 600003 and no advert.
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/quiz//0/600003///1/title/", shadowOf(web(page)).getLastLoadedUrl());
		share(page);
		assertEquals("金币 +10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gold)).getText().toString());
	}

	@Test
	public void shareWithoutItsPictureOrTextLeavesThePageWhole() throws Exception {
		String json = script("share", "\"null\"");
		// A picture that can't be had shares nothing; a share without its place or text still shows the board.
		String noPicture = json.replace("img/share.png", "none.png");
		Propelling_Activity page = result("1");
		signInToShare(page, noPicture);
		settle(1000);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Scan_Propelling_Activity.class).putExtra("channelid", "600003");
		Scan_Propelling_Activity picked = launch(Scan_Propelling_Activity.class, i);
		web(picked);
		call(picked, noPicture);
		settle(1000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Dropping the x place and the text still leads to the share board.
		call(page, json.replace("\"x\":0.1,", "").replace(",\"text\":\"我在看电视\"", ""));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
	}
}
