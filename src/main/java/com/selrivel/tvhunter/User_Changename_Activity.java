/*
 * Lets the user edit a nickname and sends it as an update of the whole stored user record. The
 * field starts with the current name, or with a default name when the current one contains
 * "TVhunt". Confirm sends a copy of StaticHttpurl.user with the new name to PrometActivity under
 * request code 100. On a status "200" reply the shared user is replaced. The page then either
 * shows a reward dialog and closes after the rTiming countdown, or closes at once.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
 * 用户修改昵称activity
 *
 *
 *******/
public class User_Changename_Activity extends Activity implements View.OnClickListener{
    private ImageView chname_clear;
    private EditText chname_edt;
    private Button chaname_cancle,chaname_sure;
    /**
     * Ticks of rTiming left. Runs come 100 ms apart and the first one at once, so the page closes
     * after about 1900 ms, and the count is set back to 20 for any later countdown.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetupActivity.set_FullScreen(User_Changename_Activity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_changename_layout);
        get_View();
    }

    /**
     * Reads StaticHttpurl.user, so that user must be set before this page opens.
     */
    private void get_View() {
        chname_edt=(EditText) findViewById(R.id.chname_edt);
        if(StaticHttpurl.user.getName().toString().indexOf("TVhunt")==-1){
            chname_edt.setText(StaticHttpurl.user.getName());
        }else{
            chname_edt.setText("新晋猎手");
        }
        chname_clear=(ImageView) findViewById(R.id.chname_clear);
        chname_clear.setOnClickListener(this);
        chaname_cancle=(Button) findViewById(R.id.chaname_cancle);
        chaname_sure=(Button) findViewById(R.id.chaname_sure);
        chaname_cancle.setOnClickListener(this);
        chaname_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);// 加载动画资源文件
        v.startAnimation(shake);  // v为控件点击动画效果的对象
        if(Util_Avoid.isClickAccepted()){
            if(v==chname_clear){
                chname_edt.setText("");
            }
            if(v==chaname_cancle){
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
            if(v==chaname_sure){
                // An empty field sends nothing; any other text, even only spaces, is sent as the
                // new name.
                if(!chname_edt.getText().toString().equals(""))
                {
                    User user1=new User();
                    // user1 is a copy of StaticHttpurl.user, so the shared user takes the new name
                    // only from the server's reply.
                    user1=JsonString.set_RegistraUser(JsonString.get_RegistraUser(StaticHttpurl.user));
                    user1.setName(chname_edt.getText().toString());
                    Intent registra=new Intent(User_Changename_Activity.this,PrometActivity.class);
                    registra.putExtra("pyte", 3);
                    registra.putExtra("request", "post");
                    registra.putExtra("url", StaticHttpurl.userUpdate);
                    registra.putExtra("ginseng", JsonString.get_RegistraUser(user1));
                    startActivityForResult(registra,100);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored. A status other than "200", a null user, bad JSON or
        // a missing key all leave the page open with no message, because no toast is shown and the
        // exception is dropped.
        if(data!=null){
            try {
                String json=data.getExtras().getString("json");
                switch (requestCode) {
                    case 100:
                        JSONObject jsonArray=new JSONObject(json);
                        if(jsonArray.getString("status").equals("200")){
                            User user=JsonString.set_RegistraUser(jsonArray.getString("message"));
                            StaticHttpurl.user=user;
                            if(StaticHttpurl.user!=null){
                                // A reward amount other than "0" shows the dialog and is then set
                                // to "0" on the shared user before the countdown closes the page.
                                if(!StaticHttpurl.user.getAddpoint().equals("0")){
                                    SetupActivity.gold_dialog(User_Changename_Activity.this, StaticHttpurl.user.getAddpoint(), "设置昵称");
                                    StaticHttpurl.user.setAddpoint("0");
                                    hTiming.post(rTiming);
                                }else{
                                    finish();
                                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                }
                            }
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back passes through Util_Avoid.isClickAccepted like the buttons do, so a quick second
        // press is dropped.
        if(Util_Avoid.isClickAccepted()){
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
