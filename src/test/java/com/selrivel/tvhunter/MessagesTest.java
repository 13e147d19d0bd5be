/*
 * Drives the message screens under Robolectric against the test server: the hub's new-message
 * icon, the first user's message list, the detail screen, and single and bulk deletion with their
 * confirmation dialogs. Most tests start from list(), which signs in, opens the list screen and
 * lets its request finish before rows are read. Deletion tests then slide a row open with
 * synthetic touch events and answer the newest dialog through confirm(). Assertions check both the
 * adapter's rows and the server's tables, so a delete must change both.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class MessagesTest extends Host {

	/** Signs the first user in and opens the message list with its rows. */
	private Information_02_Activity list() throws Exception {
		// Sign-in comes before launch, so the screen's request is made for user "1", whose
		// messages the tests expect.
		signIn("13800000001", "secret1");
		Information_02_Activity a = launch(Information_02_Activity.class);
		runPromet(a);
		settle(50);
		return a;
	}

	private ListView rows(Information_02_Activity a) {
		return (ListView) a.findViewById(R.id.info_02_list);
	}

	private View find(View root, String text) {
		ArrayList<View> out = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string. The first match is
		// returned, or null when nothing matches.
		root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		return out.isEmpty() ? null : out.get(0);
	}

	private int icon(Information_01_Activity a) {
		// Compares the drawable resource id the background was built from, not its pixels, so the
		// new and plain icons can be told apart by R.drawable ids.
		return shadowOf(a.findViewById(R.id.info_icon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void hubShowsNewMessagesAndOpensTheList() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		tap(main.findViewById(R.id.blasts));
		final Information_01_Activity hub = follow(Information_01_Activity.class);
		// The new-message answer arrives off the main thread, so the icon is polled rather than
		// read once.
		waitFor(() -> icon(hub) == R.drawable.info_icon_new);
		tap(hub.findViewById(R.id.info_01_ll));
		// nextStarted only reads the intent the tap produced, so the list screen itself is never
		// launched here.
		assertEquals(Information_02_Activity.class.getName(), nextStarted().getComponent().getClassName());
		tap(hub.findViewById(R.id.back));
		assertTrue(hub.isFinishing());
	}

	@Test
	public void hubWithoutUnreadShowsThePlainIcon() throws Exception {
		signIn("13800000002", "secret2");
		Information_01_Activity hub = launch(Information_01_Activity.class);
		// Waiting for the request in the server log and then settling lets a late icon change
		// happen before the plain icon is asserted.
		waitFor(() -> server.log.contains("GET /api/message/hasNew [uid]"));
		settle(300);
		assertEquals(R.drawable.info_icon, icon(hub));
	}

	@Test
	public void listShowsTitleTimeAndReadState() throws Exception {
		Information_02_Activity a = list();
		ListView list = rows(a);
		assertEquals(3, list.getAdapter().getCount());
		// The second row is unread (its dot visible), while the first row's dot is hidden.
		View row = list.getChildAt(1);
		assertEquals("活动预约成功", ((TextView) row.findViewById(R.id.info_02_adp_title)).getText().toString());
		assertEquals("2015-03-05 18:30", ((TextView) row.findViewById(R.id.info_02_adp_data)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.info_point).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.info_point).getVisibility());
	}

	@Test
	public void emptyListShowsNoRows() throws Exception {
		// Drops every message of uid "1" before the screen loads, so its request gets back an
		// empty list.
		server.table("messages").asList().removeIf(m -> m.getAsJsonObject().get("uid").getAsString().equals("1"));
		Information_02_Activity a = list();
		assertEquals(0, rows(a).getAdapter().getCount());
	}

	@Test
	public void rowOpensTheMessage() throws Exception {
		Information_02_Activity a = list();
		ListView list = rows(a);
		// Clicks position 1 with id 1, the same row whose title and time the list test checks.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Information_03_Activity msg = follow(Information_03_Activity.class);
		assertEquals("活动预约成功", ((TextView) msg.findViewById(R.id.info_03_title_tv)).getText().toString());
		assertEquals("您预约的活动将在今晚八点开始。", ((TextView) msg.findViewById(R.id.info_03_tv)).getText().toString());
		tap(msg.findViewById(R.id.back));
		assertTrue(msg.isFinishing());
	}

	/** Swipes a row left as a finger would, and taps the delete item that shows. */
	private void swipeAndDelete(ListView list, int position) throws Exception {
		View row = list.getChildAt(position);
		// y is the row's vertical middle, so every event lands inside that row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger moves left from 300 to 20, 280 px in all, one step every 20 ms, then lifts at
		// t+100.
		float[] xs = {300, 280, 200, 20};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
		// A positive horizontal scroll proves the row slid open to show its delete item before
		// that item is tapped.
		assertTrue(row.getScrollX() > 0);
		find(row, "删除").performClick();
		settle(50);
	}

	private Dialog confirm(int button) throws Exception {
		// The latest dialog is the one the delete or delete-all tap just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		tap(d.findViewById(button));
		return d;
	}

	@Test
	public void deleteOneAsksThenRemovesTheRow() throws Exception {
		Information_02_Activity a = list();
		final ListView list = rows(a);
		swipeAndDelete(list, 0);
		// Cancelling first must leave all three rows; only the second swipe's confirm deletes.
		confirm(R.id.delete_single_cancle);
		assertEquals(3, list.getAdapter().getCount());
		swipeAndDelete(list, 0);
		confirm(R.id.delete_single_sure);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Message "1" was the first row. Once it is gone on the server, the former second row
		// moves to the top.
		assertNull(server.find("messages", "messageid", "1"));
		assertEquals("活动预约成功", ((TextView) list.getChildAt(0).findViewById(R.id.info_02_adp_title)).getText().toString());
	}

	@Test
	public void aSwipeBeforeTheDeleteAnswersKeepsItsRow() throws Exception {
		Information_02_Activity a = list();
		final ListView list = rows(a);
		// While this block holds the server object's monitor, the first delete's answer is held
		// back. The second swipe and its cancel therefore happen before the row is removed.
		synchronized (server) {
			swipeAndDelete(list, 0);
			confirm(R.id.delete_single_sure);
			swipeAndDelete(list, 2);
			confirm(R.id.delete_single_cancle);
		}
		waitFor(() -> list.getAdapter().getCount() == 2);
		settle(100);
		// After the answer, the two remaining rows are the former rows 1 and 2, so the cancelled
		// swipe on row 2 did not drop it.
		assertEquals("活动预约成功", ((TextView) list.getChildAt(0).findViewById(R.id.info_02_adp_title)).getText().toString());
		assertEquals("金币到账", ((TextView) list.getChildAt(1).findViewById(R.id.info_02_adp_title)).getText().toString());
	}

	@Test
	public void refusedDeleteKeepsTheRow() throws Exception {
		Information_02_Activity a = list();
		ListView list = rows(a);
		// The message is removed from the server first, so the delete the screen sends is refused.
		server.table("messages").remove(server.find("messages", "messageid", "1"));
		swipeAndDelete(list, 0);
		confirm(R.id.delete_single_sure);
		waitFor(() -> server.log.contains("POST /api/message/del [messageid]"));
		// After the request is logged, a settle gives a wrong removal time to show before the
		// count is checked.
		settle(300);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void deleteAllAsksThenEmptiesTheList() throws Exception {
		Information_02_Activity a = list();
		final ListView list = rows(a);
		tap(a.findViewById(R.id.delete_all));
		confirm(R.id.delete_all_cancle);
		assertEquals(3, list.getAdapter().getCount());
		tap(a.findViewById(R.id.delete_all));
		confirm(R.id.delete_all_sure);
		waitFor(() -> list.getAdapter().getCount() == 0);
		// None of uid "1"'s messages remain, and the single row left belongs to another user.
		assertNull(server.find("messages", "uid", "1"));
		assertEquals(1, server.table("messages").size());
	}
}
