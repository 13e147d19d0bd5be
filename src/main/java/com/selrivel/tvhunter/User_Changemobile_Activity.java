/*
 * Changes the user's mobile number in two server steps before moving on to the password page. The
 * captcha button checks the number with isphone and asks PrometActivity to send a code under
 * request 100. On success the button disables itself while addupdateThread_Text counts down. The
 * next button sends the number and the typed code under request 101, and a good reply opens
 * User_Changemobile_Setpass_Activity with the number and closes this page. onActivityResult tells
 * the two replies apart by request code.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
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

/**********
 *  用于更改手机号码
 *
 *********/
public class User_Changemobile_Activity extends Activity implements View.OnClickListener{
    private EditText et_phone;private EditText et_captcha;
    private Button next,get_captcha;
    private RadioButton rb_Male,rb_Female;
    private RadioGroup rg_sex;
    private SQLiteDatabase db;
    private LinearLayout ll_user01,ll_user02;
    private String phone="";
    private Button res_step_01;
    private ImageView back;
    String partner=null;
    String partner_id=null;
    String access_token=null;
    /**
     * Seconds left before the captcha button is enabled again. It is set back to 120 when the
     * countdown ends.
     */
    int sdata=120;
    Handler addhandler_Text=new Handler();
    // 验证码重新获取倒计时
    Runnable addupdateThread_Text = new Runnable() {
        // Runs once a second: it decrements, reposts itself, then shows the wait label. Since post
        // starts the first run at once, the label shows 119 first. About 119 seconds later sdata
        // reaches 0, the pending repost is removed, and the button gets its normal color, the
        // retry label and its enabled state back.
        public void run() {
            sdata=sdata-1;
            addhandler_Text.postDelayed(addupdateThread_Text, 1000);
            get_captcha.setText("请等待"+sdata+"s");
            if(sdata<=0){
                addhandler_Text.removeCallbacks(addupdateThread_Text);
                get_captcha.setBackgroundColor(getResources().getColor(R.color.tv_color_09));
                get_captcha.setText("重新获取");
                get_captcha.setEnabled(true);
                sdata=120;
            }
        }
    };private boolean ispd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(User_Changemobile_Activity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_changemobile_layout);
        get_View();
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
     * Both replies are parsed by JsonString.set_message03. Any exception, including a missing
     * extras bundle, is printed and nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(data!=null){
                String json=data.getExtras().getString("json");
                System.out.println(json);
                switch (requestCode) {
                    case 100:
                        try {
                            Messagetag03 message=JsonString.set_message03(json);
                            // Only status "400" counts as failure and shows the server message.
                            // Every other status is taken as a code sent.
                            if(message.getStatus().equals("400")){
                                SetupActivity.set_Toase(User_Changemobile_Activity.this, message.getMessage());
                            }else{
                                // Disabling the button before the countdown starts means no
                                // further tap can send another code or start a second chain of
                                // addupdateThread_Text.
                                get_captcha.setEnabled(false);
                                get_captcha.setBackgroundColor(getResources().getColor(R.color.tv_color_08));
                                addhandler_Text.post(addupdateThread_Text);
                                SetupActivity.set_Toase(User_Changemobile_Activity.this, "发送成功，请等待！");
                            }
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                        break;
                    case 101:
                        try {
                            Messagetag03 message=JsonString.set_message03(json);
                            // Here too only "400" fails. Otherwise the typed number goes to the
                            // password page as the "phone" extra, and this page finishes so that
                            // back does not return to it.
                            if(message.getStatus().equals("400")){
                                SetupActivity.set_Toase(User_Changemobile_Activity.this, message.getMessage());
                            }else{
                                Intent registra=new Intent(User_Changemobile_Activity.this,User_Changemobile_Setpass_Activity.class);
                                registra.putExtra("phone", et_phone.getText().toString());
                                startActivity(registra);
                                finish();
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                            }
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    @Override
    public void onClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);// 加载动画资源文件
        v.startAnimation(shake);   // v为控件点击动画效果的对象
        try {
            if(Util_Avoid.isClickAccepted()){
                // Sends the number and the typed code as mobile and validate with pyte 20. The
                // reply arrives as request 101.
                if(v==next){
                    Intent registra=new Intent(User_Changemobile_Activity.this,PrometActivity.class);
                    registra.putExtra("pyte", 20);
                    registra.putExtra("request", "post");
                    registra.putExtra("url", StaticHttpurl.userRegistra_captch);
                    registra.putExtra("mobile",et_phone.getText().toString());
                    registra.putExtra("validate",et_captcha.getText().toString());
                    startActivityForResult(registra,101);
                }
                if(v==get_captcha){
                    // The number is checked first for empty text, then for format. Only a number
                    // that passes both is sent, with pyte 19 and request code 100.
                    if(et_phone.getText().toString().equals("")){
                        SetupActivity.set_Toase(User_Changemobile_Activity.this, "号码不能为空");
                    }else{
                        if(isphone(et_phone.getText().toString())==false){
                            SetupActivity.set_Toase(User_Changemobile_Activity.this, "您的手机号码输入有误，请重新填写！");
                        }else{
                            Intent registra=new Intent(User_Changemobile_Activity.this,PrometActivity.class);
                            registra.putExtra("pyte", 19);
                            registra.putExtra("request", "post");
                            registra.putExtra("url", StaticHttpurl.userRegistra_sendcaptch);
                            registra.putExtra("mobile",et_phone.getText().toString());
                            startActivityForResult(registra,100);
                        }
                    }
                }
                if(v==back){
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

    }
    /**
     * Returns null for every id, so this activity builds no managed dialog.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        return null;
    }
    /**
     * Finds the number and code fields and sends taps on next, back and captcha to onClick.
     */
    private void get_View() {
        et_phone=(EditText) findViewById(R.id.user_change_et_phone);
        et_captcha=(EditText) findViewById(R.id.user_change_et_captcha);
        next=(Button) findViewById(R.id.user_change_next);
        back=(ImageView) findViewById(R.id.back);
        get_captcha=(Button) findViewById(R.id.user_change_get_captcha);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
        get_captcha.setOnClickListener(this);
    }
    /**
     * Back closes the page only when Util_Avoid.isClickAccepted lets the press through.
     */
    @Override
    public void onBackPressed() {
        if(Util_Avoid.isClickAccepted()){
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
    /**
     * Accepts exactly 11 digits with a leading 1, as registration does. The anchors make find()
     * act as a full match. For example, "13812345678" and "15012345678" pass.
     */
    public Boolean isphone(String phone) {
        String regExp="^[1][0-9]{10}$";
        Pattern p=Pattern.compile(regExp);
        Matcher matcher=p.matcher(phone);
        return matcher.find();
    }
}
