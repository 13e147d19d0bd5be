/*
 * Runs the settings screen: it opens the change-password, feedback and about screens, closes on
 * back, and performs logout. Logout first removes the stored social authorisation for WEIXIN and
 * WEIXIN_CIRCLE through mController, then asks PrometActivity, with request code 100, to POST the
 * uid to user_logout. When onActivityResult sees status "200", it resets the login state in
 * StaticHttpurl, wipes the remembered credentials in the userInfo preferences and replaces this
 * screen with UserLog_Activity. Any other status shows the server's message. StaticHttpurl.user
 * must be set while this screen takes clicks, since two branches read it.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import org.json.JSONObject;

/**
 * 系统设置类
 * 
 */
public class Sys_Set_Activity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView logout_enter;
	private ToggleButton sysset_TogBtn;
	private RelativeLayout ch_pass_enter_ll;
	private RelativeLayout feedback_enter_ll;
	private RelativeLayout aboutus_enter_ll;
	private ImageView feedback_enter;
	private ImageView ch_pass_enter;
	private ImageView aboutus_enter;
	public  Context context;
	/**
	 * Opened as userInfo in private mode; logout resets its userName, password and ischeck keys.
	 */
	private SharedPreferences sharedPreferences;
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.example.tv_hunter");

// ********************************************************************************************
// ----------------------------OnCreate启动！！-------------------------
// ********************************************************************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syssetting_layout);
		sharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
		context=this;
		get_View();
	}
//  ********************************************************************************************
//	----------------------------初始化 getView()-------------------------
//  ********************************************************************************************
	private void get_View() {
		sysset_TogBtn = (ToggleButton) findViewById(R.id.sysset_TogBtn);
		logout_enter = (TextView) findViewById(R.id.logout_enter);
		ch_pass_enter_ll = (RelativeLayout) findViewById(R.id.ch_pass_enter_ll);
		feedback_enter_ll = (RelativeLayout) findViewById(R.id.feedback_enter_ll);
		aboutus_enter_ll = (RelativeLayout) findViewById(R.id.aboutus_enter_ll);
		ch_pass_enter_ll.setOnClickListener(this);
		feedback_enter_ll.setOnClickListener(this);
		aboutus_enter_ll.setOnClickListener(this);
		logout_enter.setOnClickListener(this);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
	}
//  ********************************************************************************************
//	----------------------------点击事件-------------------------
//  ********************************************************************************************
	/**
	 * 实现类，响应按钮点击事件
	 */
	public void onClick(View view) {
		// Clicks pass only when Util_Avoid.isClickAccepted returns true; the branches below are
		// separate ifs, but each compares against a different view, so one click runs at most one
		// of them.
		if(Util_Avoid.isClickAccepted()){
		if(view==ch_pass_enter_ll){
			// Changing the password needs a bound mobile number; a null mobile shows a toast
			// instead.
			if(StaticHttpurl.user.getMobile()!=null){
				Intent intent =new Intent(Sys_Set_Activity.this,User_Personal_Setpass_Ori_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
			SetupActivity.set_Toase(this, "您还没有绑定手机，无法修改密码！");
			}
		}
		if(view==logout_enter){
			// Both de-authorisations are started before the server logout; their outcome goes to
			// the listener in logout and is not waited for here.
			logout(SHARE_MEDIA.WEIXIN);
			logout(SHARE_MEDIA.WEIXIN_CIRCLE);
			User user=StaticHttpurl.user;
			int uid=user.getUid();
			//----------------------------网络联接-------------------------------
			Intent intent = new Intent(this, PrometActivity.class);
			// onActivityResult expects the reply as a json extra under request code 100.
			intent.putExtra("pyte", 22);// 第一个参数为请求协议
			intent.putExtra("request","post");// 第二个参数为请求方法
			intent.putExtra("url", StaticHttpurl.user_logout);// 第三个参数为请求URL
			intent.putExtra("uid",uid+"");// 用户ID
			startActivityForResult(intent, 100);// 将协议头传递到协议选择中心，然后传给22进行Http联接
			//----------------------------网络联接-------------------------------
			
		}
		if(view==feedback_enter_ll){
			Intent intent =new Intent(Sys_Set_Activity.this,Feedback_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		if(view==back)
		{
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		if(view==aboutus_enter_ll){
				Intent intent =new Intent(Sys_Set_Activity.this,About_Us_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
//  ********************************************************************************************
//	----------------------------onActivityResult()程序之后传输数据-------------------------
//  ********************************************************************************************
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (data != null) {
				String json = data.getExtras().getString("json");
				System.out.println(json);
				if (requestCode== 100) {
					try{
						JSONObject jsonArray = new JSONObject(json);
						// Only the exact string "200" in status counts as success; a missing key
						// throws, and the catch just prints it.
						if(jsonArray.getString("status").equals("200")){
							//----------------------更改广播参数----------------------
							StaticHttpurl.user_change_blasts_01=1;
						    StaticHttpurl.user_change_blasts_02=1;
						    StaticHttpurl.user_change_blasts_03=1;
						    //---------------------原值清空--------------------------
						    StaticHttpurl.session = jsonArray.getString("session");
						    // From here StaticHttpurl.user is null, so any later code reading it
						    // needs a new login to set it first.
						    StaticHttpurl.user=null;
						    StaticHttpurl.first_flag=false;
						    StaticHttpurl.personal_icon=null;
						    //-------------------清空记住密码--------------------------
						  	SharedPreferences.Editor editor = sharedPreferences.edit();
							// Empty strings and ischeck false clear the remembered login; commit
							// writes to storage synchronously before the login screen opens.
							editor.putString("userName", "");
							editor.putString("password", "");
							editor.putBoolean("ischeck", false);
							editor.commit();
							//------------------------开启登陆界面----------------------
							Intent intent=new Intent(this, UserLog_Activity.class);
							startActivity(intent);
							// finish after startActivity removes this screen, so back from the
							// login screen does not return to settings.
							finish();
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}else{
				    	    // On failure the server's message field is shown, and the user stays
				    	    // logged in on this screen.
				    	    SetupActivity.set_Toase(this, jsonArray.getString("message"));
				    	    }
				    }catch(Exception e){
				    	System.out.println(e);
				        }
			      }
		       }
	}
//  ********************************************************************************************
//	---------------------------------------------Activity Trans-------------------------------
//  ********************************************************************************************
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so a rejected press leaves the screen open.
		if(Util_Avoid.isClickAccepted()){
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	   }
	private void logout(final SHARE_MEDIA platform) {
		// The listener gets the result for the one platform passed in; each call is independent,
		// so one platform failing does not stop the other.
		mController.deleteOauth(this, platform, new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				String showText = "解除" + platform.toString() + "平台授权成功";
				// Status 200 keeps the success text; any other value switches to the failure text,
				// with the status code in brackets.
				if (status != 200) {
						showText = "解除" + platform.toString() + "平台授权失败[" + status + "]";
				}
			}
		});
	 }
	}
