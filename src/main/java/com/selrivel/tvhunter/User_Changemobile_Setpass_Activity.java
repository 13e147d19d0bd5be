/*
 * Sets a password for the mobile number passed in by User_Changemobile_Activity and sends both to
 * the server. The confirm button is enabled only while the password field holds text, and a
 * separate image toggles whether that text is masked. Confirm checks the length, then hands
 * PrometActivity the number, password and user id under request code 100. onActivityResult stores
 * the user from the reply, then either shows a reward dialog and closes after the rTiming
 * countdown or closes at once.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONObject;

/********
 * 用户绑定手机设置密码activity
 *******/
public class User_Changemobile_Setpass_Activity extends Activity implements View.OnClickListener{
    private Button sure;
    private ImageView back;
    private String type;
    private EditText passedit;
    /**
     * Holds the state the last toggle tap chose: true after a tap that masks the text, false after
     * one that shows it. Since it starts false, the first tap masks.
     */
    private Boolean pwd=false;
    private ImageView user_registra_setpass_pwd;
    private ToggleButton mTogBtn;
    private String phone;//用户手机号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(User_Changemobile_Setpass_Activity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_registra_setpass_layout);
        get_View();
        Intent data = getIntent();
        Bundle bundle = data.getExtras();
        // The number comes from the "phone" extra that User_Changemobile_Activity puts on its
        // Intent.
        phone=bundle.getString("phone");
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
    private void get_View() {
        passedit=(EditText) findViewById(R.id.passedit);
        back=(ImageView) findViewById(R.id.back);
        sure=(Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        back.setOnClickListener(this);
        user_registra_setpass_pwd=(ImageView) findViewById(R.id.user_registra_setpass_pwd);
        user_registra_setpass_pwd.setOnClickListener(this);
        passedit.addTextChangedListener(new TextWatcher() {
            private int cou=0;
            int selectionEnd=0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou=s.length();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // cou is the length of the text. For example, typing "a" into an empty field gives
                // 1 and enables the button, while clearing the field gives 0 and disables it.
                if(cou>0){
                    sure.setBackgroundResource(R.drawable.button_01);
                    sure.setEnabled(true);
                }else{
                    sure.setBackgroundResource(R.drawable.button_02);
                    sure.setEnabled(false);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(data!=null){
                String json=data.getExtras().getString("json");
                System.out.println(json);
                // The reply is parsed before the request code is checked. Any exception, from a
                // missing bundle to a missing key, is caught and dropped, and the page stays open
                // with no message.
                JSONObject jsonArray=new JSONObject(json);
                switch (requestCode) {
                    case 100:
                        if(jsonArray.getString("status").equals("200")){
                            User user=JsonString.set_RegistraUser(jsonArray.getString("message"));
                            StaticHttpurl.user=user;
                            if(StaticHttpurl.user!=null){

                                // Unlike the other user pages, this one reads the reward amount
                                // from the top-level addpoint key of the reply, not from the
                                // parsed user. Any value but "0" shows the dialog, clears the
                                // stored user's amount and starts the countdown that closes the
                                // page.
                                if(!jsonArray.getString("addpoint").equals("0")){
                                    SetupActivity.gold_dialog(User_Changemobile_Setpass_Activity.this, jsonArray.getString("addpoint").toString(), "绑定手机号");
                                    StaticHttpurl.user.setAddpoint("0");
                                    hTiming.post(rTiming);
                                }else{
                                    finish();
                                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                }
                            }
                        }else{
                            SetupActivity.set_Toase(User_Changemobile_Setpass_Activity.this, jsonArray.getString("message"));
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if(Util_Avoid.isClickAccepted()){
            if(v==user_registra_setpass_pwd){
                // Each tap replaces the whole input type, keeping the text class and switching
                // between the visible and the masked password variant. The image background
                // follows the chosen state.
                if(pwd){
                    pwd=false;
                    passedit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    user_registra_setpass_pwd.setBackgroundResource(R.drawable.user_registra_setpass_normal);
                }else{
                    pwd=true;
                    passedit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    user_registra_setpass_pwd.setBackgroundResource(R.drawable.user_registra_setpass_press);
                }

            }
            if(v==sure){
                // Accepts 6 to 16 characters. With "abc12" (5 characters) or with 17 characters a
                // toast is shown; with "abc123" (6 characters) the request is sent.
                if(passedit.getText().toString().length()>5){
                    if(passedit.getText().toString().length()<17){
                        // StaticHttpurl.user must be set, since its uid goes into the request.
                        User user1=StaticHttpurl.user;
                        int uid=user1.getUid();
                        Intent registra=new Intent(User_Changemobile_Setpass_Activity.this,PrometActivity.class);
                        registra.putExtra("pyte", 23);
                        registra.putExtra("request", "post");
                        registra.putExtra("url", StaticHttpurl.user_platinfo);
                        // ginseng is a single string of number, password and uid joined by commas
                        // in that order, for example "13812345678,abc123,42".
                        registra.putExtra("ginseng", phone + "," + passedit.getText().toString() + "," + uid);
                        startActivityForResult(registra,100);
                    }else{
                        SetupActivity.set_Toase(User_Changemobile_Setpass_Activity.this, "密码输入有误");
                    }
                }else{
                    SetupActivity.set_Toase(User_Changemobile_Setpass_Activity.this, "密码输入有误");
                }
            }
            if(v==back){
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

            }
        }
    }
    @Override
    public void onBackPressed() {
        if(Util_Avoid.isClickAccepted()){
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
    /**
     * Ticks of rTiming left before the page closes; set back to 20 at zero so any later countdown
     * starts full. With 100 ms between runs and the first run at once, the page closes about 1900
     * ms after the dialog.
     */
    int timing=20;
    Handler hTiming=new Handler();
    // 显示奖励弹窗约2秒后关闭页面
    Runnable rTiming = new Runnable()
    {
        public void run()
        {
            timing--;
            hTiming.postDelayed(rTiming, 100);
            if (timing<=0) {
                hTiming.removeCallbacks(rTiming);
                timing=20;
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    };
}
