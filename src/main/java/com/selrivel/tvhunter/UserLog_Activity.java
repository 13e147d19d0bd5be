/*
 * Login screen that signs a user in with a typed name and password, or through QQ, Weibo or
 * WeChat, and then sends them on to the next screen. Every server call goes through
 * PrometActivity, started for a result with request extras. onActivityResult reads the returned
 * "json" extra and acts by request code: 100 for password login, 101 for partner login, 102 for
 * the profile update after a first partner login, and 107 for the points-wall (积分墙) link. Login
 * state is kept in StaticHttpurl statics such as user, csrfToken, goduiba_tag and
 * go_personalblasts_tag, and the weibo_qq field records which partner started the pending 101
 * request. Before any network action, if csrfToken is still null, config and tips are fetched
 * asynchronously and parsed on the main thread by two Handlers.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.AccessTokenKeeper;
import com.selrivel.tvhunter.Third_Enity.Util;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter_Enitiy.QQuser;
import com.selrivel.tvhunter_Enitiy.SinaUser;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so every view registered in get_View ends up in onClick,
 * which tells them apart by reference.
 */
public class UserLog_Activity extends Activity implements View.OnClickListener {

	private LinearLayout ll_Registration;
	private EditText et_name;
	private EditText et_pws;
	private TextView forgot_pass;
	/**
	 * Bound to R.id.login; tapping it starts the password login that returns under request code
	 * 100.
	 */
	private TextView iv_userLog;
	private TextView regiest_free;

	/**
	 * Set to this activity in onCreate and used as the Context for the config and tips requests.
	 */
	public Context context;
	private ImageView back;
	private SinaUser sinauser;
	private QQuser qquser;
	/**
	 * Opened on the "userInfo" file in onCreate; successful logins write userName, password and
	 * ischeck=true into it.
	 */
	private SharedPreferences sharedPreferences;
	
	private ImageView sina_login;
	private ImageView tencent_login;
	private ImageView weixin_login;

	private ImageButton login_close;
	/**
	 * These are static, so each onCreate replaces them for every instance. onClickLogin and the
	 * first-login QQ profile fetch read mTencent; mQQAuth is used only to log out a session that
	 * is already valid.
	 */
	public static Tencent mTencent;
	public static QQAuth mQQAuth;
	/**
	 * Bound in get_View; the sina_login image triggers it with performClick, so the Weibo flow
	 * runs through this button's auth info and mLoginListener.
	 */
	private LoginButton mLoginBtnDefault;
	private AuthListener mLoginListener = new AuthListener();
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	/**
	 * Latest Weibo token, written by AuthListener and by the token check at the end of
	 * onActivityResult.
	 */
	private Oauth2AccessToken accessToken = null;
	/**
	 * Order matters: get_View must run before setWeiboAuthInfo because it assigns
	 * mLoginBtnDefault. An exception anywhere in the SDK block is only printed, and it also skips
	 * the steps after it, such as addWXPlatform.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_log_layout);
		context = this;
		sharedPreferences= getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// The Umeng registration id is kept globally and sent as the deviceToken extra with the
		// password, QQ and WeChat login requests; the Weibo requests do not send it.
		StaticHttpurl.device_token=UmengRegistrar.getRegistrationId(context);
		get_View();
		try {
			Context ctxContext = getApplicationContext();
			
			// The same QQ app id goes to both objects: QQAuth gets the application context, while
			// Tencent gets the activity.
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", ctxContext);
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			
			// Weibo auth settings: app key, redirect URL and the comma-separated permission scopes
			// requested at login.
			WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
					"http://www.sina.com",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			mLoginBtnDefault.setWeiboAuthInfo(authInfo, mLoginListener);
			// Registers the WeChat handler with the Umeng social SDK; the weixin_login branch of
			// onClick relies on it through mController.
			addWXPlatform();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Binds every view and registers this activity as their click listener. forgot_pass and
	 * regiest_free get an underlined, anti-aliased paint so they look like links.
	 */
	private void get_View() {
		login_close = (ImageButton) findViewById(R.id.login_close);
		login_close.setOnClickListener(this);
		mLoginBtnDefault = (LoginButton) findViewById(R.id.login_button_default);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pws = (EditText) findViewById(R.id.et_pws);
		forgot_pass = (TextView) findViewById(R.id.forgot_pass);
		forgot_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgot_pass.getPaint().setAntiAlias(true);
		forgot_pass.setOnClickListener(this);
		regiest_free = (TextView) findViewById(R.id.regiest_free);
		regiest_free.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		regiest_free.getPaint().setAntiAlias(true);
		regiest_free.setOnClickListener(this);
		iv_userLog = (TextView) findViewById(R.id.login);
		iv_userLog.setOnClickListener(this);
		sina_login = (ImageView) findViewById(R.id.sina_login);
		tencent_login = (ImageView) findViewById(R.id.tencent_login);
		sina_login.setOnClickListener(this);
		tencent_login.setOnClickListener(this);
		weixin_login=(ImageView) findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
	}

