/*
 * Covers start-up through Welcome, with the guide on first use and a remembered login later, along
 * with the main screen's drawer, bottom tabs, home list, points mall, offline behaviour and
 * request failures, and MenuLeftFragment in a bare host. A later start is staged by writing the
 * app's SharedPreferences before Welcome is launched. Offline cases set the ConnectivityManager's
 * active network to null. The stub server's log and tables show which requests went out and let a
 * test make a request fail or stall. Routes and statics changed by a test are put back in a
 * finally block.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrivel.stubserver.StubServer;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends Host {
	private Context app;

	@Before
	public void app() {
		app = RuntimeEnvironment.getApplication();
	}

	/** A later start, with a remembered login when mobile is not null. */
	private void laterStart(String mobile, String pass) {
		// commit() writes at once, so Welcome sees the flags when it is launched right after. The
		// isFirstUse flag set to false skips the guide, and ischeck with the saved name and
		// password makes Welcome log in.
		app.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
		if (mobile != null) {
			app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("ischeck", true)
					.putString("userName", mobile).putString("password", pass).commit();
		}
	}

	private MainActivity startedMain() throws Exception {
		// Waits for Welcome's hand-over, which can come after its start-up requests answer.
		Intent i = started();
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		return launch(MainActivity.class, i);
	}

	/** A tap as a person makes it, past the app's 500 ms double-tap guard. */
	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private String startedName() {
		// Assumes a screen was started; with none, nextStarted returns null and this throws.
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuideOnceThenTheMainScreen() throws Exception {
		// Clearing these first means the checks that follow prove Welcome fetched them during this
		// launch.
		StaticHttpurl.video_ip = null;
		StaticHttpurl.tip = null;
		launch(Welcome.class);
		Intent i = started();
		assertEquals(AndyViewPagerActivity.class.getName(), i.getComponent().getClassName());
		assertFalse(StaticHttpurl.csrfToken.isEmpty());
		assertEquals("api-server.example", StaticHttpurl.video_ip);
		assertEquals("把手机对准电视，识别正在播出的节目", StaticHttpurl.tip[0]);
		AndyViewPagerActivity guide = launch(AndyViewPagerActivity.class, i);
		View button = guide.findViewById(R.id.button);
		// The start button is hidden until the pager reaches index 3, the fourth page.
		assertEquals(View.GONE, button.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		assertEquals(View.VISIBLE, button.getVisibility());
		tap(button);
		assertTrue(guide.isFinishing());
		follow(MainActivity.class);

		// The guide run has cleared first use, so the second launch goes straight to the main
		// screen.
		launch(Welcome.class);
		startedMain();
	}

	@Test
	public void laterStartWithoutLoginIsAGuestOfferedTheLogin() throws Exception {
		laterStart(null, null);
		launch(Welcome.class);
		MainActivity main = startedMain();
		assertNull(StaticHttpurl.user);
		assertTrue(main.findViewById(R.id.login_tv).getVisibility() == View.VISIBLE);
		// A guest gets no menu_02, and both the avatar and the hero entry send the user to the
		// login screen.
		assertEquals(View.GONE, main.findViewById(R.id.menu_02).getVisibility());
		tap(main.findViewById(R.id.unlog_icon));
		assertEquals(UserLog_Activity.class.getName(), startedName());
		tap(main.findViewById(R.id.hero));
		assertEquals(UserLog_Activity.class.getName(), startedName());
	}

	@Test
	public void rememberedLoginShowsTheUserTheCoinsPopupThePointsAndTheBadge() throws Exception {
		laterStart("13800000001", "secret1");
		launch(Welcome.class);
		final MainActivity main = startedMain();
		assertEquals(1, StaticHttpurl.user.getUid());
		assertEquals("猎人小王", text(main.findViewById(R.id.name)));
		// The daily-login popup comes with the first login of the day and gives 5 coins.
		assertEquals("金币 +5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gold)).getText().toString());
		assertEquals("每日登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		waitFor(() -> text(main.findViewById(R.id.gold)).equals("金币：125"));
		waitFor(() -> main.findViewById(R.id.spoils_point).getVisibility() == View.VISIBLE);
		waitFor(() -> ((ImageView) main.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) main.findViewById(R.id.icon)).getDrawable()).getBitmap() != null);
		// Log entries take the form "METHOD path [parameter names]", so this line shows that the
		// avatar was fetched from the server.
		assertTrue(server.log.contains("GET /img/avatar1.png []"));
		assertEquals(View.GONE, main.findViewById(R.id.login_tv).getVisibility());

		// A second login that day brings no coins.
		int shown = ShadowDialog.getShownDialogs().size();
		launch(Welcome.class);
		startedMain();
		// An unchanged dialog count shows the second Welcome of the day popped up nothing.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aSavedPasswordThatTheServerRefusesLeavesAGuest() throws Exception {
		laterStart("13800000001", "wrong");
		launch(Welcome.class);
		MainActivity main = startedMain();
		assertNull(StaticHttpurl.user);
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_tv).getVisibility());
	}

	@Test
	public void withNoNetworkTheMainScreenOpensAndAControlShowsTheNetworkError() throws Exception {
		laterStart("13800000001", "secret1");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(Welcome.class);
		// With no network, Welcome's hand-over is already queued when launch returns, so no wait
		// is needed.
		MainActivity main = launch(MainActivity.class, nextStarted());
		assertNull(StaticHttpurl.user);
		tap(main.findViewById(R.id.search_icon));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog with a positive button replaces the search screen, and with an empty server
		// log this shows that no request was tried.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
		assertNull(nextStarted());
		assertTrue(server.log.isEmpty());
	}

	@Test
	public void homeTabListsTheActivitiesAndOpensARowTheScanAndTheMessages() throws Exception {
		signIn("13800000001", "secret1");
		// Built step by step without visible() so the tips view can be checked before the screen
		// is shown.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
		View tips = c.get().findViewById(R.id.tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		MainActivity main = c.visible().get();
		// Moves the looper clock 6 s on, long enough for the tips to hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, tips.getVisibility());
		final ListView list = (ListView) main.findViewById(R.id.mlistview);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertEquals(4, adapter.getCount());
		assertTrue(server.log.contains("GET /activity/api/menu [uid]"));
		View row = adapter.getView(1, null, list);
		assertEquals("看春晚抢红包", text(row.findViewById(R.id.activity_title)));
		assertEquals("活动进行中", text(row.findViewById(R.id.activity_status_tv)));
		list.performItemClick(row, 1, 1);
		Intent detail = nextStarted();
		assertEquals(Activity_Detail_Activity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets a path built from the row's activity id, here 2, not a full URL.
		assertEquals("activity/2/uidbky/title/", detail.getStringExtra("content"));
		assertEquals("看春晚抢红包", detail.getStringExtra("title"));

		final View blasts = main.findViewById(R.id.blasts);
		// The messages icon switches to its "new" drawable once the unread check answers.
		waitFor(() -> shadowOf(blasts.getBackground()).getCreatedFromResId() == R.drawable.letter_icon_blasts_new);
		tap(main.findViewById(R.id.scan_01));
		assertEquals(Video_Discate_Activity.class.getName(), startedName());
	}

	@Test
	public void withNoNetworkTheHomeListComesFromTheCache() throws Exception {
		// The online run fills the cache that the offline launch below reads.
		final MainActivity online = launch(MainActivity.class);
		waitFor(() -> ((ListView) online.findViewById(R.id.mlistview)).getAdapter() != null);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.log.clear();
		MainActivity offline = launch(MainActivity.class);
		// Four rows with an empty log show the list came from the cache and no request was sent.
		assertEquals(4, ((ListView) offline.findViewById(R.id.mlistview)).getAdapter().getCount());
		assertTrue(server.log.isEmpty());
	}

	@Test
	public void drawerOpensAndEachItemOpensItsScreen() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		assertFalse(main.findViewById(R.id.spoils).isShown());
		tap(main.findViewById(R.id.imageButton1));
		// The drawer opens with an animation, so the looper clock moves 1 s on before spoils
		// counts as shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(main.findViewById(R.id.spoils).isShown());

		// Parallel arrays: the control at each index must open the screen at the same index, and
		// each check takes that screen's intent off the queue.
		int[] items = { R.id.menu_01, R.id.spoils, R.id.hunter, R.id.hero, R.id.setting, R.id.channel, R.id.my_blasts_ll, R.id.letter };
		Class<?>[] screens = { User_Information_Activity.class, Spoils_Activity.class, Hunter_Activity.class, Hero_Activity.class,
				Sys_Set_Activity.class, Channel_Activity.class, My_Blasts_Activity.class, Information_01_Activity.class };
		for (int n = 0; n < items.length; n++) {
			tap(main.findViewById(items[n]));
			assertEquals(screens[n].getName(), startedName());
		}
		tap(main.findViewById(R.id.blasts));
		assertEquals(Information_01_Activity.class.getName(), startedName());
		tap(main.findViewById(R.id.exchange));
		// The drawer's exchange entry starts a request screen for a result, with the mall URL for
		// uid 1 as an extra.
		Intent mall = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(StaticHttpurl.duiba + "?uid=1", mall.getStringExtra("url"));
	}

	@Test
	public void pointsMallOpensTheServersMallPage() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		tap(main.findViewById(R.id.exchange_ll));
		runPromet(main);
		Intent credit = nextStarted();
		assertEquals(CreditActivity.class.getName(), credit.getComponent().getClassName());
		// The mall screen gets the server's mall URL for the user, together with the bar and title
		// colours.
		assertEquals(StubServer.HOST + "/duiba/mall?uid=1", credit.getStringExtra("url"));
		assertEquals("#fbfafc", credit.getStringExtra("navColor"));
		assertEquals("#666666", credit.getStringExtra("titleColor"));
	}

	@Test
	public void aGuestReachesThePointsMallAfterTheLogin() throws Exception {
		MainActivity main = launch(MainActivity.class);
		tap(main.findViewById(R.id.exchange_ll));
		// A guest's mall tap sets goduiba_tag so that the login can carry on to the mall.
		assertTrue(StaticHttpurl.goduiba_tag);
		UserLog_Activity login = follow(UserLog_Activity.class);
		((EditText) login.findViewById(R.id.et_name)).setText("13800000002");
		((EditText) login.findViewById(R.id.et_pws)).setText("secret2");
		tap(login.findViewById(R.id.login));
		// The login screen starts two request screens in turn, the login and then the mall; the
		// URL for uid 2 shows the mall was opened for the user who just logged in.
		runPromet(login);
		runPromet(login);
		Intent credit = nextStarted();
		assertEquals(CreditActivity.class.getName(), credit.getComponent().getClassName());
		assertEquals(StubServer.HOST + "/duiba/mall?uid=2", credit.getStringExtra("url"));
	}

	@Test
	public void bottomTabsSwitchTheContentAndColourTheSelectedLabel() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// on is the label colour of the selected tab and off that of the others.
		int on = main.getResources().getColor(R.color.tv_color_30), off = main.getResources().getColor(R.color.tv_color_29);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_04_Activity);
		tap(main.findViewById(R.id.blasts_ll));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof F_Blasts_Activity);
		assertEquals(on, ((TextView) main.findViewById(R.id.blasts_name)).getCurrentTextColor());
		assertEquals(off, ((TextView) main.findViewById(R.id.activity_name)).getCurrentTextColor());
		tap(main.findViewById(R.id.same_ll));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Frag_03_Activity);
		assertEquals(on, ((TextView) main.findViewById(R.id.same_name)).getCurrentTextColor());
		assertEquals(off, ((TextView) main.findViewById(R.id.blasts_name)).getCurrentTextColor());
		tap(main.findViewById(R.id.search_icon));
		assertEquals(Video_Discate_Activity.class.getName(), startedName());
	}

	@Test
	public void onePressOnBackToastsAndStays() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// Waits past the double-tap guard so that this press counts as the first.
		Thread.sleep(510);
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void channelsShowTheUsersChannels() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		tap(main.findViewById(R.id.channel));
		Channel_Activity channels = follow(Channel_Activity.class);
		runPromet(channels);
		ListAdapter grid = ((GridView) channels.findViewById(R.id.discate_failed_gridview)).getAdapter();
		assertEquals(2, grid.getCount());
		assertEquals("浙江卫视", text(grid.getView(1, null, null).findViewById(R.id.scan_gridview_tv)));
		tap(channels.findViewById(R.id.back));
		assertTrue(channels.isFinishing());
	}

	@Test
	public void heroAndHunterLoadTheirPages() throws Exception {
		signIn("13800000001", "secret1");
		// A fixed token makes the hero and hunter URLs predictable: weburl, the page path, uid 1,
		// the token and "title/".
		StaticHttpurl.csrfToken = "t0k";
		MainActivity main = launch(MainActivity.class);
		tap(main.findViewById(R.id.hero));
		Hero_Activity hero = follow(Hero_Activity.class);
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/hero/1/t0k/title/", shadowOf((WebView) hero.findViewById(R.id.hero_web)).getLastLoadedUrl());
		tap(main.findViewById(R.id.hunter));
		Hunter_Activity hunter = follow(Hunter_Activity.class);
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/hunter/1/t0k/title/", shadowOf((WebView) hunter.findViewById(R.id.hunter_web)).getLastLoadedUrl());
		tap(hunter.findViewById(R.id.back));
		assertTrue(hunter.isFinishing());
	}

	@Test
	public void aFailedRequestShowsTheLoadingAnimationThenToastsAndReturnsNothing() throws Exception {
		signIn("13800000001", "secret1");
		// With the user's row gone, the mall request fails on the server side.
		server.table("users").remove(server.find("users", "uid", "1"));
		MainActivity main = launch(MainActivity.class);
		tap(main.findViewById(R.id.exchange_ll));
		PrometActivity p = runPromet(main);
		assertTrue(p.findViewById(R.id.ll_prompt).getBackground() instanceof AnimationDrawable);
		assertEquals("失败", ShadowToast.getTextOfLatestToast());
		// A failed request returns a result intent with no json extra, so the caller opens
		// nothing.
		assertNull(shadowOf(p).getResultIntent().getStringExtra("json"));
		assertNull(nextStarted());
	}

	@Test
	public void aFailingOrSlowServerAtTheStartStillOpensTheNextScreen() throws Exception {
		// The original routes and the tips URL are kept so the finally block can put them back for
		// later tests.
		StubServer.Route config = server.routes.get("/api/site/config"), login = server.routes.get("/api/user/login");
		String tips = StaticHttpurl.tips;
		String[] token = new String[1];
		try {
			// Pointing tips at another port makes the start-up config request fail, yet the guide
			// still opens.
			StaticHttpurl.tips = "http://api-server.example:1/";
			launch(Welcome.class);
			assertEquals(AndyViewPagerActivity.class.getName(), started().getComponent().getClassName());
			StaticHttpurl.tips = tips;
			StaticHttpurl.csrfToken = "";
			laterStart("13800000001", "secret1");
			// The config reply is held back 2.5 s and the login answers "busy" instead of JSON;
			// the main screen must open all the same.
			server.route("/api/site/config", r -> { Thread.sleep(2500); return config.answer(r); });
			server.route("/api/user/login", r -> { token[0] = r.param("tv_hunter_token"); return "busy"; });
			launch(Welcome.class);
			startedMain();
			// csrfToken was emptied before this launch, so a non-empty token in the login request
			// shows the login carried a token obtained during this launch.
			assertFalse(token[0].isEmpty());
		} finally {
			StaticHttpurl.tips = tips;
			server.route("/api/site/config", config);
			server.route("/api/user/login", login);
		}
	}

	/** Hosts the drawer's menu fragment and counts the profile opens that it asks for. */
	public static class MenuHost extends FragmentActivity implements MenuLeftFragment.FOneBtnClickListener {
		/**
		 * Counts profile opens, so the test can see that a single tap asks for exactly one.
		 */
		int profile;

		public void onFOneBtnClick() {
			profile++;
		}
	}

	@Test
	public void menuFragmentShowsTheUnreadCountOpensTheProfileOnceAndOutlivesFailedPointReplies() throws Exception {
		signIn("13800000001", "secret1");
		ActivityController<MenuHost> c = Robolectric.buildActivity(MenuHost.class).setup();
		// The fragment is added to the bare host by hand, and executePendingTransactions runs the
		// add at once so getView is not null.
		MenuLeftFragment menu = new MenuLeftFragment();
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		final View v = menu.getView();
		waitFor(() -> text(v.findViewById(R.id.gold)).equals("金币：125"));
		assertEquals(View.VISIBLE, v.findViewById(R.id.poll_tv).getVisibility());
		// The unread count arrives with the points reply; the drawer test checks the same value on
		// the main screen.
		assertEquals("1", text(v.findViewById(R.id.poll_tv)));
		tap(v.findViewById(R.id.menu_01));
		assertEquals(1, c.get().profile);

		// A points reply without the count, then one that never comes.
		server.table("users").remove(server.find("users", "uid", "1"));
		server.log.clear();
		c.pause().resume();
		waitFor(() -> server.log.contains("GET /api/user/findpoint [uid]"));
		settle(300);
		assertEquals(View.GONE, v.findViewById(R.id.poll_tv).getVisibility());
		// The 200 ms socket timeout, with the server's monitor held while the resume's request
		// goes out, makes that request fail within the 600 ms settle; the host must still be
		// running afterwards.
		StaticHttpurl.client.getParams().setSoTimeout(200);
		synchronized (server) {
			c.pause().resume();
			settle(600);
		}
		assertFalse(c.get().isFinishing());
	}

	@Test
	public void drawerShowsTheUnreadCount() throws Exception {
		signIn("13800000001", "secret1");
		final MainActivity main = launch(MainActivity.class);
		// The badge is filled from the same points reply as the gold label, so the test waits for
		// that label first.
		waitFor(() -> text(main.findViewById(R.id.gold)).equals("金币：125"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.poll_tv).getVisibility());
		assertEquals("1", text(main.findViewById(R.id.poll_tv)));
	}
}
