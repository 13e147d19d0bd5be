/*
 * Sets the password at the end of registration. It takes "phone" and "type" from the starting
 * intent and posts them to the registration endpoint through PrometActivity with request code 100.
 * On a "200" reply it saves the phone and password in the "userInfo" preferences, installs the
 * returned user in StaticHttpurl and, if points were awarded, shows the gold dialog and starts
 * rTiming. After about two seconds rTiming either closes the screen, or fetches a credit URL under
 * request code 107, which then opens CreditActivity.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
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
 * @ClassName UserRegistra_Setpass_Activity
 * @功能说明 设置密码
 */
public class UserRegistra_Setpass_Activity extends Activity implements View.OnClickListener {
    private EditText passedit;
    private Button sure;
    private ImageView user_registra_setpass_pwd, back;
    /**
     * Starts false, so the first tap on the eye icon masks the password, and each later tap
     * switches between masked and visible.
     */
    private Boolean pwd = false;
    private String phone, type;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registra_setpass_layout);
        get_View();
        // Both extras must be present, since getExtras() is used without a null check;
        // UserRegistra_Activity supplies them.
        phone = getIntent().getExtras().getString("phone");
        type = getIntent().getExtras().getString("type");
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @功能描述 控件初始化及密码输入框监听
     * @方法参数 无
     */
    private void get_View() {
        passedit = (EditText) findViewById(R.id.passedit);
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        user_registra_setpass_pwd = (ImageView) findViewById(R.id.user_registra_setpass_pwd);
        user_registra_setpass_pwd.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        passedit.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // cou holds the full text length, so sure is enabled exactly while the field is
                // not empty.
                cou = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cou > 0) {
                    sure.setBackgroundResource(R.drawable.button_01);
                    sure.setEnabled(true);
                } else {
                    sure.setBackgroundResource(R.drawable.button_02);
                    sure.setEnabled(false);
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
        // Every action here depends on Util_Avoid.isClickAccepted(); this screen plays no click
        // animation.
        if (Util_Avoid.isClickAccepted()) {
            if (v == user_registra_setpass_pwd) {
                if (pwd) {
                    pwd = false;
                    // Ticking pwd false selects the visible-password variation; ticking it true
                    // selects the masked one, and the icon background changes with it.
                    passedit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    user_registra_setpass_pwd.setBackgroundResource(R.drawable.user_registra_setpass_press);
                } else {
                    pwd = true;
                    passedit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    user_registra_setpass_pwd.setBackgroundResource(R.drawable.user_registra_setpass_normal);
                }
            }
            if (v == sure) {
                // Accepts 6 to 16 characters: "abc12" (5) and a 17-character password are rejected
                // with a toast, while "abc123" passes.
                if (passedit.getText().toString().length() > 5 && passedit.getText().toString().length() < 17) {
                    // Only type "registra" sends a request; with any other type a password of
                    // valid length does nothing.
                    if (type.equals("registra")) {
                        Intent intent = new Intent(UserRegistra_Setpass_Activity.this, PrometActivity.class);
                        intent.putExtra("pyte", 1);
                        intent.putExtra("request", "post");
                        intent.putExtra("url", StaticHttpurl.userRegistra);
                        // The fields are joined with commas in a fixed order (phone, password,
                        // "android", device token), so a comma inside the password adds an extra
                        // field.
                        intent.putExtra("ginseng", phone + "," + passedit.getText().toString() + "," + "android" + "," + StaticHttpurl.device_token);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    SetupActivity.set_Toase(UserRegistra_Setpass_Activity.this, "密码格式异常，请重新输入！");
                }
            }
//                返回上一页
            if (v == back) {
                // Goes back by starting a new UserRegistra_Activity, because that screen finished
                // itself when it opened this one.
                Intent intent = new Intent(UserRegistra_Setpass_Activity.this, UserRegistra_Activity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }

        }

    }

    /**
     * Countdown for rTiming: 20 ticks of 100 ms, so the follow-up action runs about two seconds
     * after the reward dialog.
     */
    int timing = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while reading the reply, parsing the JSON or writing preferences is only
        // printed, and the screen stays open.
        try {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String json = bundle.getString("json");
                System.out.println(json);
                if (requestCode == 100) {
                    JSONObject jsonArray = new JSONObject(json);
                    if (jsonArray.getString("status").equals("200")) {
                        // The phone and the password currently in the field are saved with ischeck
                        // set to true, and commit() writes them synchronously before the user is
                        // parsed.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("userName", phone);
                        editor.putString("password", passedit.getText().toString());
                        editor.putBoolean("ischeck", true);
                        editor.commit();
                        User user = JsonString.set_RegistraUser(jsonArray.getString("message"));
                        StaticHttpurl.user = user;
                        StaticHttpurl.user.setActivitytimes("0");
                        StaticHttpurl.user.setAdtimes("0");
                        StaticHttpurl.user.setLogindays("0");
                        StaticHttpurl.user.setExchangetimes("0");
                        // first_flag is cleared as soon as registration succeeds, whether or not a
                        // reward dialog follows.
                        StaticHttpurl.first_flag = false;
                        if (StaticHttpurl.user != null) {
                            // rTiming starts only when the returned addpoint is not "0"; with no
                            // points awarded, the screen stays open after a successful
                            // registration.
                            if (!StaticHttpurl.user.getAddpoint().equals("0")) {
                                SetupActivity.gold_dialog(UserRegistra_Setpass_Activity.this, StaticHttpurl.user.getAddpoint(), "注册成功");
                                StaticHttpurl.user.setAddpoint("0");
                                hTiming.post(rTiming);
                            }
                        }
                    }else
                    {
                        SetupActivity.set_Toase(UserRegistra_Setpass_Activity.this, jsonArray.getString("message"));
                    }
                }

                // Code 107 is the reply to the credit request made by rTiming; the returned "json"
                // string is passed to CreditActivity as its "url".
                if (requestCode == 107) {
                    // All three navigation flags are cleared before CreditActivity opens, so
                    // returning to another screen does not take this path again.
                    StaticHttpurl.goduiba_tag = false;
                    StaticHttpurl.go_personalblasts_tag = false;
                    StaticHttpurl.shake_main = false;
                    Intent intent = new Intent();
                    intent.setClass(UserRegistra_Setpass_Activity.this, CreditActivity.class);
                    intent.putExtra("navColor", "#fbfafc");
                    intent.putExtra("titleColor", "#666666");
                    intent.putExtra("url", json);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    Handler hTiming = new Handler();
    Runnable rTiming = new Runnable() {
        @Override
        public void run() {
            timing--;
            // The next tick is queued before the check, so at zero removeCallbacks cancels it, and
            // timing goes back to 20.
            hTiming.postDelayed(rTiming, 100);
            if (timing <= 0) {
                hTiming.removeCallbacks(rTiming);

                timing = 20;
                // goduiba_tag selects the credit path: a GET request that adds the new uid to the
                // duiba URL, answered under request code 107.
                if (StaticHttpurl.goduiba_tag) {
                    Intent intent = new Intent(UserRegistra_Setpass_Activity.this, PrometActivity.class);
                    intent.putExtra("pyte", 18);
                    intent.putExtra("request", "get");
                    intent.putExtra("url", StaticHttpurl.duiba + "?uid=" + StaticHttpurl.user.getUid());
                    startActivityForResult(intent, 107);
                } else if (StaticHttpurl.go_personalblasts_tag) {
                } else {
                    // On the default path, the three user_change_blasts values are set to 1 and
                    // both tags are cleared before the screen closes.
                    StaticHttpurl.user_change_blasts_01 = 1;
                    StaticHttpurl.user_change_blasts_02 = 1;
                    StaticHttpurl.user_change_blasts_03 = 1;
                    StaticHttpurl.goduiba_tag = false;
                    StaticHttpurl.go_personalblasts_tag = false;
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Same navigation as the back image, and it is also subject to the click gate, so a
        // rejected press leaves this screen open.
        if (Util_Avoid.isClickAccepted()) {
            Intent intent = new Intent(UserRegistra_Setpass_Activity.this, UserRegistra_Activity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

    }
}
