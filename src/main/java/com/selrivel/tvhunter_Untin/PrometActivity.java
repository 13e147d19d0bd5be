/*
 * A full-screen waiting screen that reads a request kind ("post", "get" or "image"), a numeric
 * type and a URL from its launch extras, then on its first resume builds the matching HTTP service
 * from the type's own extras and runs it. While it waits, it plays a frame animation and runs a
 * 60-tick countdown that closes the screen with a poor-network toast. A JSON reply comes back
 * through Return_Activity. That method sets result 100 or 101 with the JSON and a target class in
 * the result intent, then finishes. The back key finishes without a result, and every other key is
 * swallowed.
 */
package com.selrivel.tvhunter_Untin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.selrivel.tvhunter.Blasts_Detail_local_Activity;
import com.selrivel.tvhunter.Blasts_New_local_Activity;
import com.selrivel.tvhunter.Change_Address_Activity;
import com.selrivel.tvhunter.Discate_Failed_Activity;
import com.selrivel.tvhunter.Feedback_Activity;
import com.selrivel.tvhunter.Forget_Password_Activity;
import com.selrivel.tvhunter.MainActivity;
import com.selrivel.tvhunter.Manage_Address_Activity;
import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.ResetPass_Activity;
import com.selrivel.tvhunter.Service.GetHttpService;
import com.selrivel.tvhunter.Service.ImageHttpService;
import com.selrivel.tvhunter.Service.PostHttpService;
import com.selrivel.tvhunter.Stat_Letter_Activity;
import com.selrivel.tvhunter.Sys_Set_Activity;
import com.selrivel.tvhunter.UserLog_Activity;
import com.selrivel.tvhunter.UserRegistra_Activity;
import com.selrivel.tvhunter.User_Changemobile_Setpass_Activity;
import com.selrivel.tvhunter.User_Information_Activity;
import com.selrivel.tvhunter.User_Personal_Setpass_Ori_Activity;

import java.net.URL;
import java.util.List;

