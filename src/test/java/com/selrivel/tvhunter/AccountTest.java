/*
 * Drives the account screens end to end under Robolectric against the stub server that Host
 * exposes as server. The server's users, smscodes and mailcodes tables are read back to check what
 * each flow stored. Each test launches a screen, types into fields and taps controls. Controls
 * that call the server go through ask, which also runs the request screen. Tests then assert the
 * latest toast or coin popup, the shared StaticHttpurl.user, SharedPreferences and the stored
 * rows. Fixture users uid 1 and uid 2 sign in with known mobiles and passwords. Steps within a
 * test build on one another, so their order matters.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrivel.stubserver.StubServer;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

/** The account: login (own, QQ, Weibo, WeChat), registration, the forgotten password, the profile and its changes. */
public class AccountTest extends Host {

	/** Taps a view after the app's 500 ms click gate has passed. */
	private void tap(Activity a, int id) throws Exception {
		// The id is resolved on the given screen, so it must belong to that screen's current
		// layout or findViewById returns null.
		tap(a.findViewById(id));
	}

	/** Taps a control that asks the server through the request screen, and hands the answer back. */
	private void ask(Activity a, int id) throws Exception {
		tap(a, id);
		runPromet(a);
	}

	/**
	 * setText replaces the whole field, so a retried field holds only the new value. The retry
	 * steps in these tests rely on that, and no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		// Only the newest toast is returned, so a check made after several actions sees just the
		// last message.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String gold() {
		// Reads the newest dialog, which must be the popup built by SetupActivity.gold_dialog.
		// That popup fills gold with the prefix plus points and message with the reason, so the
		// joined text reads like "金币 +50 注册成功".
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(R.id.gold)).getText() + " " + ((TextView) d.findViewById(R.id.message)).getText();
	}

	/** The coins popup shows, and the screen closes when its timer ends. */
	private static void coinsThenClose(Activity a, String coins) {
		assertEquals(coins, gold());
		// Advances main-looper time by 3 s, past the 1500 ms delay that closes the coin popup, so
		// delayed work has run before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(a.isFinishing());
	}

	private String code(String table, String key, String to) {
		// find returns null when no row matches, as the booking checks in ActivityTest assert, so
		// this throws NullPointerException if the code was never issued.
		return server.find(table, key, to).get("code").getAsString();
	}

	private JsonObject stored(int uid) {
		// Concatenation turns the int uid into the String key that find compares against.
		return server.find("users", "uid", "" + uid);
	}

	private UserLog_Activity login(String name, String pass) throws Exception {
		// Each call launches a new login screen, so a later login in the same test never reuses
		// the earlier screen's fields.
		UserLog_Activity log = launch(UserLog_Activity.class);
		type(log, R.id.et_name, name);
		type(log, R.id.et_pws, pass);
		ask(log, R.id.login);
		return log;
	}

	/** Signs a new user up through QQ on the login screen. */
	private UserLog_Activity signUpWithQQ() throws Exception {
		UserLog_Activity log = launch(UserLog_Activity.class);
		// ask runs one request round, and the extra runPromet below runs a second. Callers assert
		// a stored QQ profile and paid coins, which need both rounds.
		ask(log, R.id.tencent_login);
		runPromet(log);
		return log;
	}

