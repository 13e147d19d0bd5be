// Stand-in for the Umeng social SDK, which no registry serves: the screen WeChat answers into, which has nothing to answer here and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes at once without reading WeChat's response, unlike the Umeng SDK's activity.
		finish();
	}
}
