/*
 * Drives the address screens end to end against the stub server: the address book, the new or edit
 * form with its zone picker, checks and save, the default flag, delete, and the prize-claim copies
 * of the list and form, which hand the chosen address id on through StaticHttpurl.re_aid. Each
 * test signs in first. Every network step is a PrometActivity that a screen starts for a result,
 * and runPromet must run it before that screen sees any data. Assertions then check the screens
 * and the rows the server keeps.
 */
package com.selrivel.tvhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AddressTest extends Host {

	/**
	 * Clicks a row as the list would: a fresh row view is built through the adapter, and the
	 * position doubles as the row id. The 50 ms settle lets the click handler and anything it
	 * posts run before the caller looks for a started screen or a new dialog.
	 */
	private void pickRow(ListView list, int position) throws Exception {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle(50);
	}

	/**
	 * Reads a label from a row view that the adapter builds anew with no recycled view, so the
	 * result does not depend on which rows are laid out on screen.
	 */
	private String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Picks a province, and then a city if it has any, in the form's zone picker. */
	private void pickZone(Activity form, int province, int city) throws Exception {
		// A city index below zero means the province opens no second list. The province pick
		// replaces the latest dialog, so dialogList is asked again for the city list:
		// pickZone(form, 8, 0) ends with the zone text 上海市-上海市.
		tap(form.findViewById(R.id.zone));
		pickRow(dialogList(), province);
		if (city >= 0) {
			pickRow(dialogList(), city);
		}
	}

	private ListView dialogList() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Expects the dialog's content frame to hold the ListView as its first child; any other
		// layout throws a ClassCastException here.
		return (ListView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The last argument goes into the view with id mail, which the check test rejects with the
	 * postal-code message when it holds "1000".
	 */
	private void fill(Activity form, String buyer, String phone, String detail, String code) {
		((EditText) form.findViewById(R.id.buyer)).setText(buyer);
		((EditText) form.findViewById(R.id.phone)).setText(phone);
		((EditText) form.findViewById(R.id.detail)).setText(detail);
		((EditText) form.findViewById(R.id.mail)).setText(code);
	}

	/** The form for a new address, as the book's new row opens it. */
	private Change_Address_Activity form() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Change_Address_Activity.class);
		// "0" opens the form for a new address; the first test shows the book's new row passing
		// the same extra.
		i.putExtra("new_or_change", "0");
		return launch(Change_Address_Activity.class, i);
	}

	@Test
	public void addressBookListsTheUsersAddressesAndOpensTheForm() throws Exception {
		// User 1 starts with two saved addresses on the server, which is why the list below has
		// two rows.
		signIn("13800000001", "secret1");
		User_Information_Activity profile = launch(User_Information_Activity.class);
		tap(profile.findViewById(R.id.user_info_click_04));
		Manage_Address_Activity book = follow(Manage_Address_Activity.class);
		// The book loads its rows through a request screen, so the list stays empty until
		// runPromet hands the answer back.
		runPromet(book);
		ListView list = (ListView) book.findViewById(R.id.manadd_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("王小明", rowText(list, 0, R.id.name));
		// add_img marks the default row: here the first row. The edit test shows the marker moving
		// once another address becomes the default.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.add_img).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.add_img).getVisibility());

		// The "new address" row sits in its own list, manadd_list_02, apart from the saved
		// addresses.
		pickRow((ListView) book.findViewById(R.id.manadd_list_02), 0);
		Intent add = nextStarted();
		assertEquals(Change_Address_Activity.class.getName(), add.getComponent().getClassName());
		assertEquals("0", add.getStringExtra("new_or_change"));
	}

	@Test
	public void firstAddressIsSavedWithCoinsAndTheBookShowsIt() throws Exception {
		// User 2 has no addresses, so this save is a first address, and the coin popup and the
		// point total below depend on that.
		signIn("13800000002", "secret2");
		ActivityController<Manage_Address_Activity> book = Robolectric.buildActivity(Manage_Address_Activity.class).setup();
		runPromet(book.get());
		ListView list = (ListView) book.get().findViewById(R.id.manadd_list);
		assertEquals(0, list.getAdapter().getCount());
		pickRow((ListView) book.get().findViewById(R.id.manadd_list_02), 0);
		Change_Address_Activity form = follow(Change_Address_Activity.class);
		// The book goes to the background while the form is in front, as Android would do it; the
		// later restart brings it back and makes it ask the server again.
		book.pause().stop();
		// The delete control is hidden on a new address and is used only when an existing one is
		// edited.
		assertEquals(View.GONE, form.findViewById(R.id.change_address_delete).getVisibility());
		fill(form, "李华", "13700001111", "浦东新区世纪大道 100 号", "200120");
		pickZone(form, 8, 0);
		assertEquals("上海市-上海市", ((TextView) form.findViewById(R.id.zone)).getText().toString());
		tap(form.findViewById(R.id.chaadd_sure));
		runPromet(form);
		assertEquals("金币 +10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gold)).getText().toString());
		// Moves the looper clock 3 s on, so the form's finish, which runs after the coin popup,
		// can take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(form.isFinishing());

		JsonObject saved = server.find("addresses", "uid", "2");
		assertEquals("上海市-上海市", saved.get("zone").getAsString());
		// A first address is stored with tag "1", the default flag that the edit test sets and
		// clears.
		assertEquals("1", saved.get("tag").getAsString());
		assertEquals("55", server.find("users", "uid", "2").get("point").getAsString());
		// Coming back to the front sends a new request, so the same list view then shows the saved
		// row once runPromet hands back the answer.
		book.restart().start().resume();
		runPromet(book.get());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("李华", rowText(list, 0, R.id.name));
	}

	@Test
	public void editingFromTheBookMakesTheAddressDefaultAndDeleteRemovesIt() throws Exception {
		signIn("13800000001", "secret1");
		ActivityController<Manage_Address_Activity> book = Robolectric.buildActivity(Manage_Address_Activity.class).setup();
		runPromet(book.get());
		ListView list = (ListView) book.get().findViewById(R.id.manadd_list);
		// Row 1 is the second seeded address, server id 2, which is not yet the default.
		pickRow(list, 1);
		Change_Address_Activity form = follow(Change_Address_Activity.class);
		book.pause().stop();
		assertEquals("王大明", ((EditText) form.findViewById(R.id.buyer)).getText().toString());
		assertEquals("河北省-保定市", ((TextView) form.findViewById(R.id.zone)).getText().toString());
		((EditText) form.findViewById(R.id.detail)).setText("竞秀区朝阳北大街 14 号");
		// Marking this address as the default is what clears the flag on the other one: after the
		// save, id 2 has tag "1" and id 1 has tag "0".
		tap(form.findViewById(R.id.default_btn));
		tap(form.findViewById(R.id.chaadd_sure));
		runPromet(form);
		assertTrue(form.isFinishing());
		assertEquals("竞秀区朝阳北大街 14 号", server.find("addresses", "id", "2").get("address").getAsString());
		assertEquals("1", server.find("addresses", "id", "2").get("tag").getAsString());
		assertEquals("0", server.find("addresses", "id", "1").get("tag").getAsString());
		book.restart().start().resume();
		runPromet(book.get());
		// After the reload the marker has moved from row 0 to row 1, which matches the flags that
		// were just saved.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.add_img).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.add_img).getVisibility());

		pickRow(list, 1);
		Change_Address_Activity again = follow(Change_Address_Activity.class);
		tap(again.findViewById(R.id.change_address_delete));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure));
		// This test polls for the form to finish after delete rather than running a request
		// screen.
		waitFor(() -> again.isFinishing());
		assertNull(server.find("addresses", "id", "2"));
		// Deleting the default address leaves the one still present as the default: id 1 goes from
		// tag "0" back to "1".
		assertEquals("1", server.find("addresses", "id", "1").get("tag").getAsString());
		// The book was resumed earlier, so it must pause and stop before the restart can trigger
		// another load.
		book.pause().stop().restart().start().resume();
		runPromet(book.get());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void zonePickerTakesAProvinceWithoutCitiesOrAProvinceAndItsCity() throws Exception {
		signIn("13800000001", "secret1");
		Change_Address_Activity form = form();
		tap(form.findViewById(R.id.zone));
		// Index 32 is a province with no cities, so one pick closes the picker and the zone is the
		// bare name with no "-city" part.
		pickRow(dialogList(), 32);
		assertEquals("香港特别行政区", ((TextView) form.findViewById(R.id.zone)).getText().toString());
		// A province with cities takes a second pick and joins both names with "-", as in 广东省-深圳市.
		pickZone(form, 18, 2);
		assertEquals("广东省-深圳市", ((TextView) form.findViewById(R.id.zone)).getText().toString());
	}

	@Test
	public void prizeClaimListsAndSavesAnAddressAndReturnsToTheClaim() throws Exception {
		signIn("13800000001", "secret1");
		Reward_Manage_Address_Activity pick = launch(Reward_Manage_Address_Activity.class);
		runPromet(pick);
		assertEquals("王大明", rowText((ListView) pick.findViewById(R.id.manadd_list), 1, R.id.name));
		pickRow((ListView) pick.findViewById(R.id.manadd_list_02), 0);
		Reward_Change_Address_Activity form = follow(Reward_Change_Address_Activity.class);
		fill(form, "王小明", "13800000001", "海淀区中关村大街 1 号", "100080");
		pickZone(form, 0, 0);
		tap(form.findViewById(R.id.chaadd_sure));
		runPromet(form);
		// The new row's server id is what the claim form must have placed in re_aid before it
		// handed over to Reward_Activity.
		String saved = server.find("addresses", "address", "海淀区中关村大街 1 号").get("id").getAsString();
		assertEquals(saved, StaticHttpurl.re_aid);
		follow(Reward_Activity.class);

		// Back on the list, which asks again each time it comes to the front: each address shows once.
		StaticHttpurl.re_aid = null;
		ActivityController<Reward_Manage_Address_Activity> again = Robolectric.buildActivity(Reward_Manage_Address_Activity.class).setup();
		runPromet(again.get());
		// The second trip to the front asks the server again; a count of 3 (two seeded rows plus
		// the new one) shows the second answer replaces the rows instead of adding to them.
		again.pause().stop().restart().start().resume();
		runPromet(again.get());
		ListView list = (ListView) again.get().findViewById(R.id.manadd_list);
		assertEquals(3, list.getAdapter().getCount());
		pickRow(list, 2);
		assertEquals(saved, StaticHttpurl.re_aid);
		Reward_Activity claim = follow(Reward_Activity.class);
		// The claim page's URL carries the chosen address id between its fixed parts.
		assertTrue(shadowOf((android.webkit.WebView) claim.findViewById(R.id.reward_web)).getLastLoadedUrl().contains("/bkyrewardform" + saved + "/"));
	}

	@Test
	public void formChecksEachFieldBeforeSending() throws Exception {
		signIn("13800000001", "secret1");
		Change_Address_Activity form = form();
		// Each step holds phone, code, whether to pick a zone, and the expected toast; together
		// they trace the order of the checks: phone, code, zone, detail, and last the recipient.
		// The buyer is left empty throughout, so only the earlier fields decide which message
		// shows.
		String[][] steps = {
				{"1380000", "100000", "", "手机号有误！"},
				{"13800000001", "1000", "", "邮政编码有误！"},
				{"13800000001", "100000", "", "地区未选择！"},
				{"13800000001", "100000", "zone", "详细地址未填！"}};
		for (String[] s : steps) {
			// fill leaves the zone as it was, so the zone picked in the fourth step is still set
			// for the final check after the loop.
			fill(form, "", s[0], "", s[1]);
			if (s[2].equals("zone")) {
				pickZone(form, 1, 0);
			}
			tap(form.findViewById(R.id.chaadd_sure));
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		((EditText) form.findViewById(R.id.detail)).setText("南开区卫津路 92 号");
		tap(form.findViewById(R.id.chaadd_sure));
		assertEquals("收件人未填！", ShadowToast.getTextOfLatestToast());
		// No request screen was started, so nothing reached the server while a field was wrong.
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		assertFalse(form.isFinishing());
	}

	@Test
	public void refusedSaveKeepsTheFormOpen() throws Exception {
		signIn("13800000001", "secret1");
		Change_Address_Activity form = form();
		// The phone "23800000001" gets past the form's own checks, since a request screen does
		// start, but the save is refused.
		fill(form, "王小明", "23800000001", "朝阳区建国路 1 号", "100022");
		pickZone(form, 0, 0);
		tap(form.findViewById(R.id.chaadd_sure));
		runPromet(form);
		assertFalse(form.isFinishing());
		// The count is still 2: only the two seeded addresses, with nothing added by the refused
		// save.
		assertEquals(2, server.table("addresses").size());
	}

	@Test
	public void prizeClaimAddressWithCommasKeepsEachField() throws Exception {
		signIn("13800000001", "secret1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Reward_Change_Address_Activity.class);
		i.putExtra("new_or_change", "0");
		Reward_Change_Address_Activity form = launch(Reward_Change_Address_Activity.class, i);
		// The commas in name and detail must come back inside their own fields, not split across
		// receivename, address and code.
		fill(form, "王小明, 收", "13800000001", "海淀区中关村大街 1 号, 3 单元", "100080");
		pickZone(form, 0, 0);
		tap(form.findViewById(R.id.chaadd_sure));
		runPromet(form);
		JsonObject saved = server.find("addresses", "address", "海淀区中关村大街 1 号, 3 单元");
		assertEquals("王小明, 收", saved.get("receivename").getAsString());
		assertEquals("100080", saved.get("code").getAsString());
		assertEquals("北京市-北京市", saved.get("zone").getAsString());
	}

	@Test
	public void theScreenGoingOffAndOnWhileSavingSavesTheAddressOnce() throws Exception {
		signIn("13800000002", "secret2");
		Change_Address_Activity form = form();
		fill(form, "李华", "13700001111", "浦东新区世纪大道 100 号", "200120");
		pickZone(form, 8, 0);
		tap(form.findViewById(R.id.chaadd_sure));
		// The request screen is built here, not through runPromet, so that it can go through a
		// pause, stop and restart while its save is under way.
		ActivityController<PrometActivity> p = Robolectric.buildActivity(PrometActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup();
		p.pause().stop().restart().start().resume();
		waitFor(() -> p.get().isFinishing());
		// Gives a second save the time to arrive if the restart had sent one; exactly one row for
		// uid 2 shows it did not.
		settle(500);
		assertEquals(1, server.rows("addresses", "uid", "2").size());
	}
}
