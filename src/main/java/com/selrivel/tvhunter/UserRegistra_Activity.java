/*
 * Runs the first step of phone registration: it checks the phone number, asks for a captcha,
 * checks the captcha, and then hands the phone number to UserRegistra_Setpass_Activity. Each
 * network step is delegated to PrometActivity through startActivityForResult, with request code
 * 100 for sending the captcha and 101 for checking it. The reply comes back in onActivityResult as
 * a "json" extra. A successful send starts the addupdateThread_Text countdown on the main-thread
 * Handler, which keeps get_captcha disabled until the counter runs out.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.Messagetag03;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName UserRegistra_Activity
 * @功能说明 注册页面
 */
public class UserRegistra_Activity extends Activity implements View.OnClickListener {
    private Button res_step_01;
    private ImageView back;
    private EditText et_phone, et_captcha;
    private Button next, get_captcha;
    private String phone = "";
    private RadioGroup rg_sex;
    private RadioButton rb_Male, rb_Female;
    private LinearLayout ll_user01, ll_user02;
    private SQLiteDatabase db;
    private boolean ispd;
    String partner = null;
    String partner_id = null;
    String access_token = null;
    /**
     * Seconds left before the captcha can be requested again; the countdown runnable decrements it
     * once per tick and puts it back to 120 when it reaches zero.
     */
    int sdata = 120;
    Handler addhandler_Text = new Handler();
    /**
     * Each run lowers sdata by one, schedules itself again one second later and shows the
     * remaining seconds on get_captcha, so the first tick after a send shows 119.
     */
    Runnable addupdateThread_Text = new Runnable() {
        @Override
        public void run() {
            sdata--;
            // The next tick is queued before the zero check, so the removeCallbacks call below
            // must run when the counter ends; it cancels that pending tick and stops the loop.
            addhandler_Text.postDelayed(addupdateThread_Text, 1000);
            get_captcha.setText("请等待" + sdata + "s");
            if (sdata <= 0) {
                addhandler_Text.removeCallbacks(addupdateThread_Text);
                get_captcha.setBackgroundColor(getResources().getColor(R.color.tv_color_09));
                get_captcha.setText("重新获取");
                get_captcha.setEnabled(true);
                // Restoring 120 here means the next successful send starts a full countdown again.
                sdata = 120;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registra_layout);
        get_View();//空间名字初始化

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

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * 请求返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any failure in this block, such as missing extras or JSON that cannot be parsed, is only
        // printed, and the screen stays as it was.
        try {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String json = bundle.getString("json");
                System.out.println(json);
                // Only the status "400" counts as a failure and shows the server message; any
                // other status is treated as a successful send.
                if (requestCode == 100) {//发送验证码
                    Messagetag03 message03 = JsonString.set_message03(json);
                    if (message03.getStatus().equals("400")) {
                        SetupActivity.set_Toase(UserRegistra_Activity.this, message03.getMessage());
                    } else {
                        get_captcha.setEnabled(false);
                        get_captcha.setBackgroundColor(getResources().getColor(R.color.tv_color_08));
                        // post rather than postDelayed, so the first tick runs right away and the
                        // button text changes at once.
                        addhandler_Text.post(addupdateThread_Text);
                        SetupActivity.set_Toase(UserRegistra_Activity.this, "发送成功，请等待！");
                    }
                } else if (requestCode == 101) {//验证码校验
                    Messagetag03 message03 = JsonString.set_message03(json);
                    if (message03.getStatus().equals("400")) {
                        SetupActivity.set_Toase(UserRegistra_Activity.this, message03.getMessage());
                    } else {
                        // The phone number is read again from et_phone rather than from the value
                        // that was checked, and type "registra" is what makes the next screen send
                        // a registration request.
                        Intent intent = new Intent(UserRegistra_Activity.this, UserRegistra_Setpass_Activity.class);
                        intent.putExtra("phone", et_phone.getText().toString());
                        intent.putExtra("type", "registra");
                        startActivity(intent);
                        // This screen is finished before the next one opens, so going back from
                        // the password screen starts a new instance of it.
                        finish();
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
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
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        v.startAnimation(shake);
        try {
            // A click is handled only when Util_Avoid.isClickAccepted() returns true; the shake
            // animation above plays in either case.
            if (Util_Avoid.isClickAccepted()) {
                // Sends the mobile number and the typed captcha, unchecked, as "mobile" and
                // "validate"; the reply comes back under request code 101.
                if (v == next) {
                    Intent intent = new Intent(UserRegistra_Activity.this, PrometActivity.class);
                    intent.putExtra("pyte", 20);
                    intent.putExtra("request", "post");
                    intent.putExtra("url", StaticHttpurl.userRegistra_captch);
                    intent.putExtra("mobile", et_phone.getText().toString());
                    intent.putExtra("validate", et_captcha.getText().toString());
                    startActivityForResult(intent, 101);
                }
                if (v == get_captcha) {
                    // The empty check comes first so that an empty field gets its own message
                    // before the format check in isphone.
                    if (et_phone.getText().toString().equals("")) {
                        SetupActivity.set_Toase(UserRegistra_Activity.this, "号码不能为空");
                    } else {
                        if (!isphone(et_phone.getText().toString())) {
                            SetupActivity.set_Toase(UserRegistra_Activity.this, "您的手机号码输入有误，请重新填写！");
                        } else {
                            Intent intent = new Intent(UserRegistra_Activity.this, PrometActivity.class);
                            intent.putExtra("pyte", 19);
                            intent.putExtra("request", "post");
                            intent.putExtra("url", StaticHttpurl.userRegistra_sendcaptch);
                            intent.putExtra("mobile", et_phone.getText().toString());
                            startActivityForResult(intent, 100);
                        }
                    }
                }
//                返回上一页
                if (v == back) {
                    // Going back starts a new login screen and finishes this one, instead of
                    // returning to an earlier instance.
                    Intent intent = new Intent(UserRegistra_Activity.this, UserLog_Activity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }

        } catch (Exception e) {
            System.out.println(e);
        }


    }

    /**
     * @功能描述 控件初始化及验证码输入框监听
     * @方法参数 无
     */
    private void get_View() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        next = (Button) findViewById(R.id.next);
        back = (ImageView) findViewById(R.id.back);
        get_captcha = (Button) findViewById(R.id.get_captcha);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
        get_captcha.setOnClickListener(this);
        // Enables next only while the captcha field has text, so an empty captcha cannot be
        // submitted.
        et_captcha.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cou > 0) {
                    next.setBackgroundResource(R.drawable.button_01);
                    next.setEnabled(true);
                } else {
                    next.setBackgroundResource(R.drawable.button_02);
                    next.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back uses the same click gate and login navigation as the back image, so a rejected
        // click leaves the user on this screen.
        if (Util_Avoid.isClickAccepted()) {
            Intent intent = new Intent(UserRegistra_Activity.this, UserLog_Activity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

    }

    /**
     * Matches exactly 11 digits starting with 1: "13800000000" passes, while "23800000000" or a
     * 10-digit number fails, and the anchors reject any extra characters.
     */
    public Boolean isphone(String phone) {
        String regExp = "^[1][0-9]{10}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.find();
    }
}