	@Test
	public void ownLoginShowsTheServersRefusalThenSavesTheUserAndCloses() throws Exception {
		UserLog_Activity log = login("13800000001", "nope");
		// A refused password must leave no current user and keep the screen open for another try.
		assertEquals("密码错误", toast());
		assertNull(StaticHttpurl.user);
		assertFalse(log.isFinishing());
		// Only the password is retyped; the name from the failed attempt stays in its field.
		type(log, R.id.et_pws, "secret1");
		ask(log, R.id.login);
		assertEquals("登录成功", toast());
		assertEquals(1, StaticHttpurl.user.getUid());
		// The typed password is saved under the key password in the userInfo preferences.
		assertEquals("secret1", log.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", null));
		assertTrue(log.isFinishing());
	}

	@Test
	public void firstQQLoginSendsTheQQProfileAndPaysCoins() throws Exception {
		UserLog_Activity log = signUpWithQQ();
		// The token supplies the openid, nickname and figureurl_qq_2 values the login used, so the
		// stored row can be matched against them.
		QQToken qq = new QQToken(log);
		JsonObject user = server.find("users", "qq_openid", qq.get("openid"));
		assertEquals(qq.get("nickname"), user.get("name").getAsString());
		assertEquals(qq.get("figureurl_qq_2"), StaticHttpurl.user.getIcon());
		assertEquals(user.get("uid").getAsInt(), StaticHttpurl.user.getUid());
		// A first QQ sign-in registers the account and pays 700 coins.
		assertEquals("金币 +700 第三方注册成功", gold());
		assertTrue(log.isFinishing());
	}

	@Test
	public void weiboAndWeChatLoginThroughPlatLogin() throws Exception {
		UserLog_Activity log = launch(UserLog_Activity.class);
		ask(log, R.id.sina_login);
		assertEquals("登录成功", toast());
		// The Weibo uid saved in the sina_weibo preferences is the key that links the stored row
		// to this sign-in.
		String weibo = log.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE).getString("uid", null);
		assertEquals("true", server.find("users", "weibo_openid", weibo).get("weibo").getAsString());
		assertEquals("true", StaticHttpurl.user.getWeibo());

		log = launch(UserLog_Activity.class);
		ask(log, R.id.weixin_login);
		// WeChat needs one more request round than Weibo before the user is set.
		runPromet(log);
		String nickname = log.getSharedPreferences("umeng_weixin", Context.MODE_PRIVATE).getString("nickname", null);
		assertEquals(nickname, StaticHttpurl.user.getName());
		assertEquals(nickname, stored(StaticHttpurl.user.getUid()).get("name").getAsString());
		assertTrue(log.isFinishing());
	}

	@Test
	public void cancelledSignInsLeaveAGuest() throws Exception {
		UserLog_Activity log = launch(UserLog_Activity.class);
		// Each nextAnswer is set before its tap so that platform's next sign-in callback reports a
		// cancel. Each platform answers with its own toast.
		Tencent.nextAnswer = "cancel";
		tap(log, R.id.tencent_login);
		assertEquals("onCancel: ", toast());
		LoginButton.nextAnswer = "cancel";
		tap(log, R.id.sina_login);
		assertEquals("8888888", toast());
		UMSocialService.nextAnswer = "cancel";
		tap(log, R.id.weixin_login);
		assertEquals("授权取消", toast());
		// A cancel must not start any screen for a result, and must leave the guest state
		// untouched.
		assertNull(shadowOf(log).getNextStartedActivityForResult());
		assertNull(StaticHttpurl.user);
		assertFalse(log.isFinishing());
	}