	/**
	 * Shakes the tapped view first, then acts only if Util_Avoid.isClickAccepted() returns true. v
	 * is compared by reference, so at most one branch runs. Every branch except close first checks
	 * connectivity and shows an error dialog when offline. Any exception is printed and the tap
	 * otherwise does nothing.
	 */
	@Override
	public void onClick(View v) {
		
		final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		v.startAnimation(shake);
		try {
			if (Util_Avoid.isClickAccepted()) {

				// 注册
				if (v == regiest_free) {

					if (!SetupActivity.isConnect(this)) {
						SetupActivity.weberror_dialog(this);
					} else {
						// When no csrfToken is cached yet, config and tips are requested. These
						// calls return at once, and the navigation below does not wait for their
						// results, which arrive later through callbackData_config and
						// callbackData_tips.
						if(StaticHttpurl.csrfToken==null){
							
							//获取 config数据
							AnsynHttpRequest.requestByGet(context, callbackData_config,StaticHttpurl.config);

							//获取tips数据
							AnsynHttpRequest.requestByGet(context, callbackData_tips,StaticHttpurl.tips);
						}
						Intent intent = new Intent(this,
								UserRegistra_Activity.class);
						startActivity(intent);
						// This screen closes as the registration screen opens, so it is no longer
						// on the back stack.
						this.finish();
						
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				}
				// 关闭
				if (v == login_close) {
					// Clearing both tags drops any pending redirect to the points wall or the
					// personal page before leaving.
					StaticHttpurl.goduiba_tag=false;
					StaticHttpurl.go_personalblasts_tag=false;
					finish();
					overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
				}
				// 登录
				if (v == iv_userLog) {

					if (!SetupActivity.isConnect(this)) {
						SetupActivity.weberror_dialog(this);
					} else {
						
						if(StaticHttpurl.csrfToken==null){
							
							//获取 config数据
							AnsynHttpRequest.requestByGet(context, callbackData_config,StaticHttpurl.config);

							//获取tips数据
							AnsynHttpRequest.requestByGet(context, callbackData_tips,StaticHttpurl.tips);
						}
						// The typed name goes as "m" and the password as "pass"; the server answer
						// comes back to onActivityResult under request code 100.
						Intent intent = new Intent(this, PrometActivity.class);
						intent.putExtra("pyte", 2);
						intent.putExtra("request", "post");
						intent.putExtra("url", StaticHttpurl.userLog);
						intent.putExtra("m", et_name.getText().toString());
						intent.putExtra("pass", et_pws.getText().toString());
						intent.putExtra("device", "android");
						intent.putExtra("deviceToken",StaticHttpurl.device_token);
						startActivityForResult(intent, 100);
					}
				}
				// 忘记密码
				if (v == forgot_pass) {

					if (!SetupActivity.isConnect(this)) {
						SetupActivity.weberror_dialog(this);
					} else {

						if(StaticHttpurl.csrfToken==null){
							
							//获取 config数据
							AnsynHttpRequest.requestByGet(context, callbackData_config,StaticHttpurl.config);

							//获取tips数据
							AnsynHttpRequest.requestByGet(context, callbackData_tips,StaticHttpurl.tips);
						}
						Intent intent = new Intent(this,
								Forget_Password_Activity.class);
						startActivity(intent);
						this.finish();
						
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
						
					}
				}
				// 微博登录
				if (v == sina_login) {

					if (!SetupActivity.isConnect(this)) {
						SetupActivity.weberror_dialog(this);
					} else {

						if(StaticHttpurl.csrfToken==null){
							
							//获取 config数据
							AnsynHttpRequest.requestByGet(context, callbackData_config,StaticHttpurl.config);

							//获取tips数据
							AnsynHttpRequest.requestByGet(context, callbackData_tips,StaticHttpurl.tips);
						}
						// Forwards the tap to the Weibo LoginButton, whose authorization ends in
						// mLoginListener (AuthListener.onComplete).
						mLoginBtnDefault.performClick();
					}
				}
				// qq 登录
				if (v == tencent_login) {
					
				if (!SetupActivity.isConnect(this)) {
						SetupActivity.weberror_dialog(this);
					} else {

						if(StaticHttpurl.csrfToken==null){
							
							//获取 config数据
							AnsynHttpRequest.requestByGet(context, callbackData_config,StaticHttpurl.config);

							//获取tips数据
							AnsynHttpRequest.requestByGet(context, callbackData_tips,StaticHttpurl.tips);
						}
						// weibo_qq must be set before login starts, because the request-code-101
						// handling reads it to decide how to store credentials and whether to
						// fetch the QQ profile.
						weibo_qq="qq";
						onClickLogin();
					}
				}
				// 微信登录
				if (v == weixin_login) {
					
				if (!SetupActivity.isConnect(this)) {
						SetupActivity.weberror_dialog(this);
					} else {
						if(StaticHttpurl.csrfToken==null){
							
							//获取 config数据
							AnsynHttpRequest.requestByGet(context, callbackData_config,StaticHttpurl.config);

							//获取tips数据
							AnsynHttpRequest.requestByGet(context, callbackData_tips,StaticHttpurl.tips);
						}
						// WeChat login takes two steps. doOauthVerify yields the openid and
						// access_token, then getPlatformInfo supplies the nickname and avatar, and
						// only then is the partner login sent under request code 101.
						mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {
								Toast.makeText(UserLog_Activity.this, "授权开始", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(SocializeException e, SHARE_MEDIA platform) {
								Toast.makeText(UserLog_Activity.this, "授权错误", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete(Bundle value, SHARE_MEDIA platform) {
								// 获取uid
								weixin_openid = value.getString("openid");
								weixin_access_token = value.getString("access_token");
								Toast.makeText(UserLog_Activity.this, "授权完成", Toast.LENGTH_SHORT).show();

								
								 /** 第二步：获取用户信息 **/
								 mController.getPlatformInfo(UserLog_Activity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
								        @Override
								        public void onStart() {
								            Toast.makeText(UserLog_Activity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
								        }

								        @Override
								        public void onComplete(int status, Map<String, Object> info) {
								            
								        	// Only a 200 status with a non-null map goes on. The
								        	// nickname and headimgurl are kept in wei_name and
								        	// wei_img for the profile update sent after a first
								        	// login.
								        	if(status == 200 && info != null){
											 	StringBuilder sb = new StringBuilder();
									            
									            wei_name=info.get("nickname").toString();
									            wei_img=info.get("headimgurl").toString();
									            weibo_qq="weixin";
									            
									          
									            Intent intent = new Intent(UserLog_Activity.this, PrometActivity.class);
												intent.putExtra("pyte", 34);
												intent.putExtra("request", "post");
												intent.putExtra("url",StaticHttpurl.userLog2);
												intent.putExtra("partner", "weixin");
												intent.putExtra("partner_id",weixin_openid);
												intent.putExtra("access_token", weixin_access_token);
												intent.putExtra("device", "android");
												intent.putExtra("deviceToken",StaticHttpurl.device_token);
												startActivityForResult(intent, 101);
												Log.d("TestData",sb.toString());
								            }else{
								                Log.d("TestData","发生错误："+status);
								            }
								        }
								});	

							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								Toast.makeText(UserLog_Activity.this, "授权取消", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * With no valid QQ session, starts QQ login through loginWithOEM. The listener's doComplete
	 * parses the response into StaticHttpurl.qquser and sends its openid and access token as a
	 * partner login with request code 101. With a valid session it only logs out through mQQAuth,
	 * so that tap does not log in. Exceptions print their message.
	 */
	private void onClickLogin() {
		try {
			if (!mTencent.isSessionValid()) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {

						// The QQ response is kept globally, and partner_id and access_token below
						// are read back from it.
						StaticHttpurl.qquser = JsonString.set_QQuser(values
								.toString());

						Intent intent = new Intent(UserLog_Activity.this, PrometActivity.class);
						intent.putExtra("pyte", 5);
						intent.putExtra("request", "post");
						intent.putExtra("url",
								StaticHttpurl.userLog2);
						intent.putExtra("partner", "qq");
						intent.putExtra("partner_id", StaticHttpurl.qquser
								.getOpenid());
						intent.putExtra("access_token", StaticHttpurl.qquser
								.getAccess_token());
						intent.putExtra("device", "android");
						intent.putExtra("deviceToken", StaticHttpurl.device_token);

						startActivityForResult(intent, 101);
						
					}
				};
				// All Scope 是一个列表，各个权限之间用“,”逗号分割
				mTencent.loginWithOEM(this, "all", listener, "10000144",
						"10000144", "xxxx");
			} else {
				mQQAuth.logout(this);
			}
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}
	}

	/**
	 * Acts on the request code; a null data Intent is ignored. Every branch except 107 parses the
	 * "json" extra as JSON, while 107 uses it as a URL. An exception outside the 102 branch is
	 * printed and ends the method, which also skips the later branches and the Weibo token check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				String jsonStr = data.getExtras().getString("json");
				JSONObject json;

				if (requestCode == 100) {
					json = new JSONObject(jsonStr);
					// Status is compared as the string "200"; any other status shows the server's
					// message instead.
					if (json.getString("status").equals("200")) {
						
						 // Every successful login path sets these three flags to 1.
						 StaticHttpurl.user_change_blasts_01=1;
						 StaticHttpurl.user_change_blasts_02=1;
						 StaticHttpurl.user_change_blasts_03=1;
						 
						// The typed credentials are saved only after the server accepts them,
						// together with ischeck=true.
						SharedPreferences.Editor editor=sharedPreferences.edit();
						editor.putString("userName",et_name.getText().toString());
						editor.putString("password", et_pws.getText().toString());
						editor.putBoolean("ischeck", true);
						editor.commit();

						StaticHttpurl.first_flag=false;
						StaticHttpurl.name_tag=true;
						SetupActivity.set_Toase(this, "登录成功");
						User user = JsonString.set_RegistraUser(json
								.getString("message"));
						StaticHttpurl.user = user;

						// 积分墙
						if(StaticHttpurl.goduiba_tag){
							Intent intent = new Intent(this, PrometActivity.class);
							intent.putExtra("pyte", 18);
							intent.putExtra("request", "get");
							intent.putExtra("url",StaticHttpurl.duiba+"?uid="+StaticHttpurl.user.getUid());
							startActivityForResult(intent, 107);
						}else{
							if(StaticHttpurl.go_personalblasts_tag!=true){
								StaticHttpurl.goduiba_tag=false;
								StaticHttpurl.go_personalblasts_tag=false;
								this.finish();
								overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
							}
						}
					} else {
						SetupActivity.set_Toase(this, json.getString("message"));
					}
				}

				if (requestCode == 101) {

					json = new JSONObject(jsonStr);
					if (json.getString("status").equals("200")) {
						
						// "first" is compared as a string; if the key is missing, getString throws
						// and the outer catch ends the method. A first partner login resets the
						// activity, ad and exchange counters to "0", then sends a profile update
						// (request code 102) with the partner's name and avatar.
						if(json.getString("first").equals("true")){
							
							StaticHttpurl.user_change_blasts_01=1;
							StaticHttpurl.user_change_blasts_02=1;
							StaticHttpurl.user_change_blasts_03=1;
							 
							StaticHttpurl.name_tag=true;
							SetupActivity.set_Toase(this, "登录成功");
							User user = JsonString.set_RegistraUser(json.getString("message"));
							StaticHttpurl.user = user;
							StaticHttpurl.user.setActivitytimes("0");
							StaticHttpurl.user.setAdtimes("0");
							StaticHttpurl.user.setExchangetimes("0");
							// For QQ and WeChat, the server's partner_id and pass are stored as
							// the saved credentials; Weibo logins store none.
							if(!weibo_qq.equals("weibo")){
								SharedPreferences.Editor editor=sharedPreferences.edit();
								editor.putString("userName",user.getPartner_id().toString());
								editor.putString("password", user.getPass().toString());
								editor.putBoolean("ischeck", true);
								editor.commit();
							}
							// Only qq and weixin send a profile update. A first Weibo login
							// matches neither branch, so it neither updates the profile nor closes
							// the screen.
							if(weibo_qq.equals("qq")){
								QQToken mQQToken = mTencent.getQQToken();
						        UserInfo mInfo = new UserInfo(getApplicationContext(), mQQToken);
						        // The QQ profile is fetched asynchronously and its figureurl_qq_2
						        // and nickname are put on the global user. A JSON error leaves
						        // those fields unchanged, but the update is still sent.
						        mInfo.getUserInfo(new IUiListener() {

						            @Override
						            public void onComplete(Object response) {    	
						            	
						            	JSONObject userinfo=(JSONObject) response;
						            	User user=StaticHttpurl.user;
										try {
											user.setIcon(userinfo.getString("figureurl_qq_2").toString());
											user.setName(userinfo.getString("nickname").toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										Intent intent = new Intent(UserLog_Activity.this, PrometActivity.class);
										intent.putExtra("pyte", 3);
										intent.putExtra("request", "post");
										intent.putExtra("url",StaticHttpurl.userUpdate);
										intent.putExtra("ginseng", JsonString.get_RegistraUser(user));
										startActivityForResult(intent, 102);
									
						            }

						            // On cancel or error no update is sent and the screen stays
						            // open.
						            @Override
						            public void onCancel() {
						               
						            }

						            @Override
						            public void onError(UiError arg0) {
						            	
						            }
						        });
							}else if(weibo_qq.equals("weixin")){
								
								User user_weixin=StaticHttpurl.user;
								user_weixin.setIcon(wei_img);
								user_weixin.setName(wei_name);
								Intent intent = new Intent(this, PrometActivity.class);
								intent.putExtra("pyte", 3);
								intent.putExtra("request", "post");
								intent.putExtra("url",StaticHttpurl.userUpdate);
								intent.putExtra("ginseng", JsonString.get_RegistraUser(user_weixin));
								startActivityForResult(intent, 102);
								
							}
						}else{
							// A returning partner user gets the same global state as a password
							// login, plus first_flag=false, then the same choice between the
							// points wall and closing.
							StaticHttpurl.user_change_blasts_01=1;
							StaticHttpurl.user_change_blasts_02=1;
							StaticHttpurl.user_change_blasts_03=1;
							 
							StaticHttpurl.name_tag=true;
							SetupActivity.set_Toase(this, "登录成功");
							User user = JsonString.set_RegistraUser(json.getString("message"));
							StaticHttpurl.user = user;
							StaticHttpurl.first_flag=false;
							
							if(!weibo_qq.equals("weibo")){
								SharedPreferences.Editor editor=sharedPreferences.edit();
								editor.putString("userName",user.getPartner_id().toString());
								editor.putString("password", user.getPass().toString());
								editor.putBoolean("ischeck", true);
								editor.commit();
							}
							
							// 积分墙
							if(StaticHttpurl.goduiba_tag){
								Intent intent = new Intent(this, PrometActivity.class);
								intent.putExtra("pyte", 18);
								intent.putExtra("request", "get");
								intent.putExtra("url",StaticHttpurl.duiba+"?uid="+StaticHttpurl.user.getUid());
								startActivityForResult(intent, 107);
							}else{
								if(StaticHttpurl.go_personalblasts_tag!=true){
									StaticHttpurl.goduiba_tag=false;
									StaticHttpurl.go_personalblasts_tag=false;
									this.finish();
									overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
								}
							}
						}
					} else {
						SetupActivity.set_Toase(this, json.getString("message"));
					}
				}
				
				// This branch has its own try/catch, so a failure here is swallowed and the 107
				// and Weibo token steps still run.
				if (requestCode == 102) {

					try {
						json = new JSONObject(jsonStr);
						if (json.getString("status").equals("200")) {
							
							User user = JsonString.set_RegistraUser(json.getString("message"));
							StaticHttpurl.user = user;
							if(StaticHttpurl.user != null){													
								// A non-"0" addpoint shows the reward dialog and is reset to "0",
								// so this user object does not show it again.
								if(!StaticHttpurl.user.getAddpoint().equals("0")){
									SetupActivity.gold_dialog(UserLog_Activity.this,"700", "第三方注册成功");
									StaticHttpurl.user.setAddpoint("0");
								}
							}
							// 积分墙
							if(StaticHttpurl.goduiba_tag){
								Intent intent = new Intent(this, PrometActivity.class);
								intent.putExtra("pyte", 18);
								intent.putExtra("request", "get");
								intent.putExtra("url",StaticHttpurl.duiba+"?uid="+StaticHttpurl.user.getUid());
								startActivityForResult(intent, 107);
							}else{
								if(StaticHttpurl.go_personalblasts_tag!=true){
									StaticHttpurl.goduiba_tag=false;
									StaticHttpurl.go_personalblasts_tag=false;
									this.finish();
									overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
								}
							}
						} else {
							SetupActivity.set_Toase(this, json.getString("message"));
						}
					} catch (Exception e) {
						
					}
				}
				
				// The returned "json" extra is passed straight to CreditActivity as its URL. Both
				// redirect tags and shake_main are cleared, and this screen closes.
				if(requestCode == 107){
					StaticHttpurl.goduiba_tag = false;
					StaticHttpurl.go_personalblasts_tag=false;
					StaticHttpurl.shake_main=false;
					Intent intent=new Intent();
					intent.setClass(UserLog_Activity.this, CreditActivity.class);
					intent.putExtra("navColor", "#fbfafc");
					intent.putExtra("titleColor", "#666666");
					intent.putExtra("url", jsonStr);
					this.startActivity(intent);
					this.finish();
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
				
				// 从 Bundle 中解析 Token
				accessToken = Oauth2AccessToken.parseAccessToken(data.getExtras());
				// This check runs for every result, whatever the request code; only extras that
				// parse into a valid Weibo session start a Weibo partner login (101). Setting
				// weibo_qq after startActivityForResult still works, because the result is
				// delivered later, not during the call.
				if (accessToken != null && accessToken.isSessionValid()) {
					Intent intent = new Intent(UserLog_Activity.this, PrometActivity.class);
					intent.putExtra("pyte", 5);
					intent.putExtra("request", "post");
					intent.putExtra("url",StaticHttpurl.userLog2);
					intent.putExtra("partner", "weibo");
					intent.putExtra("partner_id",accessToken.getUid());
					intent.putExtra("access_token", accessToken.getToken());
					startActivityForResult(intent, 101);
					weibo_qq="weibo";
				}
				
			} catch (Exception e) {

				System.out.println(e);
			}
		}
	}

	/**
	 * Adapter for Tencent callbacks: onComplete casts the response to JSONObject and passes it to
	 * doComplete, which the subclass in onClickLogin overrides; the default only prints it. Errors
	 * and cancels show a toast and call Util.dismissDialog.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			System.out.println(values.toString());
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(UserLog_Activity.this, "onError: "
					+ e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(UserLog_Activity.this, "onCancel: ");
			Util.dismissDialog();
		}
	}

	/**
	 * 微博认证授权回调类。授权成功后用 access_token 和 uid 进行第三方登录。
	 */
	private class AuthListener implements WeiboAuthListener {

		/**
		 * StaticHttpurl.sinauser is filled from the token before the validity check, so it is
		 * replaced even when the session is invalid. A valid token starts the Weibo partner login
		 * (101), is saved with AccessTokenKeeper, and sets weibo_qq to "weibo".
		 */
		@Override
		public void onComplete(Bundle values) {
			try {
				
				// 从 Bundle 中解析 Token
				accessToken = Oauth2AccessToken.parseAccessToken(values);
				
				StaticHttpurl.sinauser = new SinaUser();
				StaticHttpurl.sinauser.setOpenid(accessToken.getUid());
				StaticHttpurl.sinauser.setAccess_token(accessToken.getToken());
				if (accessToken != null && accessToken.isSessionValid()) {
					Intent intent = new Intent(UserLog_Activity.this, PrometActivity.class);
					intent.putExtra("pyte", 5);
					intent.putExtra("request", "post");
					intent.putExtra("url",StaticHttpurl.userLog2);
					intent.putExtra("partner", "weibo");
					intent.putExtra("partner_id",accessToken.getUid());
					intent.putExtra("access_token", accessToken.getToken());

					startActivityForResult(intent, 101);
					
					// 保存 Token
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
					weibo_qq="weibo";
				}
				
			} catch (Exception e) {

				System.out.println(e);
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(UserLog_Activity.this, "8888888", Toast.LENGTH_SHORT)
					.show();
		}

		/**
		 * Weibo SDK errors are shown as their message in a toast.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(UserLog_Activity.this, e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 接收登出请求结果的监听器。
	 */
	private class LogOutRequestListener implements RequestListener {
		/**
		 * Clears the stored Weibo token only when the response parses as JSON with a "result" of
		 * "true" in any letter case. Empty responses are ignored and parse errors are printed.
		 */
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {

				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(UserLog_Activity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
	/**
	 * Umeng social controller used for the WeChat OAuth and profile calls. As a field initializer,
	 * it already exists when onCreate calls addWXPlatform.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.example.tv_hunter");
	/**
	 * 添加微信平台
	 */
	private void addWXPlatform() { 
	String appId = "YOUR_WEIXIN_APP_ID"; 
	String appSecret = "YOUR_WEIXIN_APP_SECRET"; 
	// The handler must be added to the SDK before onClick calls doOauthVerify with
	// SHARE_MEDIA.WEIXIN; onCreate does this.
	UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret); 
	wxHandler.setRefreshTokenAvailable(false);  
	wxHandler.addToSocialSDK(); }
	
	/**
	 * Set by the WeChat OAuth callback and sent as partner_id and access_token in the WeChat login
	 * request.
	 */
	private String weixin_openid=null;
	private String weixin_access_token=null;
	private String wei_name=null;
	private String wei_img=null;
	/**
	 * Names the partner behind the pending request-code-101 result ("qq", "weixin" or "weibo"); it
	 * stays null until a partner login starts.
	 */
	private String weibo_qq=null;
	
	/**
	 * Back is handled only when Util_Avoid.isClickAccepted() allows it; otherwise the press is
	 * ignored, because super.onBackPressed is never called. When handled, it clears the redirect
	 * tags and closes with the reverse slide.
	 */
	@Override
    public void onBackPressed(){
		
		if(Util_Avoid.isClickAccepted()){
			StaticHttpurl.goduiba_tag=false;
			StaticHttpurl.go_personalblasts_tag=false;
			this.finish();
			
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
		}
	}
	
	//获取 config数据
	private  ObserverCallBack callbackData_config = new ObserverCallBack() {
		
		// Null data is dropped, which leaves csrfToken null so the next button tap requests config
		// again. Otherwise the body is posted to mHandler_config, so parsing runs on the thread
		// whose Looper that Handler bound to when the activity was built.
		@Override
		public void back(String data) {
			if(data!=null){
				try {
					
					Message msg = new Message();  
					msg.obj=data;
					mHandler_config.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	};
	
	//获取 config回调函数
	private Handler mHandler_config=new Handler(){

		// Stores "csrfToken" from the config JSON; once it is non-null, onClick stops requesting
		// config and tips. A parse error or a missing key leaves it null.
		public void handleMessage(Message msg){
	
			String ss=msg.obj.toString();
			
			try {
				JSONObject json_count=new JSONObject(ss);
				StaticHttpurl.csrfToken=json_count.getString("csrfToken");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	//获取 tips数据
	private  ObserverCallBack callbackData_tips = new ObserverCallBack() {
		
		// Same hand-off as callbackData_config, for the tips body, which goes to mHandler_tips.
		@Override
		public void back(String data) {
			if(data!=null){
				try {
					
					Message msg = new Message();  
					msg.obj=data;
					mHandler_tips.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	};
	
	//获取 tips回调函数
	private Handler mHandler_tips=new Handler(){

		// Expects a JSON array of at least six entries: entries 0-2 become StaticHttpurl.tip and
		// entries 3-5 become tip_radio. For ["a","b","c","d","e","f"], tip is {a,b,c} and
		// tip_radio is {d,e,f}. With only four entries, tip is set but get(4) throws, so tip_radio
		// keeps its earlier value.
		@Override
		
		public void handleMessage(Message msg){
	
			String ss=msg.obj.toString();
			try {
				JSONArray json=new JSONArray(ss);
				StaticHttpurl.tip=new String[]{json.get(0).toString(),json.get(1).toString(),json.get(2).toString()};
				StaticHttpurl.tip_radio=new String[]{json.get(3).toString(),json.get(4).toString(),json.get(5).toString()};
				System.out.println(StaticHttpurl.tips);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
}
