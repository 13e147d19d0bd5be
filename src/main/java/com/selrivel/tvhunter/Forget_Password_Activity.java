/*
 * Starts password recovery from one field that may hold an e-mail address or an 11-character phone
 * number. An entry matching the e-mail pattern is posted to StaticHttpurl.userSendmail with
 * request code 100. Otherwise an 11-character entry is posted to StaticHttpurl.user_sendcaptch
 * with code 101, and the entry is saved in StaticHttpurl.mail in both cases. On return, status
 * "400" shows the server's message, and any other status opens ResetPass_Activity with type "mail"
 * or "mobile" and the saved entry. Back, from the button or the system key, returns to
 * UserLog_Activity.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.Messagetag03;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Forget_Password_Activity extends Activity implements View.OnClickListener{
	private EditText mailedt;
	private ImageView clear;
	private Button sendmail;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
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
	private void get_View() {
		mailedt = (EditText) findViewById(R.id.mailedt);
		
		clear = (ImageView) findViewById(R.id.clear);
		sendmail = (Button) findViewById(R.id.sendmail);
		clear.setOnClickListener(this);
		sendmail.setOnClickListener(this);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		if(Util_Avoid.isClickAccepted()){
			if(v==clear){
				mailedt.setText("");
			}
			if(v==sendmail){
				// The e-mail check runs first. For example, "12345678901" fails it and, having 11
				// characters, goes as a mobile number, while "123" gets the error toast. Only the
				// length is tested on that branch.
				if(isNameAdressFormat(mailedt.getText().toString())){
				Intent intent = new Intent(Forget_Password_Activity.this,
						PrometActivity.class);
				intent.putExtra("pyte", 4);
				intent.putExtra("request", "post");
				intent.putExtra("url", StaticHttpurl.userSendmail);
				
				// StaticHttpurl.mail is written before the request so onActivityResult can pass
				// the entry on to ResetPass_Activity.
				StaticHttpurl.mail = mailedt.getText().toString();
				intent.putExtra("mail", mailedt.getText().toString());
				
				startActivityForResult(intent, 100);
				}else if(mailedt.getText().toString().length()==11){
					Intent intent = new Intent(Forget_Password_Activity.this,
							PrometActivity.class);
					intent.putExtra("pyte", 19);
					intent.putExtra("request", "post");
					intent.putExtra("url", StaticHttpurl.user_sendcaptch);
					
					// The phone number is also stored in StaticHttpurl.mail, so ResetPass_Activity
					// always receives the entry under the "mail" key.
					StaticHttpurl.mail = mailedt.getText().toString();
					intent.putExtra("mobile", mailedt.getText().toString());
					
					// Code 101 separates the mobile reply from the e-mail reply in
					// onActivityResult.
					startActivityForResult(intent, 101);
				}else{
					SetupActivity.set_Toase(Forget_Password_Activity.this, "您的手机号码输入有误，请重新填写。");
				}
			}
			if(v==back){
				Intent intent = new Intent(Forget_Password_Activity.this,
						UserLog_Activity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception while reading or parsing the result is caught and discarded, so the screen
		// stays as it is with no message.
		try {
			if(data!=null){
				String json = data.getExtras().getString("json");
				System.out.println(json);
				if (requestCode == 100) {
					Messagetag03 message03 = JsonString.set_message03(json);
					// Only the exact status "400" takes the error path; any other status is
					// handled as sent.
					if(message03.getStatus().equals("400")){
						SetupActivity.set_Toase(Forget_Password_Activity.this, message03.getMessage());
					}else{
						SetupActivity.set_Toase(Forget_Password_Activity.this, "发送成功，请等待！");
						Intent intent = new Intent(Forget_Password_Activity.this,
								ResetPass_Activity.class);
						intent.putExtra("type", "mail");
						intent.putExtra("mail", StaticHttpurl.mail);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
				// Mirrors the code-100 branch and differs only in passing type "mobile".
				if(requestCode==101){
					Messagetag03 message03 = JsonString.set_message03(json);
					if(message03.getStatus().equals("400")){
						SetupActivity.set_Toase(Forget_Password_Activity.this, message03.getMessage());
					}else{
						SetupActivity.set_Toase(Forget_Password_Activity.this, "发送成功，请等待！");
						Intent intent = new Intent(Forget_Password_Activity.this,
								ResetPass_Activity.class);
						intent.putExtra("type", "mobile");
						intent.putExtra("mail", StaticHttpurl.mail);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onBackPressed() {
		if(Util_Avoid.isClickAccepted()){
			Intent intent = new Intent(Forget_Password_Activity.this,
					UserLog_Activity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
	/**
	 * matches() requires the whole string to fit. The pattern is word characters, then @, then one
	 * or more groups of word characters each ending in a dot, then 2 or 3 lowercase letters. An
	 * ending in capitals such as "COM" fails.
	 */
	private boolean isNameAdressFormat(String email) {
		boolean isExist = false;
		Pattern p = Pattern.compile("\\w+@(\\w+\\.)+[a-z]{2,3}");
		Matcher m = p.matcher(email);
		boolean b = m.matches();
		if (b) {
			isExist = true;
		}
		return isExist;
	}
	/**
	 * The ^ and $ anchors make find() test the full string. The pattern is 1, then either 3 with
	 * any digit or one of 59, 58, 88, 89, then eight digits, which is 11 digits in all.
	 */
	public Boolean isphone(String phone) {
		String regExp = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";
		 Pattern p = Pattern.compile(regExp);
		 Matcher m = p.matcher(phone);
		 return m.find();
	}
}