	@Test
	public void registrationRefusesATakenNumberAWrongCodeAndAShortPasswordThenLogsTheNewUserIn() throws Exception {
		tap(launch(UserLog_Activity.class), R.id.regiest_free);
		UserRegistra_Activity reg = follow(UserRegistra_Activity.class);
		type(reg, R.id.et_phone, "13800000001");
		ask(reg, R.id.get_captcha);
		assertEquals("该手机号已注册", toast());
		type(reg, R.id.et_phone, "13912345678");
		ask(reg, R.id.get_captcha);
		assertEquals("发送成功，请等待！", toast());
		// Once a code is sent, both the resend and next buttons are disabled.
		assertFalse(reg.findViewById(R.id.get_captcha).isEnabled());
		assertFalse(reg.findViewById(R.id.next).isEnabled());
		String code = code("smscodes", "mobile", "13912345678");
		// Types a code guaranteed to differ from the real one: if the server issued "000000" this
		// types "111111", otherwise "000000".
		type(reg, R.id.et_captcha, code.equals("000000") ? "111111" : "000000");
		ask(reg, R.id.next);
		assertEquals("验证码错误", toast());
		// A wrong code must not advance to the password screen.
		assertNull(nextStarted());
		type(reg, R.id.et_captcha, code);
		ask(reg, R.id.next);
		UserRegistra_Setpass_Activity set = follow(UserRegistra_Setpass_Activity.class);
		type(set, R.id.passedit, "12345");
		// A five-character password is refused on the device before any request, hence a plain tap
		// rather than ask.
		tap(set, R.id.sure);
		assertEquals("密码格式异常，请重新输入！", toast());
		type(set, R.id.passedit, "hunter88");
		ask(set, R.id.sure);
		coinsThenClose(set, "金币 +50 注册成功");
		assertEquals("13912345678", StaticHttpurl.user.getMobile());
		// The stub keeps the password exactly as typed, so this also checks it was sent unaltered.
		assertEquals("hunter88", server.find("users", "mobile", "13912345678").get("pass").getAsString());
		// After registering, the mobile number is saved as userName for the next login.
		assertEquals("13912345678", set.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userName", null));
	}

	@Test
	public void aNewUserWhoCameForThePointsMallReachesItAfterRegistering() throws Exception {
		// Seeds an already validated code, so the password screen can be launched directly and the
		// SMS steps skipped.
		server.table("smscodes").add(StubServer.obj("mobile", "13912345678", "code", "123456", "validated", true));
		// goduiba_tag marks a user who arrived from the points mall, which should send them there
		// once registered.
		StaticHttpurl.goduiba_tag = true;
		UserRegistra_Setpass_Activity set = launch(UserRegistra_Setpass_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserRegistra_Setpass_Activity.class).putExtra("phone", "13912345678").putExtra("type", "registra"));
		type(set, R.id.passedit, "hunter88");
		ask(set, R.id.sure);
		// The 3 s advance lets the coin popup close. Another request round then precedes the mall
		// launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		runPromet(set);
		Intent credit = nextStarted();
		assertEquals(CreditActivity.class.getName(), credit.getComponent().getClassName());
		// The mall address is the stub host, the duiba mall path and the new user's uid.
		assertEquals(StubServer.HOST + "/duiba/mall?uid=" + StaticHttpurl.user.getUid(), credit.getStringExtra("url"));
	}

	@Test
	public void forgottenPasswordBySmsSetsANewOne() throws Exception {
		tap(launch(UserLog_Activity.class), R.id.forgot_pass);
		Forget_Password_Activity forget = follow(Forget_Password_Activity.class);
		type(forget, R.id.mailedt, "13800000001");
		ask(forget, R.id.sendmail);
		assertEquals("发送成功，请等待！", toast());
		ResetPass_Activity reset = follow(ResetPass_Activity.class);
		type(reset, R.id.init_pass, code("smscodes", "mobile", "13800000001"));
		type(reset, R.id.new_pass, "fresh88");
		type(reset, R.id.new_pass_again, "fresh88");
		ask(reset, R.id.submit);
		follow(UserLog_Activity.class);
		// After the reset, the old password must be refused and only the new one accepted.
		login("13800000001", "secret1");
		assertEquals("密码错误", toast());
		login("13800000001", "fresh88");
		assertEquals("登录成功", toast());
	}

	@Test
	public void aResetPasswordBySmsIsPostedAsTyped() throws Exception {
		Forget_Password_Activity forget = launch(Forget_Password_Activity.class);
		type(forget, R.id.mailedt, "13800000001");
		ask(forget, R.id.sendmail);
		ResetPass_Activity reset = follow(ResetPass_Activity.class);
		type(reset, R.id.init_pass, code("smscodes", "mobile", "13800000001"));
		// The characters +, & and # would be changed or cut off in a form body or query unless
		// escaped, so finding them stored intact shows the value was encoded.
		type(reset, R.id.new_pass, "a+b&c#88");
		type(reset, R.id.new_pass_again, "a+b&c#88");
		ask(reset, R.id.submit);
		assertEquals("a+b&c#88", stored(1).get("pass").getAsString());
		assertTrue(server.log.stream().anyMatch(l -> l.startsWith("POST /api/user/updatepassword")));
	}

