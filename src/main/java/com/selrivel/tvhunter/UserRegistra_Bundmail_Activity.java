/*
 * Lets a user who has just registered attach an email address to the shared StaticHttpurl.user, or
 * skip that step. The text watcher switches between the bind and wait buttons, depending on
 * whether the field is empty. Binding serialises the user through JsonString and sends it through
 * PrometActivity with request code 100. A "200" reply replaces StaticHttpurl.user; if points were
 * awarded, it shows the gold dialog and starts rTiming, which closes the screen about two seconds
 * later.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONObject;

/**
 * @ClassName UserRegistra_Bundmail_Activity
 * @功能说明 绑定邮箱
 */
public class UserRegistra_Bundmail_Activity extends Activity implements View.OnClickListener {
    private EditText mail_edt;
    private ImageView clear;
    private Button bund_now, wait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registra_bundmail_layout);
        get_View();//控件初始化
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * @功能描述 控件初始化及邮箱输入框监听
     * @方法参数 无
     */
    private void get_View() {
        mail_edt = (EditText) findViewById(R.id.mailedt);
        clear = (ImageView) findViewById(R.id.clear);
        wait = (Button)findViewById(R.id.bund_wait);
        bund_now = (Button)findViewById(R.id.bund_now);
        clear.setOnClickListener(this);
        bund_now.setOnClickListener(this);
        wait.setOnClickListener(this);
        mail_edt.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start + count is the offset just past the inserted text, so cou is zero only
                // when a change at offset 0 inserts nothing, for example when the whole field is
                // cleared.
                cou = start + count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly one of the two buttons is visible: bund_now when cou is above zero, and
                // otherwise wait, which lets the user leave without binding.
                if (cou > 0) {
                    bund_now.setVisibility(View.VISIBLE);
                    wait.setVisibility(View.GONE);
                } else {
                    wait.setVisibility(View.VISIBLE);
                    bund_now.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * @param v 点击对象
     * @功能描述 重写点击事件方法
     * @方法参数 点击对象类型
     */
    @Override
    public void onClick(View v) {
        /**
         * @功能：按钮点击动画
         */
        Animation shake= AnimationUtils.loadAnimation(this, R.anim.shake);
        v.startAnimation(shake);
        // Clicks are acted on only when Util_Avoid.isClickAccepted() allows them; the animation
        // plays regardless.
        if(Util_Avoid.isClickAccepted())
        {
            if(v==clear)
            {
                mail_edt.setText("");
            }
            if(v==bund_now)
            {
                User user = new User();
                // The local variable now refers to the shared StaticHttpurl.user, so setMail
                // changes that shared object before the server has answered.
                user = StaticHttpurl.user;
                user.setMail(mail_edt.getText().toString());
                Intent intent = new Intent(UserRegistra_Bundmail_Activity.this, PrometActivity.class);
                intent.putExtra("pyte", 3);
                intent.putExtra("request", "post");
                intent.putExtra("url", StaticHttpurl.userUpdate);
                // The whole user, including the new mail, goes out as the "ginseng" extra; the
                // reply is read under request code 100.
                intent.putExtra("ginseng", JsonString.get_RegistraUser(user));
                startActivityForResult(intent, 100);
            }
            if(v==wait)
            {
                finish();
            }
        }
    }
    /**
     * Tick budget for rTiming: 20 ticks of 100 ms, which closes the screen about two seconds after
     * the reward dialog appears.
     */
    int timing = 20;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            String json = bundle.getString("json");
            System.out.println(json);
            if (requestCode == 100) {
                try {
                    JSONObject jsonArray = new JSONObject(json);
                    // Unlike the registration screen, success here requires the status "200"; any
                    // other status shows the server message as a toast.
                    if (jsonArray.getString("status").equals("200")) {
                        User user = JsonString.set_RegistraUser(jsonArray.getString("message"));
                        StaticHttpurl.user = user;
                        // The four counters are forced to "0" on the parsed user before the rest
                        // of the app reads it from StaticHttpurl.
                        StaticHttpurl.user.setActivitytimes("0");
                        StaticHttpurl.user.setAdtimes("0");
                        StaticHttpurl.user.setLogindays("0");
                        StaticHttpurl.user.setExchangetimes("0");
                        if (StaticHttpurl.user != null) {
                            // The dialog and the delayed close happen only when a non-"0" addpoint
                            // value comes back; otherwise the screen stays open after a successful
                            // bind.
                            if (!StaticHttpurl.user.getAddpoint().equals("0")) {
                                SetupActivity.gold_dialog(UserRegistra_Bundmail_Activity.this, StaticHttpurl.user.getAddpoint(), "绑定邮箱");
                                // addpoint is reset so that the same reward is not shown again
                                // later from the shared user.
                                StaticHttpurl.user.setAddpoint("0");
                                hTiming.post(rTiming);
                            }
                        }
                    }else
                    {
                        SetupActivity.set_Toase(UserRegistra_Bundmail_Activity.this, jsonArray.getString("message"));
                    }

                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }
    Handler hTiming = new Handler();
    Runnable rTiming = new Runnable() {
        @Override
        public void run() {
            timing--;
            // The next tick is queued before the check, so removeCallbacks is needed at zero to
            // cancel it; timing is then restored to 20 for any later run.
            hTiming.postDelayed(rTiming, 100);
            if (timing <= 0) {
                hTiming.removeCallbacks(rTiming);
                timing = 20;
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    };
    @Override
    public void onBackPressed() {
        if(Util_Avoid.isClickAccepted())
            finish();
    }
}
