/*
 * Robolectric tests of the settings screen and the screens it leads to: password change, feedback,
 * the about page with its update check, the about detail page and announcements. Each test either
 * signs in the fixed account or stays a guest, drives the screens by taps, then checks what the
 * app left behind. That means toasts, started intents, the static StaticHttpurl fields, the
 * userInfo preferences and the stub server's sessions, tables and request log. Server answers come
 * back off the main thread, so tests pass the screen to runPromet or poll with waitFor and settle
 * before asserting.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends Host {

	/** Taps a view after the app's 500 ms click gate has passed. */
	private Sys_Set_Activity settings() throws Exception {
		// Signs in the fixed account and launches the settings screen directly, without the main
		// screen, so tests that start here skip the navigation that settingsRowsOpenTheirScreens
		// covers.
		signIn("13800000001", "secret1");
		return launch(Sys_Set_Activity.class);
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		signIn("13800000001", "secret1");
		MainActivity main = launch(MainActivity.class);
		// Each row tap is checked only by the class name of the next started intent; the target
		// screens are never launched, so the settings screen stays in front for every later tap.
		tap(main.findViewById(R.id.setting));
		Sys_Set_Activity set = follow(Sys_Set_Activity.class);
		tap(set.findViewById(R.id.ch_pass_enter_ll));
		assertEquals(User_Personal_Setpass_Ori_Activity.class.getName(), nextStarted().getComponent().getClassName());
		tap(set.findViewById(R.id.feedback_enter_ll));
		assertEquals(Feedback_Activity.class.getName(), nextStarted().getComponent().getClassName());
		tap(set.findViewById(R.id.aboutus_enter_ll));
		assertEquals(About_Us_Activity.class.getName(), nextStarted().getComponent().getClassName());
		// Back starts no screen but closes this one, hence the isFinishing check.
		tap(set.findViewById(R.id.back));
		assertTrue(set.isFinishing());
	}

	@Test
	public void logoutEndsTheSessionAndLeavesAGuest() throws Exception {
		signIn("13800000001", "secret1");
		// The remembered login is written by hand so logout can be shown to clear it. The getter
		// defaults below (true for ischeck, null for password) make a removed key fail too, so
		// logout must write false and the empty string rather than delete the keys.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		prefs.edit().putString("userName", "13800000001").putString("password", "secret1").putBoolean("ischeck", true).commit();
		// Built as a controller rather than through launch so its lifecycle can be driven: stopped
		// while settings is in front, then restarted and resumed at the end so its guest state can
		// be checked.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		tap(main.get().findViewById(R.id.setting));
		Sys_Set_Activity set = follow(Sys_Set_Activity.class);
		main.pause().stop();
		tap(set.findViewById(R.id.logout_enter));
		runPromet(set);
		assertNull(StaticHttpurl.user);
		assertFalse(prefs.getBoolean("ischeck", true));
		assertEquals("", prefs.getString("password", null));
		// No session may still belong to uid 1, yet the app's own session must be the first key of
		// the server's sessions, so after logout the app goes on with a session of its own rather
		// than none.
		assertFalse(server.sessions.containsValue("1"));
		assertEquals(server.sessions.keySet().iterator().next(), StaticHttpurl.session);
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(set.isFinishing());
		main.restart().resume();
		// Gives the resumed main screen time to redraw; a guest must then see the unlogged icon
		// and the login prompt.
		settle(100);
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.unlog_icon).getVisibility());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.login_tv).getVisibility());
	}

	@Test
	public void refusedLogoutKeepsTheUser() throws Exception {
		Sys_Set_Activity set = settings();
		// With every server session gone, the logout request finds none and is refused. The app
		// must show the expired-login toast, keep StaticHttpurl.user and leave the settings screen
		// open.
		server.sessions.clear();
		tap(set.findViewById(R.id.logout_enter));
		runPromet(set);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNotNull(StaticHttpurl.user);
		assertFalse(set.isFinishing());
	}

	@Test
	public void feedbackIsStoredAndThanked() throws Exception {
		Sys_Set_Activity set = settings();
		tap(set.findViewById(R.id.feedback_enter_ll));
		Feedback_Activity fb = follow(Feedback_Activity.class);
		((EditText) fb.findViewById(R.id.feedback_edt)).setText("希望增加夜间模式");
		tap(fb.findViewById(R.id.feedback_enter));
		runPromet(fb);
		assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		// The comment is looked up by uid 1, the signed-in account, so this also proves the
		// feedback is filed under its sender.
		assertEquals("希望增加夜间模式", server.find("comments", "uid", "1").get("content").getAsString());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		signIn("13800000001", "secret1");
		Feedback_Activity fb = launch(Feedback_Activity.class);
		// With no text, the tap must stop at the empty-content toast: nothing is started for a
		// result and the comments table stays at zero rows.
		tap(fb.findViewById(R.id.feedback_enter));
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fb).getNextStartedActivityForResult());
		assertEquals(0, server.table("comments").size());
	}

	@Test
	public void aGuestsFeedbackOpensTheLogin() throws Exception {
		// No signIn, so the screen runs as a guest, and filled-in feedback leads to the login
		// screen instead of a request.
		Feedback_Activity fb = launch(Feedback_Activity.class);
		((EditText) fb.findViewById(R.id.feedback_edt)).setText("希望增加夜间模式");
		tap(fb.findViewById(R.id.feedback_enter));
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aboutOffersTheNewerVersionAndInstallsIt() throws Exception {
		Sys_Set_Activity set = settings();
		tap(set.findViewById(R.id.aboutus_enter_ll));
		final About_Us_Activity about = follow(About_Us_Activity.class);
		// The installed version shows at once, but the update state comes only after the check
		// request answers, hence the wait for the has-update text.
		assertEquals("1.0", text(about, R.id.about_us_tv_version));
		waitFor(() -> text(about, R.id.about_us_tv_04).equals("有更新"));
		tap(about.findViewById(R.id.about_us_ll_02));
		// The first dialog offers the update, and its positive button starts the download. The
		// progress dialog is taken as the latest dialog after a short settle, before the install
		// intent arrives.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(50);
		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		final Intent[] install = new Intent[1];
		// A lambda cannot assign a local, so the intent it finds is kept in a one-element array;
		// polling stops at the first started intent, which must be the install.
		waitFor(() -> (install[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file that the install intent points to must hold exactly the bytes the server sent
		// for the new package, and the download dialog's bar must end at 100.
		assertEquals("apk tvhunter_2.apk version 2", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_progress)).getProgress());
	}

	@Test
	public void aboutShowsTheSameVersionIsCurrent() throws Exception {
		// With the server's android version set to 1, the same as installed, the status must read
		// up to date and the update row must be disabled.
		server.data.getAsJsonObject("android").addProperty("version", "1");
		final About_Us_Activity about = launch(About_Us_Activity.class);
		waitFor(() -> text(about, R.id.about_us_tv_04).equals("已是最新版本"));
		assertFalse(about.findViewById(R.id.about_us_ll_02).isEnabled());
	}

	@Test
	public void failedUpdateCheckOffersNothing() throws Exception {
		// Without the android entry the check request is still sent, as the server log shows.
		// After 300 ms the status text stays empty, and the update row only toasts that the app is
		// current, opening no dialog.
		server.data.remove("android");
		About_Us_Activity about = launch(About_Us_Activity.class);
		waitFor(() -> server.log.contains("GET /api/user/checkAndroid []"));
		settle(300);
		assertEquals("", text(about, R.id.about_us_tv_04));
		tap(about.findViewById(R.id.about_us_ll_02));
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutRowOpensItsPage() throws Exception {
		About_Us_Activity about = launch(About_Us_Activity.class);
		tap(about.findViewById(R.id.about_us_tv04));
		About_Us_Detail_02_Activity page = follow(About_Us_Detail_02_Activity.class);
		// The detail page loads a fixed HTML file under StaticHttpurl.weburl.
		assertEquals(StaticHttpurl.weburl + "about_us_detail_02.html",
				shadowOf((WebView) page.findViewById(R.id.about_us_detail_02_web)).getLastLoadedUrl());
		tap(page.findViewById(R.id.back));
		assertTrue(page.isFinishing());
	}

	@Test
	public void announcementLoadsTheUsersPage() throws Exception {
		signIn("13800000001", "secret1");
		// The token must be set before launch: the announcement URL is built at launch from the
		// user's uid, 1, and StaticHttpurl.csrfToken.
		StaticHttpurl.csrfToken = "tok123";
		Announce_Activity a = launch(Announce_Activity.class);
		assertEquals(StaticHttpurl.weburl + "TVHunter/#/announce/1/tok123/title/",
				shadowOf((WebView) a.findViewById(R.id.announce_web)).getLastLoadedUrl());
		tap(a.findViewById(R.id.back));
		assertTrue(a.isFinishing());
	}
}