	@Test
	public void forgottenPasswordByMailChecksThePasswordsAndTheCode() throws Exception {
		Forget_Password_Activity forget = launch(Forget_Password_Activity.class);
		type(forget, R.id.mailedt, "wang@example.com");
		ask(forget, R.id.sendmail);
		ResetPass_Activity reset = follow(ResetPass_Activity.class);
		type(reset, R.id.new_pass, "fresh88");
		type(reset, R.id.new_pass_again, "fresh89");
		// Two different new passwords are caught on the device, so no request is made.
		tap(reset, R.id.submit);
		assertEquals("两次密码不一致", toast());
		type(reset, R.id.new_pass_again, "fresh88");
		// With the passwords matching but the code field empty, the server refuses the code.
		ask(reset, R.id.submit);
		assertEquals("验证码错误", toast());
		type(reset, R.id.init_pass, code("mailcodes", "mail", "wang@example.com"));
		ask(reset, R.id.submit);
		assertEquals(UserLog_Activity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("fresh88", stored(1).get("pass").getAsString());
	}

	/**
	 * The controller is kept so a test can pause and resume the same profile screen to make it
	 * re-read the current user.
	 */
	private ActivityController<User_Information_Activity> profile;

	private User_Information_Activity profile() {
		// setup runs create, start and resume. Idling the main looper then drains any work those
		// posted.
		profile = Robolectric.buildActivity(User_Information_Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return profile.get();
	}

	/** Picks a row of the list dialog that the profile shows. */
	private static void pick(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileShowsTheUserAndSavesSexZoneAndBirthday() throws Exception {
		signIn("13800000001", "secret1");
		User_Information_Activity p = profile();
		// Unbound QQ and Weibo both show 未绑定, and the zone shows two parts joined by a hyphen.
		assertEquals("猎人小王 13800000001 wang@example.com 男 北京市-北京市 1990-05-01 未绑定 未绑定", text(p, R.id.user_nickname) + " " + text(p, R.id.user_phone) + " " + text(p, R.id.user_mail) + " "
				+ text(p, R.id.user_sex) + " " + text(p, R.id.user_zone) + " " + text(p, R.id.user_birth) + " " + text(p, R.id.user_qq) + " " + text(p, R.id.user_sina));
		tap(p, R.id.user_info_click_05);
		// Row 1 of the sex list is 女, which the server stores as female.
		pick(1);
		runPromet(p);
		assertEquals("女", text(p, R.id.user_sex));
		assertEquals("female", stored(1).get("sex").getAsString());
		tap(p, R.id.user_info_click_06);
		// The zone is picked in two steps, one list dialog after another, and the two answers are
		// joined with a hyphen.
		pick(2);
		pick(1);
		runPromet(p);
		assertTrue(text(p, R.id.user_zone).contains("-"));
		assertEquals(text(p, R.id.user_zone), stored(1).get("zone").getAsString());
		tap(p, R.id.user_info_click_07);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 2 is shown and stored as 3, with no
		// zero padding on month or day.
		date.updateDate(2000, 2, 5);
		tap(date.getButton(DatePickerDialog.BUTTON_POSITIVE));
		runPromet(p);
		assertEquals("2000-3-5", text(p, R.id.user_birth));
		assertEquals("2000-3-5", stored(1).get("birthday").getAsString());
	}

	@Test
	public void avatarFromTheAlbumIsUploadedAndBecomesTheIcon() throws Exception {
		signIn("13800000002", "secret2");
		User_Information_Activity p = profile();
		tap(p, R.id.user_icon);
		// Tapping the icon offers a choice, and the negative button leads to the album picker.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		Intent album = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picture = Uri.parse("content://gallery/images/7");
		// A one-row fake cursor that returns the same file path for any column, standing in for
		// the gallery lookup of the picked image.
		shadowOf(p.getContentResolver()).setCursor(picture, new BaseCursor() {
			public int getCount() { return 1; }
			public void registerContentObserver(ContentObserver o) { }
			public int getColumnIndexOrThrow(String column) { return 0; }
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return "/sdcard/DCIM/7.png"; }
		});
		shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop screen's result carries a 150 x 150 bitmap in the data extra.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertEquals(114, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.user_icon)).getDrawable()).getBitmap().getWidth());
		// The upload runs in the background, so the test waits until the icon becomes a server
		// upload address.
		waitFor(() -> StaticHttpurl.user.getIcon().contains("/upload/"));
		assertEquals(StaticHttpurl.user.getIcon(), stored(2).get("icon").getAsString());
		// The image served back from that address must match the width shown on screen.
		Bitmap served = BitmapFactory.decodeStream(new URL(StaticHttpurl.user.getIcon()).openStream());
		assertEquals(114, served.getWidth());
		assertTrue(StaticHttpurl.name_tag);
	}

	@Test
	public void changeNameAndMailFromTheProfile() throws Exception {
		signIn("13800000002", "secret2");
		User_Information_Activity p = profile();
		tap(p, R.id.user_info_click_01);
		User_Changename_Activity name = follow(User_Changename_Activity.class);
		// The name screen opens prefilled with the current nickname.
		assertEquals("电视迷", text(name, R.id.chname_edt));
		type(name, R.id.chname_edt, "追剧达人");
		ask(name, R.id.chaname_sure);
		assertTrue(name.isFinishing());
		profile.pause().resume();
		assertEquals("追剧达人", text(p, R.id.user_nickname));
		assertEquals("追剧达人", stored(2).get("name").getAsString());

		tap(p, R.id.user_info_click_03);
		User_Changemail_Activity mail = follow(User_Changemail_Activity.class);
		// A value without @ is refused before the mail can be bound.
		type(mail, R.id.user_change_mailedt, "mi.example.com");
		ask(mail, R.id.user_change_bund_now);
		assertEquals("邮箱格式不正确", toast());
		type(mail, R.id.user_change_mailedt, "mi@example.com");
		ask(mail, R.id.user_change_bund_now);
		coinsThenClose(mail, "金币 +20 绑定邮箱");
		profile.pause().resume();
		assertEquals("mi@example.com", text(p, R.id.user_mail));
		assertEquals("mi@example.com", stored(2).get("mail").getAsString());
	}

	@Test
	public void aRefusedProfileChangeLeavesTheUserAsItWas() throws Exception {
		signIn("13800000001", "secret1");
		// Clearing the server sessions makes every later request come back as not logged in.
		server.sessions.clear();
		User_Changename_Activity name = launch(User_Changename_Activity.class);
		type(name, R.id.chname_edt, "追剧达人");
		ask(name, R.id.chaname_sure);
		User_Changemail_Activity mail = launch(User_Changemail_Activity.class);
		type(mail, R.id.user_change_mailedt, "mi@example.com");
		ask(mail, R.id.user_change_bund_now);
		assertEquals("请先登录", toast());
		User_Information_Activity p = profile();
		tap(p, R.id.user_info_click_05);
		pick(1);
		runPromet(p);
		// None of the three refused changes may alter the in-memory user.
		assertEquals("猎人小王 wang@example.com male", StaticHttpurl.user.getName() + " " + StaticHttpurl.user.getMail() + " " + StaticHttpurl.user.getSex());
	}

	@Test
	public void changeMobileBindsANumberToAQQAccount() throws Exception {
		// A QQ-only account has no mobile yet, so this binds one and sets a password for it.
		signUpWithQQ();
		User_Information_Activity p = profile();
		tap(p, R.id.user_info_click_02);
		User_Changemobile_Activity mobile = follow(User_Changemobile_Activity.class);
		type(mobile, R.id.user_change_et_phone, "13712345678");
		ask(mobile, R.id.user_change_get_captcha);
		type(mobile, R.id.user_change_et_captcha, code("smscodes", "mobile", "13712345678"));
		ask(mobile, R.id.user_change_next);
		User_Changemobile_Setpass_Activity set = follow(User_Changemobile_Setpass_Activity.class);
		type(set, R.id.passedit, "mobile88");
		ask(set, R.id.sure);
		coinsThenClose(set, "金币 +20 绑定手机号");
		profile.pause().resume();
		assertEquals("13712345678", text(p, R.id.user_phone));
		assertEquals("mobile88", server.find("users", "mobile", "13712345678").get("pass").getAsString());
	}

	@Test
	public void changeMobileSendsACodeToAnyElevenDigitNumber() throws Exception {
		// No sign-in is done here. Unlike registration, this screen does not reject a number for
		// being already taken.
		User_Changemobile_Activity mobile = launch(User_Changemobile_Activity.class);
		type(mobile, R.id.user_change_et_phone, "15012345678");
		ask(mobile, R.id.user_change_get_captcha);
		assertEquals("发送成功，请等待！", toast());
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
		signIn("13800000001", "secret1");
		User_Personal_Setpass_Ori_Activity ori = launch(User_Personal_Setpass_Ori_Activity.class);
		type(ori, R.id.user_personal_ori_pass, "secret9");
		ask(ori, R.id.user_setpass_next);
		assertEquals("原密码错误", toast());
		type(ori, R.id.user_personal_ori_pass, "secret1");
		ask(ori, R.id.user_setpass_next);
		User_Personal_Setpass_New_Activity set = follow(User_Personal_Setpass_New_Activity.class);
		type(set, R.id.user_personal_new_pass, "secret1");
		type(set, R.id.user_personal_new_pass_again, "secret1");
		// Both local checks, reusing the old password and a mismatched repeat, are caught before
		// any request, so tap is used.
		tap(set, R.id.user_setpass_subsit);
		assertEquals("新密码不能喝原密码重复！", toast());
		type(set, R.id.user_personal_new_pass, "brand99");
		// Only the first field changes, so the repeat still holds the old value and the two
		// differ.
		tap(set, R.id.user_setpass_subsit);
		assertEquals("两次密码输入不一致！", toast());
		type(set, R.id.user_personal_new_pass_again, "brand99");
		ask(set, R.id.user_setpass_subsit);
		assertEquals("密码修改成功！", toast());
		assertTrue(set.isFinishing());
		login("13800000001", "brand99");
		assertEquals("登录成功", toast());
	}

	@Test
	public void bindAndUnbindQQAndWeiboFromTheProfile() throws Exception {
		signIn("13800000001", "secret1");
		User_Information_Activity p = profile();
		// The first tap on each row binds and pays 20 coins. A second tap on the same row unbinds.
		ask(p, R.id.user_info_click_08);
		assertEquals("已绑定", text(p, R.id.user_qq));
		assertEquals("金币 +20 第三方绑定", gold());
		assertEquals("1", server.find("users", "qq_openid", new QQToken(p).get("openid")).get("uid").getAsString());
		ask(p, R.id.user_info_click_09);
		assertEquals("已绑定", text(p, R.id.user_sina));
		assertEquals("true", stored(1).get("weibo").getAsString());
		ask(p, R.id.user_info_click_08);
		ask(p, R.id.user_info_click_09);
		assertEquals("未绑定 未绑定", text(p, R.id.user_qq) + " " + text(p, R.id.user_sina));
		assertEquals("false false", stored(1).get("qq").getAsString() + " " + stored(1).get("weibo").getAsString());
		// Unbinding QQ drops the stored openid, not just the flag.
		assertFalse(stored(1).has("qq_openid"));
	}
}
