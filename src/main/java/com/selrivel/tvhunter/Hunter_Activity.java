/*
 * Opens the hunter ranking page for the logged-in user; the address carries the uid and
 * StaticHttpurl.csrfToken, so StaticHttpurl.user must be set before this screen starts.
 */
package com.selrivel.tvhunter;

import android.os.Bundle;

import com.selrivel.tvhunter.view.BaseWebActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

/**
 * 猎人榜
 */
public class Hunter_Activity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show_page(R.layout.hunter_layout, R.id.hunter_web, StaticHttpurl.weburl + "TVHunter/#/hunter/" + StaticHttpurl.user.getUid() + "/" + StaticHttpurl.csrfToken + "/title/");
	}
}
