/*
 * Loads one fixed About Us page, about_us_detail_03.html under StaticHttpurl.weburl, into the web
 * view of its own layout through BaseWebActivity.show_page.
 */
package com.selrivel.tvhunter;

import android.os.Bundle;

import com.selrivel.tvhunter.view.BaseWebActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

/**
 * 关于我们：联系我们
 */
public class About_Us_Detail_03_Activity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show_page(R.layout.about_us_detail_03_layout, R.id.about_us_detail_03_web, StaticHttpurl.weburl + "about_us_detail_03.html");
	}
}
