/*
 * Lets the user type a mail address and sends it as an update of the whole stored user record. A
 * tap on the bind button copies StaticHttpurl.user, sets the new mail on the copy and hands the
 * serialized copy to PrometActivity under request code 100. onActivityResult then parses the reply
 * and replaces StaticHttpurl.user with the returned user. It then either shows a reward dialog and
 * closes after the rTiming countdown, or closes at once.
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

/********
 * 用户绑定邮箱activity
 *
 *
 *******/
public class User_Changemail_Activity extends Activity implements View.OnClickListener{
    private ImageView back,clear;
    private EditText mail_edt;
    private Button bund_now;
    /**
     * Ticks left before the page closes after a reward dialog. rTiming counts it down and sets it
     * back to 20 at zero, so any later countdown starts full.
     */
    int timing=20;
    Handler hTiming=new Handler();
    // 显示奖励弹窗约2秒后关闭页面
    Runnable rTiming = new Runnable()
    {
        // Each run reposts itself 100 ms later before it tests the count, and at zero
        // removeCallbacks drops that just-posted run. Since post starts the first run at once, the
        // 20th run comes at about 1900 ms, sees zero and closes the page.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(User_Changemail_Activity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_changemail_layout);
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
     * Finds the views in the layout and sends taps on back, clear and bind to onClick.
     */
    private void get_View() {
        mail_edt=(EditText) findViewById(R.id.user_change_mailedt);
        clear=(ImageView) findViewById(R.id.user_change_clear);
        bund_now=(Button) findViewById(R.id.user_change_bund_now);
        back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        bund_now.setOnClickListener(this);
        mail_edt.addTextChangedListener(new TextWatcher() {
            private int cou=0;
            int selectionEnd=0;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou=start+count;

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);// 加载动画资源文件
        v.startAnimation(shake);   //  v为控件点击动画效果的对象
        // The shake plays on every click, but the clear, bind and back actions run only when
        // isClickAccepted lets the click through.
        if(Util_Avoid.isClickAccepted()){
            if(v==clear){
                mail_edt.setText("");
            }
            if(v==bund_now){
                User user1=new User();
                // user1 is a copy of StaticHttpurl.user, so the shared user takes the mail only
                // from the server's reply.
                user1=JsonString.set_RegistraUser(JsonString.get_RegistraUser(StaticHttpurl.user));
                user1.setMail(mail_edt.getText().toString());
                Intent registra=new Intent(User_Changemail_Activity.this,PrometActivity.class);
                // Besides pyte 3 and a post to the user update url, the serialized user rides
                // along as ginseng. The reply comes back under request code 100, the only code
                // onActivityResult handles.
                registra.putExtra("pyte", 3);
                registra.putExtra("request", "post");
                registra.putExtra("url", StaticHttpurl.userUpdate);
                registra.putExtra("ginseng", JsonString.get_RegistraUser(user1));
                startActivityForResult(registra,100);
            }
            if(v==back){
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored and the page stays open.
        if(data!=null){
            String json=data.getExtras().getString("json");
            System.out.println(json);
            switch (requestCode) {
                case 100:
                    //绑定邮箱返回值
                    try {
                        JSONObject jsonArray=new JSONObject(json);
                        // The status is compared as the string "200". On success the message field
                        // holds the updated user as JSON.
                        if(jsonArray.getString("status").equals("200")){
                            User user=JsonString.set_RegistraUser(jsonArray.getString("message"));
                            StaticHttpurl.user=user;
                            if(StaticHttpurl.user!=null){
                                // A reward amount other than "0" shows the dialog and is then set
                                // to "0" on the shared user, so the stored user no longer carries
                                // it. rTiming then closes the page; with "0" the page closes at
                                // once.
                                if(!StaticHttpurl.user.getAddpoint().equals("0")){
                                    SetupActivity.gold_dialog(User_Changemail_Activity.this, StaticHttpurl.user.getAddpoint(), "绑定邮箱");
                                    StaticHttpurl.user.setAddpoint("0");
                                    hTiming.post(rTiming);
                                }else{
                                    finish();
                                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                }
                            }
                        }else{
                            SetupActivity.set_Toase(User_Changemail_Activity.this, jsonArray.getString("message"));
                        }
                    } catch (Exception e) {
                        System.out.println(e);
                    }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is also throttled by isClickAccepted, so a fast repeated press is ignored.
        if(Util_Avoid.isClickAccepted()){
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
