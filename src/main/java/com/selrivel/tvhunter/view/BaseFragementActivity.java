/*
 * Base activity that hides the title bar and stores the support FragmentManager for subclasses.
 */
package com.selrivel.tvhunter.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

public class BaseFragementActivity extends FragmentActivity {

	public FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before content is added, so subclasses call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fragmentManager = getSupportFragmentManager();
	}

}
