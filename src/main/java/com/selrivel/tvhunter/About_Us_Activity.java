/*
 * Shows the app's version information and lets the user install a newer build when one exists.
 * onCreate binds the views and shows the installed versionName. Every onStart sends an
 * asynchronous GET to StaticHttpurl.check. The callback forwards the response to mHandler_update,
 * which compares the server's "version" with the installed versionCode, sets the status text,
 * enables or disables the update row, and stores the download url and name. Clicking that row
 * hands Url and Name to UpdateManager. The other rows open detail screens. Every click and the
 * back key first pass Util_Avoid.isClickAccepted.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivel.tvhunter.Service.UpdateManager;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONException;
import org.json.JSONObject;

/************************************
 * 关于欢猎
 *
 *************************************/

public class About_Us_Activity extends Activity implements View.OnClickListener {
    Typeface tf;
    /**
     * Enabled only when the server reports a newer version, so its click (and the stored Url/Name)
     * is reachable only after a successful check.
     */
    private RelativeLayout about_us_ll_02;//更新布局
    private TextView about_us_tv01, about_us_tv02, about_us_tv03;
    private TextView about_us_tv05, about_us_tv04, about_us_tv06, about_us_ttf_01, about_us_ttf_02;//以下三个按钮
    private TextView about_us_tv_version, about_us_tv_04;
    /**
     * Url and Name are assigned only in the handler's newer-version branch and stay null until
     * then.
     */
    private String Url;//更新地址
    private String Name;//更新APK名称
    private ImageView back;//返回
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_layout);
        // Must be set before get_View, which reads context to look up the version name, and before
        // onStart issues the request.
        context = this;
        get_View();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen repeats the version check and
        // refreshes the status text.
        AnsynHttpRequest.requestByGet(context, callbackData, StaticHttpurl.check);
    }

    /**
     * Drops null responses. A non-null body is wrapped in a Message and passed to mHandler_update,
     * so the view updates happen in handleMessage rather than in the request callback.
     */
    private ObserverCallBack callbackData = new ObserverCallBack() {
        @Override
        public void back(String data) {
            try {
                if (null != data) {
                    Message msg = new Message();
                    msg.obj = data;
                    mHandler_update.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created as a field during construction on the main thread, so handleMessage runs there and
     * may touch views. For example, server version 5 with installed 4 gives "有更新", enables the row
     * and stores url and name, while server 4 or lower gives "已是最新版本" and disables the row.
     */
    private Handler mHandler_update = new Handler() {
        @Override
        public void handleMessage(Message msg) {
           /* 更新版本 */
            String ss = msg.obj.toString();
            JSONObject json_count;
            try {
                json_count = new JSONObject(ss);
                int versionCode = getVersionCode(context);
                // The value goes through toString before parseInt, so "version" may arrive as a
                // JSON number or a numeric string.
                if (Integer.parseInt(json_count.get("version").toString()) > versionCode) {
                    about_us_tv_04.setText("有更新");
                    about_us_ll_02.setEnabled(true);
                    Url = json_count.getString("url").toString();
                    Name = json_count.getString("name").toString();
                } else {
                    about_us_tv_04.setText("已是最新版本");
                    about_us_ll_02.setEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    private void get_View() {
        about_us_tv05 = (TextView) this.findViewById(R.id.about_us_tv05);
        about_us_tv04 = (TextView) this.findViewById(R.id.about_us_tv04);
        about_us_tv06 = (TextView) this.findViewById(R.id.about_us_tv06);
        about_us_tv05.setOnClickListener(About_Us_Activity.this);
        about_us_tv04.setOnClickListener(About_Us_Activity.this);
        about_us_tv06.setOnClickListener(About_Us_Activity.this);
        about_us_ll_02 = (RelativeLayout) this.findViewById(R.id.about_us_ll_02);
        about_us_ll_02.setOnClickListener(About_Us_Activity.this);
        about_us_ttf_01 = (TextView) findViewById(R.id.about_us_ttf_01);
        about_us_tv01 = (TextView) this.findViewById(R.id.about_us_tv01);
        about_us_tv02 = (TextView) this.findViewById(R.id.about_us_tv02);
        about_us_tv03 = (TextView) this.findViewById(R.id.about_us_tv03);
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(About_Us_Activity.this);
        about_us_tv_04 = (TextView) this.findViewById(R.id.about_us_tv_04);
        about_us_tv_version = (TextView) this.findViewById(R.id.about_us_tv_version);
        try {
            about_us_tv_version.setText(context.getPackageManager().getPackageInfo("com.selrivel.tvhunter", 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A rejected click does nothing at all, including the back image.
        if (Util_Avoid.isClickAccepted()) {
            if (v == back) {
                About_Us_Activity.this.finish();
                About_Us_Activity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
            /* 贡献 */
            if (v == about_us_tv05) {
                Intent intent = new Intent(About_Us_Activity.this, About_Us_Detail_01_Activity.class);
                startActivity(intent);
                About_Us_Activity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            /* 版本 */
            if (v == about_us_tv04) {
                Intent intent = new Intent(About_Us_Activity.this, About_Us_Detail_02_Activity.class);
                startActivity(intent);
                About_Us_Activity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            /* 联系我们 */
            if (v == about_us_tv06) {
                Intent intent = new Intent(About_Us_Activity.this, About_Us_Detail_03_Activity.class);
                startActivity(intent);
                About_Us_Activity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            // A disabled view receives no clicks, so this branch runs only after the newer-version
            // branch has filled Url and Name.
            if (v == about_us_ll_02) {
                UpdateManager manager = new UpdateManager(About_Us_Activity.this);
                manager.checkUpdate(Url, Name);
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the slide-out animation only when the click gate accepts; super.onKeyDown
        // is still called in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (Util_Avoid.isClickAccepted())) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns 0 if the package is not found, so any server version of 1 or more then counts as
     * newer.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().
                    getPackageInfo("com.selrivel.tvhunter", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
