/*
 * Tests of the wall tab on the main screen, with its three pages: a channel's screenshots with
 * their threads, a paged list of threads and a grid of hot programmes. Also covered are the
 * screens that post a thread or a bubble, like, share, delete and save screenshots. Tests build
 * MainActivity as a controller, find the wall fragment by its tag and read rows straight from the
 * list adapters. They then check both the views and what the stub server stored or logged.
 * Downloads land in a real folder, so each test notes what was there before it and deletes only
 * what it added. Background answers are awaited by polling with waitFor or by advancing the main
 * looper's clock.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.selrivel.stubserver.StubServer;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.view.CustomShareBoard_02;
import com.selrivel.tvhunter.view.CustomShareBoard_03;
import com.selrivel.tvhunter.view.Imagetv;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WallTest extends Host {
	/** The folder that the downloads are saved in. */
	private static final File SAVED = new File("/mnt/sdcard/TVLS/Image");
	/**
	 * Set by pageOne or by tests that build the main screen themselves; tests pause and resume it
	 * so that the wall shows what an editor posted.
	 */
	private ActivityController<MainActivity> main;
	private F_Blasts_Activity wall;
	/**
	 * Files already in SAVED before the test; saved() leaves them out, so they are never counted
	 * or deleted.
	 */
	private List<File> had = new ArrayList<File>();
	private List<File> made = new ArrayList<File>();

	@Before
	public void noteSaved() {
		// Walks up from SAVED while the folder is missing, adding deepest first, so removeSaved
		// deletes each folder before its parent. If SAVED already exists, nothing is added.
		for (File d = SAVED; !d.exists(); d = d.getParentFile()) {
			made.add(d);
		}
		// had is still the empty list here, so saved() returns every file now in the folder, and
		// those become the files to keep.
		had = saved();
	}

	/** Lets the answers still on their way land, then removes what the test saved and the folders that it made. */
	@After
	public void removeSaved() throws Exception {
		// Files go first because File.delete removes only an empty folder; a folder that still
		// holds anything else stays.
		for (File f : saved()) {
			f.delete();
		}
		for (File d : made) {
			d.delete();
		}
	}

	/** The files in the download folder that the test saved. */
	private List<File> saved() {
		List<File> out = new ArrayList<File>();
		File[] now = SAVED.listFiles();
		// listFiles gives null when the folder does not exist, which counts as no files.
		for (File f : now == null ? new File[0] : now) {
			if (!had.contains(f)) {
				out.add(f);
			}
		}
		return out;
	}

	/** The main screen with its wall tab open; waits for page 1's threads. */
	private Blasts_01_Fragment pageOne() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.blasts_ll).performClick();
		// The tab click commits the fragment through the main looper; idling it makes the fragment
		// findable under its tag, which is the tab view's id as text.
		shadowOf(Looper.getMainLooper()).idle();
		wall = (F_Blasts_Activity) main.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.blasts_ll));
		// Page one is ready when it has five threads and a programme title, both filled from
		// server answers.
		waitFor(() -> rows(R.id.blasts_listview) == 5 && text(R.id.title_tv).length() > 0);
		return wall.fragment_01;
	}

	private AdapterView<?> view(int id) {
		return (AdapterView<?>) wall.getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) wall.getView().findViewById(id)).getText().toString();
	}

	/** The rows of a list or grid, without a list's header and footer. */
	private static int rows(AdapterView<?> list) {
		Object a = list.getAdapter();
		// A list with a header or footer wraps its adapter, and the wrapper's count includes them;
		// unwrapping counts only data rows, and an adapter not yet set counts as 0.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : ((ListAdapter) a).getCount();
	}

	private int rows(int id) {
		return rows(view(id));
	}

	/** A row as the list's adapter builds it, with its listeners. */
	private static View row(AdapterView<?> list, int position) {
		// A null recycled view makes the adapter build a fresh row with its listeners attached;
		// the row is not added to the list.
		return ((ListAdapter) list.getAdapter()).getView(position, null, list);
	}

	/** The texts of a row's bubbles. */
	private static String bubbles(View row) {
		ViewGroup bg = (ViewGroup) row.findViewById(R.id.blasts_adapter_bg_ll);
		StringBuilder s = new StringBuilder();
		// The first child of the bubble area is skipped. Each bubble's text is followed by '|', so
		// two bubbles read as "a|b|".
		for (int i = 1; i < bg.getChildCount(); i++) {
			s.append(((TextView) bg.getChildAt(i).findViewById(R.id.ceshi_tv)).getText()).append('|');
		}
		return s.toString();
	}

	private static PopupWindow board() {
		// The share board is the latest popup shown in the app, so each share tap replaces the one
		// this returns.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void postBubble(Activity editor, String text) {
		((EditText) editor.findViewById(R.id.blasts_local_edt)).setText(text);
		editor.findViewById(R.id.blasts_local_btn).performClick();
	}

	@Test
	public void tabsChangeThePage() throws Exception {
		pageOne();
		ViewPager pager = (ViewPager) wall.getView().findViewById(R.id.vPager);
		wall.getView().findViewById(R.id.ll_tab_03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The third tab selects page index 2 and colours its label with tv_color_38.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(wall.getResources().getColor(R.color.tv_color_38), ((TextView) wall.getView().findViewById(R.id.tv_tab_3)).getCurrentTextColor());
		wall.getView().findViewById(R.id.ll_tab_02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void pageOneShowsAChannelsScreenshotsAndTheFirstThreads() throws Exception {
		pageOne();
		assertEquals("新闻联播", text(R.id.title_tv));
		View first = row(view(R.id.blasts_listview), 0);
		assertEquals("最后一期了", ((TextView) first.findViewById(R.id.blasts_adapter_detail)).getText().toString());
		assertEquals("最后一期了|舍不得|", bubbles(first));
		View bubble = ((ViewGroup) ((ViewGroup) first.findViewById(R.id.blasts_adapter_bg_ll)).getChildAt(1)).getChildAt(0);
		// The first bubble sits 20% of the screen width from the left, truncated to an int: with a
		// Width of 1080 that is 216.
		assertEquals((int) (StaticHttpurl.Width * 0.20), ((ViewGroup.MarginLayoutParams) bubble.getLayoutParams()).leftMargin);

		// Position 3 of the channel list is picked; once its answer arrives the title changes,
		// that row's tag becomes "1" and row 0's is "0".
		view(R.id.listView).performItemClick(null, 3, 3);
		waitFor(() -> text(R.id.title_tv).equals("快乐大本营"));
		assertEquals("1", ((Map<?, ?>) view(R.id.listView).getAdapter().getItem(3)).get("tag"));
		assertEquals("0", ((Map<?, ?>) view(R.id.listView).getAdapter().getItem(0)).get("tag"));

		// Advancing the clock 4.6 s must turn the screenshot pager by itself, which changes
		// StaticHttpurl.viewpage.
		int shown = StaticHttpurl.viewpage;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
		assertNotEquals(shown, StaticHttpurl.viewpage);

		// The log size before the tap marks where to start looking, so only a GetImageFile request
		// sent after the screenshot button counts.
		int asked = server.log.size();
		wall.getView().findViewById(R.id.getscreen).performClick();
		waitFor(() -> server.log.stream().skip(asked).anyMatch(l -> l.contains("GetImageFile")));
	}

	@Test
	public void pageTwoLoadsPageByPageUntilTheLast() throws Exception {
		pageOne();
		AdapterView<?> list = view(R.id.blasts_02_list);
		waitFor(() -> rows(list) == 5);
		// 5 rows, then 8 after one more page, so the second page holds 3; a third tap must send no
		// request at all, as the unchanged log size shows.
		loadMore(list);
		waitFor(() -> rows(list) == 8);

		int asked = server.log.size();
		loadMore(list);
		settle(300);
		assertEquals(asked, server.log.size());

		// onRefresh is called directly rather than pulled; after 2 s of looper time the list must
		// be back to the first page's 5 rows.
		wall.fragment_02.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitFor(() -> rows(list) == 5);
	}

	/** Taps the list's footer, which loads the next page. */
	private static void loadMore(AdapterView<?> list) {
		// The list's getCount includes its footer, so the last position of the wrapped adapter is
		// the footer row, whose content view takes the tap.
		row(list, list.getCount() - 1).findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	@Test
	public void aBubbleOnAThreadShowsOnItsRow() throws Exception {
		signIn("13800000001", "secret1");
		pageOne();
		// Row 1 is thread 7, the tid stored with the bubble below.
		view(R.id.blasts_listview).performItemClick(null, 1, 1);
		Blasts_Detail_local_Activity editor = follow(Blasts_Detail_local_Activity.class);
		postBubble(editor, "好看");
		// The bubble shows in the editor before the server has answered it.
		assertEquals("好看", ((TextView) editor.findViewById(R.id.btv_tv_right)).getText().toString());
		runPromet(editor);
		assertTrue(editor.isFinishing());
		// Pausing and resuming the main screen makes the wall show the new bubble; the row is then
		// rebuilt from the adapter to read it.
		main.pause().resume();
		assertEquals("这记忆力太强了|好看|", bubbles(row(view(R.id.blasts_listview), 1)));
		JsonObject b = server.find("wall_bubbles", "text", "好看");
		assertEquals("7", b.get("tid").getAsString());
		assertEquals("1", b.get("uid").getAsString());

		// The same flow on page two, at row 2, through that page's own editor.
		waitFor(() -> rows(R.id.blasts_02_list) == 5);
		view(R.id.blasts_02_list).performItemClick(null, 2, 2);
		Blasts_02_Detail_local_Activity editor2 = follow(Blasts_02_Detail_local_Activity.class);
		postBubble(editor2, "也好看");
		runPromet(editor2);
		main.pause().resume();
		assertEquals("这记忆力太强了|也好看|", bubbles(row(view(R.id.blasts_02_list), 2)));
	}

	@Test
	public void aNewThreadOnTheShownScreenshot() throws Exception {
		signIn("13800000001", "secret1");
		pageOne();
		wall.getView().findViewById(R.id.blasts_btn).performClick();
		Intent i = nextStarted();
		List<String> shots = Arrays.asList("y1_01.png", "y1_02.png", "y1_03.png");
		// Checked before launch: imgname must be the screenshot at the pager's current index, so
		// index 1 gives y1_02.png.
		assertEquals(shots.get(StaticHttpurl.viewpage), i.getStringExtra("imgname"));
		Blasts_New_local_Activity editor = launch(Blasts_New_local_Activity.class, i);
		postBubble(editor, "新帖");
		runPromet(editor);
		assertTrue(editor.isFinishing());
		main.pause().resume();
		waitFor(() -> ((TextView) row(view(R.id.blasts_listview), 0).findViewById(R.id.blasts_adapter_detail)).getText().toString().equals("新帖"));
		// The new thread is stored as id 9 with that file name.
		assertEquals(i.getStringExtra("imgname"), server.find("wall_threads", "id", "9").get("file").getAsString());
	}

	@Test
	public void aLikeCountsOncePerUser() throws Exception {
		signIn("13800000001", "secret1");
		Blasts_01_Fragment page = pageOne();
		row(view(R.id.blasts_listview), 0).findViewById(R.id.blasts_adapter_count_ll).performClick();
		// The like has landed when the row's data says isapplaud "true"; the count then reads 2
		// and the icon is applaud_01, compared by constant state because getDrawable gives a new
		// object each time.
		waitFor(() -> "true".equals(((Map<?, ?>) view(R.id.blasts_listview).getAdapter().getItem(0)).get("isapplaud")));
		View liked = row(view(R.id.blasts_listview), 0);
		assertEquals("2", ((TextView) liked.findViewById(R.id.blasts_adapter_count_tv)).getText().toString());
		assertEquals(page.getResources().getDrawable(R.drawable.applaud_01).getConstantState(),
				liked.findViewById(R.id.blasts_adapter_count_img).getBackground().getConstantState());

		// A second like through laud must leave the count at 2, so a user's like counts once.
		page.laud(0);
		settle(500);
		assertEquals("2", ((Map<?, ?>) view(R.id.blasts_listview).getAdapter().getItem(0)).get("applaud"));
	}

	@Test
	public void shareAndDeleteOwnThread() throws Exception {
		signIn("13800000001", "secret1");
		pageOne();
		row(view(R.id.blasts_listview), 0).findViewById(R.id.blasts_adapter_share).performClick();
		// Only row 1, the signed-in user's own thread, gets a board with delete; row 0's board
		// hides it.
		assertEquals(View.INVISIBLE, board().getContentView().findViewById(R.id.delete).getVisibility());
		row(view(R.id.blasts_listview), 1).findViewById(R.id.blasts_adapter_share).performClick();
		assertEquals(View.VISIBLE, board().getContentView().findViewById(R.id.delete).getVisibility());
		board().getContentView().findViewById(R.id.wechat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WEIXIN分享成功", ShadowToast.getTextOfLatestToast());

		row(view(R.id.blasts_listview), 1).findViewById(R.id.blasts_adapter_share).performClick();
		board().getContentView().findViewById(R.id.delete).performClick();
		// Deleting thread 7 drops the list to 4 rows and removes it from the server.
		waitFor(() -> rows(R.id.blasts_listview) == 4);
		assertNull(server.find("wall_threads", "id", "7"));

		// The page's own share button gives a board without delete.
		wall.getView().findViewById(R.id.share_btn).performClick();
		assertEquals(View.INVISIBLE, board().getContentView().findViewById(R.id.delete).getVisibility());
		board().getContentView().findViewById(R.id.wechat_circle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WEIXIN_CIRCLE分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadSavesTheScreenshotAsJpeg() throws Exception {
		pageOne();
		row(view(R.id.blasts_listview), 0).findViewById(R.id.blasts_adapter_download).performClick();
		// Both saves show the same text, so the toast count tells them apart.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		wall.getView().findViewById(R.id.download_btn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, saved().size());
		for (File f : saved()) {
			FileInputStream in = new FileInputStream(f);
			// Every saved file must start with 0xFF 0xD8, the JPEG start-of-image marker.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
			in.close();
		}
	}

	@Test
	public void pageThreeShowsTheHotProgrammes() throws Exception {
		pageOne();
		wall.getView().findViewById(R.id.ll_tab_03).performClick();
		waitFor(() -> rows(R.id.blasts_gridview) == 5);
		View cell = row(view(R.id.blasts_gridview), 0);
		assertEquals("快乐大本营", ((TextView) cell.findViewById(R.id.blasts_gridview_name)).getText().toString());
		assertEquals("4条吐槽", ((TextView) cell.findViewById(R.id.blasts_gridview_count)).getText().toString());
		view(R.id.blasts_gridview).performItemClick(null, 0, 0);
		assertEquals("快乐大本营", nextStarted().getStringExtra("name"));

		int asked = server.log.size();
		// With user_change_blasts_03 set to 1, a pause and resume must make page three fetch the
		// hot list again, seen as a new /tucao/api/hot request after the noted log size.
		StaticHttpurl.user_change_blasts_03 = 1;
		main.pause().resume();
		waitFor(() -> server.log.stream().skip(asked).anyMatch(l -> l.contains("/tucao/api/hot")));
	}

	@Test
	public void hotThreadsTakeALikeAndABubbleAfterALogin() throws Exception {
		pageOne();
		wall.getView().findViewById(R.id.ll_tab_03).performClick();
		waitFor(() -> rows(R.id.blasts_gridview) == 5);
		view(R.id.blasts_gridview).performItemClick(null, 0, 0);
		// Built as a controller from the grid's started intent so that it can be paused and
		// resumed after the sign-in below.
		ActivityController<Blasts_Hot_Activity> shown = Robolectric.buildActivity(Blasts_Hot_Activity.class, nextStarted()).setup();
		Blasts_Hot_Activity hot = shown.get();
		final AdapterView<?> list = (AdapterView<?>) hot.findViewById(R.id.blasts_hot_list);
		waitFor(() -> rows(list) == 3);
		assertEquals("快乐大本营", ((TextView) hot.findViewById(R.id.blasts_hot_title_tv)).getText().toString());
		list.performItemClick(null, 0, 0);
		// As a guest, tapping a thread opens the login screen.
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());

		signIn("13800000001", "secret1");
		// Resuming after signIn lets the screen act for the user, so the like is accepted and
		// thread 8 lists uid 1.
		shown.pause().resume();
		row(list, 0).findViewById(R.id.blasts_adapter_count_ll).performClick();
		waitFor(() -> ((TextView) row(list, 0).findViewById(R.id.blasts_adapter_count_tv)).getText().toString().equals("2"));
		assertTrue(server.find("wall_threads", "id", "8").getAsJsonArray("likes").contains(new JsonPrimitive("1")));

		list.performItemClick(null, 0, 0);
		// The hot screen starts the editor for a result. The test launches the editor from that
		// intent and hands its result back with receiveResult, which is what puts the third bubble
		// on row 0.
		Intent i = shadowOf(hot).getNextStartedActivityForResult().intent;
		Blasts_hot_detail_Activity editor = launch(Blasts_hot_detail_Activity.class, i);
		postBubble(editor, "还想看");
		runPromet(editor);
		shadowOf(hot).receiveResult(i, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("最后一期了|舍不得|还想看|", bubbles(row(list, 0)));
	}

	@Test
	public void myThreadsAreTheOnesIStarted() throws Exception {
		signIn("13800000001", "secret1");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle(500);
		main.get().findViewById(R.id.my_blasts_ll).performClick();
		My_Blasts_Activity mine = follow(My_Blasts_Activity.class);
		final AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.myblasts_list);
		waitFor(() -> rows(list) == 4);
		// Kept from before the delete and passed back as the recycled view, so the last check also
		// shows an old row being rebound: after thread 7 is gone, row 0 shows the next thread with
		// its single bubble.
		View first = row(list, 0);
		row(list, 0).findViewById(R.id.blasts_adapter_download).performClick();
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, saved().size());
		row(list, 0).findViewById(R.id.blasts_adapter_share).performClick();
		board().getContentView().findViewById(R.id.delete).performClick();
		waitFor(() -> rows(list) == 3);
		assertNull(server.find("wall_threads", "id", "7"));
		assertEquals("嘉宾好可爱|", bubbles(((ListAdapter) list.getAdapter()).getView(0, first, list)));
	}

	@Test
	public void aGuestIsSentToLogin() throws Exception {
		pageOne();
		view(R.id.blasts_listview).performItemClick(null, 0, 0);
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());
		// A guest's like tap also opens the login screen instead of sending a request.
		row(view(R.id.blasts_listview), 0).findViewById(R.id.blasts_adapter_count_ll).performClick();
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void anEmptyBubbleIsRefused() throws Exception {
		signIn("13800000001", "secret1");
		pageOne();
		view(R.id.blasts_listview).performItemClick(null, 0, 0);
		Blasts_Detail_local_Activity editor = follow(Blasts_Detail_local_Activity.class);
		int had = server.table("wall_bubbles").size();
		// An empty bubble must keep the editor open and add no row to wall_bubbles.
		postBubble(editor, "");
		runPromet(editor);
		assertTrue(!editor.isFinishing());
		assertEquals(had, server.table("wall_bubbles").size());
	}

	/** Taps the download buttons of two rows at once, and runs their answers only when both downloads are done. */
	private void downloadTwo(AdapterView<?> list, int a, int b) throws Exception {
		row(list, a).findViewById(R.id.blasts_adapter_download).performClick();
		row(list, b).findViewById(R.id.blasts_adapter_download).performClick();
		// A real 1.5 s sleep, not looper time, lets both background downloads finish before settle
		// runs their answers on the main thread.
		Thread.sleep(1500);
		settle(100);
	}

	@Test
	public void twoDownloadsAtOnceSaveBothScreenshots() throws Exception {
		pageOne();
		downloadTwo(view(R.id.blasts_listview), 0, 1);
		AdapterView<?> list = view(R.id.blasts_02_list);
		waitFor(() -> rows(list) == 5);
		// Rows 4 and 5 of page two, besides rows 0 and 1 of page one; four different content
		// hashes show that each of the four downloads saved its own picture.
		downloadTwo(list, 4, 5);
		Set<Integer> shots = new HashSet<Integer>();
		for (File f : saved()) {
			shots.add(Arrays.hashCode(Files.readAllBytes(f.toPath())));
		}
		assertEquals(4, shots.size());
	}

	/** Drags a finger up (dy < 0) or down the list, as a pull for the next page or a refresh. */
	private static void pull(View list, int dy) {
		long t = SystemClock.uptimeMillis();
		// Down at y 400, a move by dy, then up, 50 ms apart and sharing one down time, so the list
		// reads them as one drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	@Test
	public void pageTwoWithoutItsFirstPage() throws Exception {
		// No network: the requests go to a port where nothing answers.
		DefaultHttpClient offline = new DefaultHttpClient();
		// A proxy at port 1 on the local host, where nothing answers, makes every request fail to
		// connect.
		offline.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 1));
		AnsynHttpRequest.mHttpClient = offline;
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.blasts_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		wall = (F_Blasts_Activity) main.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.blasts_ll));
		settle(1000);
		AdapterView<?> list = view(R.id.blasts_02_list);
		pull(list, -300);
		// The pull up runs offline, so page two never gets its first page. After the client is set
		// to null, the pull down must still load the five rows.
		AnsynHttpRequest.mHttpClient = null;
		pull(list, 400);
		waitFor(() -> rows(list) == 5);
	}

	@Test
	public void shareBoardsDeleteAndReportAFailedSave() throws Exception {
		// Board 03 built with true shows delete; its listener only flags the array so the click
		// can be checked.
		CustomShareBoard_03 board = new CustomShareBoard_03(RuntimeEnvironment.getApplication(), "11", StubServer.HOST + "/gone.png", true);
		final boolean[] deleted = new boolean[1];
		board.setDeleteListener(b -> deleted[0] = true);
		board.getContentView().findViewById(R.id.delete).performClick();
		assertTrue(deleted[0]);
		// The image URL names a file the stub server does not have, so saving must end in the
		// failure toast. ShadowToast.reset clears it so that the second board's toast must appear
		// anew.
		board.getContentView().findViewById(R.id.save_local).performClick();
		waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		new CustomShareBoard_02(RuntimeEnvironment.getApplication(), "11", StubServer.HOST + "/gone.png", false).getContentView().findViewById(R.id.save_local).performClick();
		waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBubbleDeclaredInALayoutTakesItsText() {
		// Built with an empty attribute set, as when inflated from a layout, the view must still
		// find its text view and set its text.
		Imagetv bubble = new Imagetv(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		bubble.setTextViewText("好看");
		assertEquals("好看", ((TextView) bubble.findViewById(R.id.ceshi_tv)).getText().toString());
	}
}
