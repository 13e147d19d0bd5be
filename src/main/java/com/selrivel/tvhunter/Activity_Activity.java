/*
 * Displays an activity's web page in a WebView and reacts to calls from that page's script. The
 * intent extra "content" is a JSON object whose "url" picks the route and whose nested "param"
 * supplies the title and, for the winner route, an acid. On every resume, init_content builds a
 * page address from StaticHttpurl.weburl, the route, uid and StaticHttpurl.csrfToken, and loads
 * it. The page calls ActivityJS.Activitytitle with a JSON string. That call is posted to the main
 * thread and ignored unless the current URL lies under weburl. Depending on the JSON it opens the
 * scan, announce, login or reward screen, the scan, login and reward paths going through a short
 * thread that messages a dedicated Handler.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************
 * 活动详情
 *******************************/

public class Activity_Activity extends Activity implements View.OnClickListener {

    private WebView activity_web;
    private ImageView back;
    /**
     * uid becomes the empty string when no user is logged in, leaving that URL segment empty.
     */
    private String content, title, uid;
    private ProgressBar progressbar_loading;
    /**
     * Set once and never reset, so the progress bar is shown at most once per activity. For
     * example, progress 10 shows it, 100 hides it, and a later page at 30 leaves it hidden.
     */
    private boolean isAdd = false;
    private String reward;
    private TextView activity_title_tv;
    private mHandler_h5 mHandler_h5 = new mHandler_h5();
    private mHandler mHandler = new mHandler();
    private mHandler_01 mHandler_01 = new mHandler_01();
    private mHandler_login mHandler_login = new mHandler_login();
    private UIThread thread;
    private UIThread_01 thread_01;
    private UIThread_login thread_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetupActivity.set_FullScreen(this);
        setContentView(R.layout.activity_layout);
        // Assumes the launching intent carries extras with a "content" string.
        content = getIntent().getExtras().getString("content");
        if (StaticHttpurl.user != null) {
            uid = StaticHttpurl.user.getUid() + "";
        } else {
            uid = "";
        }
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from a launched screen reloads the page from its
        // start route.
        init_content();
        System.out.println("resume......");
        super.onResume();
    }

    /**
     * A prefix test on the current URL; before any page loads getUrl returns null and this yields
     * false.
     */
    private boolean isAppPage() {
        String current = activity_web.getUrl();
        return current != null && current.startsWith(String.valueOf(StaticHttpurl.weburl));
    }

    private void getAccessToken(String pw) {
        // With route "detail" and uid "12" the address is weburl + "TVHunter/#/detail/12/" +
        // csrfToken + "/title/".
        activity_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/" + pw + "/" + uid + "/" + StaticHttpurl.csrfToken + "/title/");
    }

    private void getAccessToken_2(String pw, String pw_02) {
        // Same shape as getAccessToken with the extra pw_02 segment inserted between the route and
        // uid.
        activity_web.loadUrl(StaticHttpurl.weburl + "TVHunter/#/" + pw + "/" + pw_02 + "/" + uid + "/" + StaticHttpurl.csrfToken + "/title/");
    }

	/*显示标题*/

    private void gettitle(String pw) {
        activity_title_tv.setText(pw);
    }

    private void init_content() {
        JSONObject json;
        try {
            json = new JSONObject(content);
            // "param" is itself a JSON string and is parsed a second time. A missing key throws,
            // is caught and printed, and leaves the page and title as they were. In the first
            // branch the page loads before "tit" is read, so a missing "tit" still loads the page
            // but leaves the title unchanged.
            if (!json.getString("url").toString().equals("winner")) {
                JSONObject json_02 = new JSONObject(json.getString("param"));
                getAccessToken(json.getString("url"));
                gettitle(json_02.getString("tit"));
            } else {
                JSONObject json_02 = new JSONObject(json.getString("param"));
                getAccessToken_2(json.getString("url"), json_02.getString("acid"));
                gettitle(json_02.getString("tit"));
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    private void initView() {
        activity_web = (WebView) findViewById(R.id.activity_web);
        initWebView(activity_web);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        activity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
        progressbar_loading = (ProgressBar) findViewById(R.id.progressbar_loading);
    }

    // 处理WebView
    private void initWebView(WebView webview) {
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        webview.getSettings().setBlockNetworkImage(false);
        // Always fetches from the network instead of the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAllowFileAccess(true);
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);//设定支持viewport
        webSettings.setLoadWithOverviewMode(true);   // 自适应屏幕
        webSettings.setDomStorageEnabled(true);
        webview.setInitialScale(100);   //初始缩放100%
        webSettings.setJavaScriptEnabled(true);// 设置允许JS脚本
        // 当加载网页时在内部处理
        webview.setWebViewClient(new CustomWebViewClient());
        webview.setWebChromeClient(new CustomWebChromeView());
        webview.setSaveEnabled(false);
        try {
            //允许JS,JAVA之间交换
            webview.addJavascriptInterface(new Reward(), "ActivityJS");
        } catch (Exception e) {
            System.out.print(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (Util_Avoid.isClickAccepted()) {
            if (v == back) {
                // Steps back in web history and resets the title to "活动", since the title is
                // otherwise set only from init_content.
                if (activity_web.canGoBack()) {
                    activity_web.goBack();
                    activity_title_tv.setText("活动");
                } else {
                    Activity_Activity.this.finish();
                    Activity_Activity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the back image, this path does not reset the title. When the click gate rejects
        // the press, nothing happens and super.onBackPressed is never called.
        if (Util_Avoid.isClickAccepted()) {
            if (activity_web.canGoBack()) {
                activity_web.goBack();
            } else {
                Activity_Activity.this.finish();
                Activity_Activity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    }

    /* web 关闭进度条 */
    private class CustomWebChromeView extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressbar_loading.setVisibility(View.GONE);
            } else {
                if (!isAdd) {
                    progressbar_loading.setVisibility(View.VISIBLE);
                    isAdd = true;
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every navigation inside this same WebView; returning true tells the WebView
            // the app handled the load.
            view.loadUrl(url);
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Re-enables network images after each page finishes.
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }
    }

    /*  -------------------js调用---------------------- */
    final class Reward {
        public Reward() {
        }

        @JavascriptInterface
        public void Activitytitle(final String id) {
            // Bridge methods are called on a WebView background thread. Posting the Runnable to
            // mHandler_h5 moves the work onto the main thread, where the views and activity
            // launches are used.
            mHandler_h5.post(new Runnable() {
                public void run() {
                    System.out.println(id);
                    // Ignores calls unless the WebView is showing a page under
                    // StaticHttpurl.weburl.
                    if (!isAppPage()) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(id);
                        // getString throws on a missing key, so every earlier key must be present
                        // to reach a later branch. For example,
                        // {"scan":"x","announce":"y","login":"z","reward":"{...}"} reaches the
                        // reward branch, while a JSON without "scan" goes straight to the catch.
                        if (json.getString("scan").toString().equals("gosann")) {
                            thread = new UIThread();
                            thread.start();
                        } else if (json.getString("announce").toString().equals("announce")) {
                            Intent intent = new Intent(Activity_Activity.this, Announce_Activity.class);
                            Activity_Activity.this.startActivity(intent);
                            // Announce is the only branch that also finishes this screen after
                            // starting the next one.
                            Activity_Activity.this.finish();
                            Activity_Activity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if (json.getString("login").toString().equals("gologin")) {
                            thread_login = new UIThread_login();
                            thread_login.start();
                        } else {
                            JSONObject json_01 = new JSONObject(json.getString("reward"));
                            // The reward fields are written to shared static fields of
                            // StaticHttpurl before the thread starts, so they are already set when
                            // mHandler_01 opens Reward_Activity.
                            StaticHttpurl.re_uid = json_01.getString("uid");
                            StaticHttpurl.re_aid = json_01.getString("aid");
                            StaticHttpurl.re_gid = json_01.getString("gid");
                            StaticHttpurl.re_round = json_01.getString("round");
                            thread_01 = new UIThread_01();
                            thread_01.start();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Its only work is sending an empty Message. The handler fields were built on the main thread,
     * so the screen launch in handleMessage runs there.
     */
    private class UIThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }


    private class UIThread_01 extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            mHandler_01.sendMessage(msg);
        }
    }

    private class UIThread_login extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.setData(bundle);
            mHandler_login.sendMessage(msg);
        }
    }

    /**
     * Clears StaticHttpurl.shake_main before opening Video_Discate_Activity with the upward slide.
     */
    private class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            StaticHttpurl.shake_main = false;
            startActivity(new Intent(Activity_Activity.this, Video_Discate_Activity.class));
            Activity_Activity.this.overridePendingTransition(R.anim.in_from_up, R.anim.out_to_bottom);
        }

    }


    private class mHandler_01 extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            Intent intent = new Intent(Activity_Activity.this, Reward_Activity.class);
            Activity_Activity.this.startActivity(intent);
            Activity_Activity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    /**
     * Used only through post in Activitytitle, whose Runnables run directly and never pass through
     * this handleMessage.
     */
    private class mHandler_h5 extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String color = b.getString("color");
        }
    }

    /**
     * Opens UserLog_Activity when the page asks for login; this screen stays open underneath.
     */
    private class mHandler_login extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            Intent intent = new Intent(Activity_Activity.this, UserLog_Activity.class);
            Activity_Activity.this.startActivity(intent);
            Activity_Activity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }
}
