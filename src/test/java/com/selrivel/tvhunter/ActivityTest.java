/*
 * Drives the activity features under Robolectric against the Host stub server: booking rows on the
 * home list, the activity and prize web pages, and the script bridges those pages call. Web pages
 * are checked through ShadowWebView's last loaded URL. Bridge calls are made by reflection on the
 * registered JavaScript interface objects, as a page script would make them. Several tests clear
 * the shared StaticHttpurl.re_* fields first, because the reward bridge writes them and later
 * assertions must see only this test's values. The fixture menu has four activities: row 0
 * upcoming, row 1 running, row 2 ended and row 3 already booked.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

public class ActivityTest extends Host {
	/**
	 * A bridge message whose reward field is itself a JSON string carrying uid, aid, gid, round
	 * and logid. Escaping it twice keeps the inner object intact as text.
	 */
	static final String REWARD = "{\"scan\":\"\",\"announce\":\"\",\"login\":\"\",\"reward\":\"{\\\"uid\\\":\\\"1\\\",\\\"aid\\\":\\\"1\\\",\\\"gid\\\":\\\"7\\\",\\\"round\\\":\\\"2\\\",\\\"logid\\\":\\\"1\\\"}\"}";

	private ListView homeList(Activity main) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.mlistview);
		// The list is loaded in the background, so the wait ends only once all four fixture rows
		// are in the adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		return list;
	}

	private String row(ListView list, int position, int id) {
		// A fresh view is built with no convertView, so the text always reflects the adapter's
		// current data, not a stale recycled row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private ShadowWebView web(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id));
	}

	/** Calls a page's script bridge as the page would, and lets the app act on it. */
	private void bridge(Activity a, int web, String name, String method, String message) throws Exception {
		Object js = web(a, web).getJavascriptInterface(name);
		// Looked up by name and one String argument, as the page script would call it.
		// setAccessible lets the call go through even when the interface class is not public.
		Method m = js.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(js, message);
		settle(200);
	}

	private Activity_Detail_Activity detail() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Detail_Activity.class);
		// uidbky in the content path is replaced by the user's uid when loaded, or left empty for
		// a guest, as the URL checks below show.
		i.putExtra("content", "activity/1/uidbky/title/");
		i.putExtra("title", "周末猜歌王");
		return launch(Activity_Detail_Activity.class, i);
	}

	@Test
	public void bookingFromTheHomeListIsKeptByTheServer() throws Exception {
		signIn("13800000001", "secret1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = homeList(main.get());
		assertEquals("即将开启", row(list, 0, R.id.activity_status_tv));
		assertEquals("预约", row(list, 0, R.id.activity_appointment_tv));
		assertEquals("活动进行中", row(list, 1, R.id.activity_status_tv));
		// A running activity hides its booking control instead of showing a label.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.activity_appointment).getVisibility());
		assertEquals("活动已结束", row(list, 2, R.id.activity_status_tv));
		assertEquals("取消预约", row(list, 3, R.id.activity_appointment_tv));

		// The image is tapped on a freshly built row view so its click listener is bound to row
		// 0's data.
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_appointment_img));
		waitFor(() -> row(list, 0, R.id.activity_appointment_tv).equals("取消预约"));
		assertNotNull(server.find("act_bookings", "act_id", "1"));
		// Pausing and resuming reloads the list, so the booked state must come back from the
		// server, not from memory.
		main.pause().resume();
		final ListView again = homeList(main.get());
		waitFor(() -> again.getAdapter() != null && row(again, 0, R.id.activity_appointment_tv).equals("取消预约"));

		tap(again.getAdapter().getView(0, null, again).findViewById(R.id.activity_appointment_img));
		waitFor(() -> row(again, 0, R.id.activity_appointment_tv).equals("预约"));
		assertNull(server.find("act_bookings", "act_id", "1"));
	}

	@Test
	public void guestBookingOpensTheLogin() throws Exception {
		MainActivity main = launch(MainActivity.class);
		ListView list = homeList(main);
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_appointment_img));
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());
		// A guest tap opens the login and sends no booking, leaving the table at its one seeded
		// row.
		assertEquals(1, server.table("act_bookings").size());
	}

	@Test
	public void refusedBookingToastsAndKeepsTheRow() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		ListView list = homeList(main);
		// Changing the stub's status for activity 1 makes its booking request come back refused.
		server.find("act_menu", "act_id", "1").addProperty("status", "1");
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.activity_appointment_img));
		waitFor(() -> "预约失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("预约", row(list, 0, R.id.activity_appointment_tv));
		assertNull(server.find("act_bookings", "act_id", "1"));
	}

	@Test
	public void homeRowOpensTheActivityPageAndBackStepsBack() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		ListView list = homeList(main);
		list.performItemClick(null, 0, 0);
		Activity_Detail_Activity page = follow(Activity_Detail_Activity.class);
		assertEquals("周末猜歌王", ((TextView) page.findViewById(R.id.activity_title_tv)).getText().toString());
		ShadowWebView web = web(page, R.id.activity_web);
		assertEquals("http://api-server.example/TVHunter/#/activity/1/1/title/", web.getLastLoadedUrl());

		// Two history entries make canGoBack true. The first back therefore steps the web view
		// back and resets the title to 活动 without closing the screen.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		web.pushEntryToHistory("http://api-server.example/TVHunter/#/winner/1/1/title/");
		tap(page.findViewById(R.id.back));
		assertEquals(1, web.getGoBackInvocations());
		assertEquals("活动", ((TextView) page.findViewById(R.id.activity_title_tv)).getText().toString());
		assertFalse(page.isFinishing());
		tap(page.findViewById(R.id.back));
		assertTrue(page.isFinishing());
	}

	@Test
	public void activityPageScriptOpensEachScreen() throws Exception {
		signIn("13800000001", "secret1");
		// Cleared so the assertions below see only values that this test's bridge messages set.
		StaticHttpurl.re_uid = StaticHttpurl.re_aid = StaticHttpurl.re_gid = StaticHttpurl.re_round = StaticHttpurl.re_logid = null;
		Activity_Detail_Activity page = detail();
		// The scan value gosann opens the video screen and clears shake_main.
		bridge(page, R.id.activity_web, "ActivityJS", "Activitytitle", "{\"scan\":\"gosann\"}");
		assertEquals(Video_Discate_Activity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(StaticHttpurl.shake_main);
		bridge(page, R.id.activity_web, "ActivityJS", "Activitytitle", "{\"scan\":\"\",\"announce\":\"\",\"login\":\"gologin\"}");
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());
		// The reward message opens the reward screen and copies its fields into the re_* statics.
		bridge(page, R.id.activity_web, "ActivityJS", "Activitytitle", REWARD);
		assertEquals(Reward_Activity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1", StaticHttpurl.re_uid);
		assertEquals("7", StaticHttpurl.re_gid);
		assertEquals("2", StaticHttpurl.re_round);
		assertEquals("1", StaticHttpurl.re_aid);
		// The announce message opens its screen and also closes this page.
		bridge(page, R.id.activity_web, "ActivityJS", "Activitytitle", "{\"scan\":\"\",\"announce\":\"announce\"}");
		assertEquals(Announce_Activity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void prizeClaimLoadsItsFormAndItsScriptOpensTheAddressScreens() throws Exception {
		signIn("13800000001", "secret1");
		StaticHttpurl.re_uid = StaticHttpurl.re_aid = StaticHttpurl.re_gid = StaticHttpurl.re_round = StaticHttpurl.re_logid = null;
		Spoils_Activity spoils = launch(Spoils_Activity.class);
		bridge(spoils, R.id.spoils_web, "ActivityJS", "Activitytitle", REWARD);
		// The prize screen also copies logid, which the activity page's assertions above do not
		// check.
		assertEquals("1", StaticHttpurl.re_logid);
		Reward_Activity claim = follow(Reward_Activity.class);
		assertEquals("http://api-server.example/TVHunter/#/rewardform/1/7/2/bkyrewardform1/1//title/", web(claim, R.id.reward_web).getLastLoadedUrl());
		// change closes the form and opens address management. Picking row 1 there reopens the
		// form with a different form path.
		bridge(claim, R.id.reward_web, "RewardJS", "reward", "change");
		assertTrue(claim.isFinishing());
		Reward_Manage_Address_Activity pick = follow(Reward_Manage_Address_Activity.class);
		runPromet(pick);
		ListView list = (ListView) pick.findViewById(R.id.manadd_list);
		list.performItemClick(null, 1, 1);
		Reward_Activity back = follow(Reward_Activity.class);
		assertEquals("http://api-server.example/TVHunter/#/rewardform/1/7/2/bkyrewardform2/1//title/", web(back, R.id.reward_web).getLastLoadedUrl());

		// add opens the address editor with new_or_change "0".
		bridge(back, R.id.reward_web, "RewardJS", "reward", "add");
		Intent add = nextStarted();
		assertEquals(Reward_Change_Address_Activity.class.getName(), add.getComponent().getClassName());
		assertEquals("0", add.getStringExtra("new_or_change"));
		Reward_Activity last = launch(Reward_Activity.class);
		bridge(last, R.id.reward_web, "RewardJS", "reward", "goorderman");
		assertTrue(last.isFinishing());
	}

	@Test
	public void myPrizesMarksTheOrdersSeenAndLoadsTheOrderPage() throws Exception {
		signIn("13800000001", "secret1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		final View badge = main.get().findViewById(R.id.spoils_point);
		// The badge appears only while an unseen prize exists.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		tap(main.get().findViewById(R.id.spoils));
		Spoils_Activity spoils = follow(Spoils_Activity.class);
		waitFor(() -> server.find("act_prizes", "logid", "1").get("seen").getAsString().equals("1"));
		assertEquals("http://api-server.example/TVHunter/#/orderman/1/" + StaticHttpurl.csrfToken + "/title/", web(spoils, R.id.spoils_web).getLastLoadedUrl());

		// The log size before resuming is recorded, so only requests made after the resume are
		// searched for getOrderState.
		int before = server.log.size();
		main.pause().resume();
		waitFor(() -> server.log.stream().skip(before).anyMatch(l -> l.contains("getOrderState")));
		settle(300);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void bridgeMessagesThatCannotBeParsedChangeNothing() throws Exception {
		signIn("13800000001", "secret1");
		StaticHttpurl.re_uid = StaticHttpurl.re_aid = StaticHttpurl.re_gid = StaticHttpurl.re_round = StaticHttpurl.re_logid = null;
		Activity_Detail_Activity page = detail();
		// Text that is not JSON, a reward with only uid, and a reward without logid must each
		// start nothing and set no logid.
		bridge(page, R.id.activity_web, "ActivityJS", "Activitytitle", "not json");
		bridge(page, R.id.activity_web, "ActivityJS", "Activitytitle", "{\"scan\":\"\",\"announce\":\"\",\"login\":\"\",\"reward\":\"{\\\"uid\\\":\\\"1\\\"}\"}");
		Spoils_Activity spoils = launch(Spoils_Activity.class);
		waitFor(() -> server.find("act_prizes", "logid", "1").get("seen").getAsString().equals("1"));
		bridge(spoils, R.id.spoils_web, "ActivityJS", "Activitytitle", "{\"reward\":\"{\\\"uid\\\":\\\"1\\\",\\\"aid\\\":\\\"1\\\",\\\"gid\\\":\\\"7\\\",\\\"round\\\":\\\"2\\\"}\"}");
		assertNull(nextStarted());
		assertNull(StaticHttpurl.re_logid);
		assertFalse(page.isFinishing());
	}

	@Test
	public void bookingOneRowAndCancellingAnotherBeforeTheRepliesUpdatesEachRow() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		ListView list = homeList(main);
		// Both taps go out before either reply arrives. Each row must still end up matching its
		// own reply, booked for row 0 and unbooked for row 3.
		list.getAdapter().getView(0, null, list).findViewById(R.id.activity_appointment_img).performClick();
		list.getAdapter().getView(3, null, list).findViewById(R.id.activity_appointment_img).performClick();
		waitFor(() -> server.find("act_bookings", "act_id", "1") != null && server.find("act_bookings", "act_id", "4") == null);
		settle(300);
		assertEquals("取消预约", row(list, 0, R.id.activity_appointment_tv));
		assertEquals("预约", row(list, 3, R.id.activity_appointment_tv));
	}

	@Test
	public void aGuestWhoLogsInFromAnActivityPageSeesItAsTheUserOnReturn() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Detail_Activity.class);
		i.putExtra("content", "activity/1/uidbky/title/");
		i.putExtra("title", "周末猜歌王");
		ActivityController<Activity_Detail_Activity> page = Robolectric.buildActivity(Activity_Detail_Activity.class, i).setup();
		Intent j = new Intent(RuntimeEnvironment.getApplication(), Activity_Local_Activity.class);
		j.putExtra("content", "{\"url\":\"news\",\"param\":\"{\\\"tit\\\":\\\"资讯\\\"}\"}");
		ActivityController<Activity_Local_Activity> local = Robolectric.buildActivity(Activity_Local_Activity.class, j).setup();
		// As a guest, both pages load with the uid part empty; the local page's token part is
		// empty too.
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/activity/1//title/", web(page.get(), R.id.activity_web).getLastLoadedUrl());
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/news///title/", web(local.get(), R.id.activity_web).getLastLoadedUrl());
		signIn("13800000001", "secret1");
		// A full stop-and-restart cycle makes both pages reload with the signed-in uid, and the
		// local page also with StaticHttpurl.csrfToken.
		page.pause().stop().restart().start().resume();
		local.pause().stop().restart().start().resume();
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/activity/1/1/title/", web(page.get(), R.id.activity_web).getLastLoadedUrl());
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/news/1/" + StaticHttpurl.csrfToken + "/title/", web(local.get(), R.id.activity_web).getLastLoadedUrl());
	}
}
