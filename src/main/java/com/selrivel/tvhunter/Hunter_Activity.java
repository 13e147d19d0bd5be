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
		String uid = StaticHttpurl.user != null ? StaticHttpurl.user.getUid() + "" : "888";
		show_page(R.layout.hunter_layout, R.id.hunter_web, StaticHttpurl.weburl + "TVHunter/#/hunter/" + uid + "/" + StaticHttpurl.csrfToken + "/title/");
	}
}