/**
 * The API 11 level is declared for calls such as setFinishOnTouchOutside, which first appeared
 * there.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PrometActivity extends Activity {

	/**
	 * Frame animation used as the layout background; it is loaded again on every start.
	 */
	private AnimationDrawable ad; 
	private LinearLayout ll_promet;
	/**
	 * Request type that picks which extras are read and which screen class the reply is tagged
	 * with; it is 0 if the "pyte" extra is absent.
	 */
	private int isPyte = 0; 
	/**
	 * Must be "post", "get" or "image"; any other value runs no request, so only back or the
	 * countdown can close the screen.
	 */
	private String isRequest = "";
	private String jsonUrl = "";
	private int id;
	/**
	 * Raw parameter string passed through unchanged for types 1, 3 and 23.
	 */
	private String ginseng = "";
	/**
	 * Guards onResume so that a single instance sends its request at most once.
	 */
	private boolean requested = false;
	
	/**
	 * Only one of these services is built per instance, chosen by isRequest.
	 */
	PostHttpService postHttp = null;
	GetHttpService getHttp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt);
		// Touches outside the dialog-styled window do not close it, so the request cannot be
		// abandoned by a stray tap.
		setFinishOnTouchOutside(false);
		
		ll_promet = (LinearLayout) 	findViewById(R.id.ll_prompt);
	
		// The launching intent must carry extras: getExtras() is dereferenced directly, and
		// "request" must be present because isRequest is compared in onResume.
		isPyte = getIntent().getExtras().getInt("pyte");
		isRequest = getIntent().getExtras().getString("request");
		jsonUrl = getIntent().getExtras().getString("url");
	}

	@Override
	protected void onStart() {
		// A fresh drawable is set as background on every start, so a restarted screen gets a new
		// animation rather than the stopped one.
		ad = (AnimationDrawable) getResources().getDrawable(R.drawable.frameanimation);
		ll_promet.setBackgroundDrawable(ad);
		//界面绘制时，启动帧动画
		ll_promet.getViewTreeObserver().addOnPreDrawListener(opdl);
		
		//计时; a tick chain left from an earlier start is dropped, so only one chain counts down
		hTiming.removeCallbacks(rTiming);
		// The first tick runs on the next message-loop pass, not after a second, so the countdown
		// starts at once.
		hTiming.post(rTiming);
		
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing by back sets no result, so the caller receives the platform default
		// RESULT_CANCELED.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		// Returning true for every key also consumes volume and other keys while the screen waits.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent once per screen: a later resume (screen off and on, another app and
		// back) must not send a post such as a save or a deletion again.
		if (requested) {
			return;
		}
		// Set before the try so that a request that throws is not retried on the next resume.
		requested = true;

		try {

			// post提交参数 方法
			if (isRequest.equals("post")) {

				// Types 1 and 3 send a prepared "ginseng" string instead of separate fields.
				if (isPyte == 1 || isPyte == 3) {
					ginseng = getIntent().getExtras().getString("ginseng");
					postHttp = new PostHttpService(this, isPyte, jsonUrl,
							ginseng);
				}

				if (isPyte == 2) {
					// Type 2 sends mobile or account, password, device and device token as four
					// separate arguments.
					String m = getIntent().getExtras().getString("m");
					String pass = getIntent().getExtras().getString("pass");
					String device = getIntent().getExtras().getString("device");
					String deviceToken = getIntent().getExtras().getString("deviceToken");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m,
							pass, device , deviceToken);
				}

				if (isPyte == 4) {
					String mail = getIntent().getExtras().getString("mail");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, mail);
				}

				// 用户第三方登录方法
				if (isPyte == 5) {
					String partner = getIntent().getExtras().getString(
							"partner");
					String partner_id = getIntent()
							.getExtras().getString("partner_id");
					String access_token = getIntent().getExtras().getString(
							"access_token");
					
					String device = getIntent().getExtras().getString(
							"device");
					String deviceToken = getIntent().getExtras().getString(
							"deviceToken");
					
					// Joins five values with "!" into one argument; for example "qq", "1", "t",
					// "d" and "x" become "qq!1!t!d!x", and a missing extra appears as the text
					// "null".
					String ppa = partner + "!" + partner_id
							+ "!" + access_token + "!" + device + "!" + deviceToken;
					postHttp = new PostHttpService(this, isPyte, jsonUrl, ppa);
				}

				// Type 34 builds exactly the same "!" string as type 5, and the two differ only in
				// the type number passed to the service.
				if (isPyte == 34) {
					String partner = getIntent().getExtras().getString(
							"partner");
					String partner_id = getIntent()
							.getExtras().getString("partner_id");
					String access_token = getIntent().getExtras().getString(
							"access_token");
					
					String device = getIntent().getExtras().getString(
							"device");
					String deviceToken = getIntent().getExtras().getString(
							"deviceToken");
					
					String ppa = partner + "!" + partner_id
							+ "!" + access_token + "!" + device + "!" + deviceToken;
					postHttp = new PostHttpService(this, isPyte, jsonUrl, ppa);
				}

				if (isPyte == 6) {
					postHttp = new PostHttpService(this, isPyte, jsonUrl,
							getIntent().getExtras().getString("uid"));
				}

				if (isPyte == 3) {
					postHttp = new PostHttpService(this, isPyte, jsonUrl,
							ginseng);
				}
				
				if(isPyte==7){
					// Type 7 reads "m" as an int, while type 2 reads it as a String; an extra
					// stored with the other type yields 0 here.
					int m = getIntent().getExtras().getInt("m");
					String pass = getIntent().getExtras().getString("pass");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m, pass);
				}
				
				if(isPyte==8){
					// Types 8, 16, 29 and 30 read "uid" as an int, unlike the String "uid" used by
					// other types.
					int m = getIntent().getExtras().getInt("uid");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m);
				}
				
				//更换默认地址
				if(isPyte==9){
					String m = getIntent().getExtras().getString("add");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m);
				}
				
				//删除地址
				if(isPyte==10){
					String uid = getIntent().getExtras().getString("uid");
					String acid = getIntent().getExtras().getString("acid");
					// Uid goes before acid here, while types 13 and 14 pass gid before uid; the
					// argument order differs per type.
					postHttp = new PostHttpService(this, isPyte, jsonUrl, uid, acid);
				}
				
				//查看废票月份方法
				if(isPyte==11){
					String uid = getIntent().getExtras().getString("uid");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, uid);
				}
				
				if(isPyte==12){
					// Type 12 needs no extras; only the URL is sent.
					postHttp = new PostHttpService(this, isPyte, jsonUrl);
				}

				//废票方法
				if(isPyte==13){
					String uid = getIntent().getExtras().getString("uid");
					String gid = getIntent().getExtras().getString("gid");
					String mobile = getIntent().getExtras().getString("mobile");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, gid, uid, mobile);
				}
				
				//获取验票码
				if(isPyte == 14){
					String uid = getIntent().getExtras().getString("uid");
					String gid = getIntent().getExtras().getString("gid");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, gid, uid);
				}
				
				//检查用户信息
				if(isPyte==15){
					String ms = getIntent().getExtras().getString("ms");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, ms);
				}

				if(isPyte==16){
					int m = getIntent().getExtras().getInt("uid");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m);
				}
				
				//改绑手机号
				if(isPyte==17){
					String m = getIntent().getExtras().getString("id");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m);
				}
				
				//请求邮件 for 修改密码
				if(isPyte==18){
					String m = getIntent().getExtras().getString("id");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m);
				}
				
				//请求验证码 for 注册用户
				if(isPyte==19){
					String m = getIntent().getExtras().getString("mobile");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m);
				}
				
				if(isPyte==20){
					String m = getIntent().getExtras().getString("mobile");
					String validate = getIntent().getExtras().getString("validate");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m, validate);
				}
				
				//修改密码: 21 by mail, 31 by mobile, each with its code and the new password
				if(isPyte==21||isPyte==31){
					String mail = getIntent().getExtras().getString("mail");
					String validate = getIntent().getExtras().getString("validate");
					String pass = getIntent().getExtras().getString("pass");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, mail, validate, pass);
				}
				
				if(isPyte==22){
					String m = getIntent().getExtras().getString("uid");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, m);
				}
				
				// 修改绑定手机
				if (isPyte == 23) {
					ginseng = getIntent().getExtras().getString("ginseng");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, ginseng);
				}
				
				if (isPyte == 24) {
					String partner = getIntent().getExtras().getString(
							"partner");
					String uid = getIntent()
							.getExtras().getString("uid");
		
					postHttp = new PostHttpService(this, isPyte, jsonUrl, partner,
							uid);
				}
				
				// 第三方登录绑定手机
				if (isPyte == 25) {
					String partner = getIntent().getExtras().getString(
							"partner");
					String partner_id = getIntent()
							.getExtras().getString("partner_id");
					String access_token = getIntent().getExtras().getString(
							"access_token");
					String name = getIntent().getExtras().getString(
							"name");
					String uid = getIntent().getExtras().getString(
							"uid");
					
					
					// Type 25 passes the third-party identity fields separately and adds the
					// display name and the user id.
					postHttp = new PostHttpService(this, isPyte, jsonUrl,  partner, partner_id, access_token ,name, uid);
				}
				
				// 反馈方法
				if (isPyte == 26) {
					String uid = getIntent().getExtras().getString(
							"uid");
					String channel = getIntent()
							.getExtras().getString("channel");
					String content = getIntent().getExtras().getString(
							"content");
					postHttp = new PostHttpService(this, isPyte, jsonUrl,  uid, channel, content);
				}
				
				if(isPyte==27){
					String uid = getIntent().getExtras().getString("uid");
					String content = getIntent().getExtras().getString("content");
					postHttp = new PostHttpService(this, isPyte, jsonUrl, uid, content);
				}

				if (isPyte == 28) {
					String id = getIntent().getExtras().getString(
							"id");
					String useraddressid = getIntent()
							.getExtras().getString("useraddressid");

					postHttp = new PostHttpService(this, isPyte, jsonUrl, id,
							useraddressid);
				}
				

				if (isPyte == 29) {
					String y = getIntent().getExtras().getString("y");
					String x = getIntent().getExtras().getString("x");
					int uid = getIntent().getExtras().getInt("uid");
					String text = getIntent().getExtras().getString("text");
					String bearing = getIntent().getExtras().getString("bearing");
					String tid = getIntent().getExtras().getString("tid");
					
					// Coordinates, text, bearing and tid stay Strings and only uid is an int; type
					// 30 adds source, channel id and file name to the same list.
					postHttp = new PostHttpService(this, isPyte, jsonUrl, y, x, uid, text, bearing, tid);
					
				}
				
				
				if (isPyte == 30)  {
					String y = getIntent().getExtras().getString("y");
					String x = getIntent().getExtras().getString("x");
					int uid = getIntent().getExtras().getInt("uid");
					String text = getIntent().getExtras().getString("text");
					String bearing = getIntent().getExtras().getString("bearing");
					String tid = getIntent().getExtras().getString("tid");
					String source = getIntent().getExtras().getString("source");
					String channel_id = getIntent().getExtras().getString("channel_id");
					String filename = getIntent().getExtras().getString("filename");
					
					postHttp = new PostHttpService(this, isPyte, jsonUrl, y, x, uid, text, bearing, tid, source, channel_id, filename);
				}
				
				// If isPyte matches no post branch above, postHttp is still null here; the
				// exception is only printed by the catch, and the screen stays until back or the
				// countdown.
				postHttp.execute(new URL[0]);

			}

			// get提交参数 方法
			if (isRequest.equals("get")) {
				// Get accepts types 1 to 5, 7 to 33 and 35; types 6 and 34, or any other number,
				// start no request.
				if (isPyte == 1 || isPyte == 2 || isPyte == 3 || isPyte == 4
						|| isPyte == 5 || isPyte == 7 || isPyte == 8
						|| isPyte == 9 || isPyte == 10|| isPyte == 11|| isPyte == 12
						|| isPyte == 13|| isPyte == 14|| isPyte == 15|| isPyte == 16
						|| isPyte == 17|| isPyte == 18|| isPyte == 19|| isPyte == 20
						|| isPyte == 21|| isPyte == 22|| isPyte == 23|| isPyte == 24
						|| isPyte == 25|| isPyte == 26|| isPyte == 27|| isPyte == 28
						|| isPyte == 29|| isPyte == 30|| isPyte == 31|| isPyte == 32
						|| isPyte == 33|| isPyte == 35) {// 根据类型抓取方法
					getHttp = new GetHttpService(this, isPyte, jsonUrl);
					getHttp.execute(new URL[0]);
				}
			}

			// 获取图片方法
			if (isRequest.equals("image")) {
				// Missing size extras default to 0, and a missing "imageurl" list is handed on as
				// null.
				List<String> imageUrl = getIntent().getExtras().getStringArrayList("imageurl");
				int size_h = getIntent().getExtras().getInt("size_h");
				int size_w = getIntent().getExtras().getInt("size_w");
				
				ImageHttpService imagehttp = new ImageHttpService(this, isPyte, imageUrl, size_h, size_w);
				imagehttp.execute(new URL[0]);
			}

		} catch (Exception e) {
			// A failure is only printed; no result is set and the animation keeps running until
			// back or the countdown ends the screen.
			System.out.println(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, pending ticks would keep firing after the activity is gone. The countdown
		// is not stopped in onPause, so it keeps running while the screen is in the background.
		hTiming.removeCallbacks(rTiming);
	}

	/**
	 * Starting the animation waits until just before a draw, because starting it before the view
	 * is laid out can leave it frozen. Returning true lets each draw go ahead.
	 */
	ViewTreeObserver.OnPreDrawListener opdl = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			ad.start();
			return true;
		}
	};

	// 请求后，把结果返回给调用界面
	public void Return_Activity(int pyte, String json) {

		Intent intent = new Intent();
		// An empty reply is treated like a missing one, so a caller cannot tell a failure from
		// success only by result code 100; it must check for the "json" extra.
		if (json == null || json.equals("")) {
			SetupActivity.set_Toase(PrometActivity.this, "失败");
			setResult(100, intent);
			finish();
			
		} else {
			// Get types other than the four below fall through and end at result 100 without
			// "json", because the post block is skipped for get.
			if (isRequest.equals("get")) {
				
				if (pyte == 16) {
					// setClass only tags the result intent with a component; nothing is started,
					// and the caller reads the extras from its result callback.
					intent.setClass(PrometActivity.this,
							ResetPass_Activity.class);
					intent.putExtra("json", json);

					setResult(101, intent);
					finish();
					return;
				}
				if (pyte == 18) {
					intent.setClass(PrometActivity.this, MainActivity.class);
					intent.putExtra("json", json);

					setResult(101, intent);
					finish();
					return;
				}
				if (pyte == 33) {
					intent.setClass(PrometActivity.this, Discate_Failed_Activity.class);
					intent.putExtra("json", json);

					setResult(101, intent);
					finish();
					return;
				}
				if (pyte == 35) {
					intent.setClass(PrometActivity.this, MainActivity.class);
					intent.putExtra("json", json);

					setResult(101, intent);
					finish();
					return;
				}
			}

			if (isRequest.equals("post")) {
			
				
				// Types 5, 34, 2 and 3 all tag their replies for UserLog_Activity; unlike type 1,
				// they fall through to result 100.
				if (pyte == 5) {
					intent.setClass(PrometActivity.this, UserLog_Activity.class);
					intent.putExtra("json", json);
				}
				
				if (pyte == 34) {
					intent.setClass(PrometActivity.this, UserLog_Activity.class);
					intent.putExtra("json", json);
				}
				
				if (pyte == 2) {
					intent.setClass(PrometActivity.this, UserLog_Activity.class);
					intent.putExtra("json", json);
				}

				// Type 1 is the only post type that returns 101, and it returns before the shared
				// result-100 step.
				if (pyte == 1) {
					intent.setClass(PrometActivity.this,
							UserRegistra_Activity.class);
					intent.putExtra("json", json);

					setResult(101, intent);
					finish();
					return;
				}
				
				if (pyte == 19) {
					intent.setClass(PrometActivity.this,
							UserRegistra_Activity.class);
					intent.putExtra("json", json);

				}
				
				if (pyte == 20) {
					intent.setClass(PrometActivity.this,
							UserRegistra_Activity.class);
					intent.putExtra("json", json);

				}
				
				if (pyte == 3) {
					intent.setClass(PrometActivity.this,
							UserLog_Activity.class);
					intent.putExtra("json", json);

				}

				if (pyte == 4) {
					intent.setClass(PrometActivity.this,
							Forget_Password_Activity.class);
					intent.putExtra("json", json);

				}
				
				if (pyte == 21 || pyte == 31) {
					intent.setClass(PrometActivity.this,
							ResetPass_Activity.class);
					intent.putExtra("json", json);

				}
				
				if (pyte == 27) {
					intent.setClass(PrometActivity.this,
							Feedback_Activity.class);
					intent.putExtra("json", json);

				}

				if (pyte == 7) {
					intent.setClass(PrometActivity.this,
							User_Personal_Setpass_Ori_Activity.class);
					intent.putExtra("json", json);

				}
				
				if (pyte == 23) { //通过验证修改绑定手机
					intent.setClass(PrometActivity.this,
							User_Changemobile_Setpass_Activity.class);
					intent.putExtra("json", json);

				}

				if (pyte == 8) {
					intent.setClass(PrometActivity.this,
							Manage_Address_Activity.class);
					intent.putExtra("json", json);

				}
				
				if(pyte == 9){
					intent.setClass(PrometActivity.this,
							Change_Address_Activity.class);
					intent.putExtra("json", json);
				}
				
				if (pyte == 22) {
					intent.setClass(PrometActivity.this,
							Sys_Set_Activity.class);
					intent.putExtra("json", json);

				}
				
				if (pyte == 11) {
					intent.setClass(PrometActivity.this,
							Stat_Letter_Activity.class);
					intent.putExtra("json", json);
				}
				
				
				if (pyte == 25) {
					intent.setClass(PrometActivity.this,
							User_Information_Activity.class);
					intent.putExtra("json", json);
				}
				
				if (pyte == 24) {
					intent.setClass(PrometActivity.this,
							User_Information_Activity.class);
					intent.putExtra("json", json);
				}
				
				
				
				if (pyte == 29) {
					intent.setClass(PrometActivity.this,
							Blasts_Detail_local_Activity.class);
					intent.putExtra("json", json);
				}
				
				
				
				

				if (pyte == 30) {
					intent.setClass(PrometActivity.this,
							Blasts_New_local_Activity.class);
					intent.putExtra("json", json);
				}
				
				
				
				
				
			}

			// Shared end for every post type without an early return, and for get types outside
			// 16, 18, 33 and 35.
			setResult(100, intent);
			finish();
		}

	}

	public void Image_Return_Activity(int pyte, List<Bitmap> biList) {
	}

	/**
	 * Not reset in onStart, so a screen stopped and restarted continues the same countdown instead
	 * of getting a new 60.
	 */
	int timing = 60;//60秒
	Handler hTiming = new Handler();
	Runnable rTiming = new Runnable(){
		@Override
		public void run() {
			timing--;
			// The next tick is queued before the check, so the removeCallbacks below is what
			// cancels that queued tick at zero.
			hTiming.postDelayed(rTiming, 1000);
			
			// Counting from 60, the 60th run reaches 0. Because the first run is immediate, the
			// timeout comes about 59 seconds after start, with no result set.
			if (timing<=0){
				hTiming.removeCallbacks(rTiming);
				SetupActivity.set_Toase(PrometActivity.this, "网络质量差，请检查网络");
				finish();
			}
		}
	};

}
