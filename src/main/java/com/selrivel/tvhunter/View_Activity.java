/*
 * Opens its layout through BaseWebActivity.show_page(), which wires the back button and loads the
 * page into the WebView.
 */
package com.selrivel.tvhunter;

import android.os.Bundle;

import com.selrivel.tvhunter.view.BaseWebActivity;

/**
 * Shows the page of the "url" extra under a title bar with back.
 */
public class View_Activity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show_page(R.layout.view_layout, R.id.view_web, getIntent().getStringExtra("url"));
	}
}
