/*
 * Empty subclass of the Umeng WeChat callback activity; every behavior comes from the parent
 * class.
 */
package com.selrivel.tvhunter.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
