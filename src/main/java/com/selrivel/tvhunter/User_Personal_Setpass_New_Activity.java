/*
 * Second step of the password change: it receives the verified current password from the previous
 * screen, checks the new password typed twice, and hands the update to PrometActivity as a post
 * request. It then waits for that screen's result. On a "200" status it copies the returned
 * password into the shared StaticHttpurl.user and closes. The back button and the back key both
 * return to the current-password screen instead of just closing.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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

public class User_Personal_Setpass_New_Activity extends Activity implements
		View.OnClickListener {
	private EditText user_personal_new_pass;
	private EditText user_personal_new_pass_again;
	/**
	 * Current password from the launching intent's "pass" extra; it is used only to reject a new
	 * password identical to it.
	 */
	private String pass_ori;
	private Button user_setpass_subsit;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_personal_setpass_new_layout);
		// The launching intent must carry extras, because getExtras() is dereferenced without a
		// null check.
		pass_ori = this.getIntent().getExtras().getString("pass");
		get_View();
	}

	/**
	 * 获取界面组件
	 */
	private void get_View() {
		user_personal_new_pass = (EditText) findViewById(R.id.user_personal_new_pass);
		user_personal_new_pass_again = (EditText) findViewById(R.id.user_personal_new_pass_again);
		user_setpass_subsit = (Button) findViewById(R.id.user_setpass_subsit);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		user_setpass_subsit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			if (v == user_setpass_subsit) {
				// Accepts lengths 6 to 18: "abc123" (6) passes, while 5 or 19 characters fall
				// through to the wrong-length toast.
				if (user_personal_new_pass.getText().toString().length() > 5
						&& user_personal_new_pass.getText().toString().length() < 19) {
					if (user_personal_new_pass.getText().toString()
							.equals(user_personal_new_pass_again.getText().toString())) {
						if (!user_personal_new_pass.getText().toString()
								.equals(pass_ori)) {
							User user = new User();
							// This is the same object as StaticHttpurl.user, so setPass below
							// changes the shared user before the server has replied.
							user = StaticHttpurl.user;

							user.setPass(user_personal_new_pass.getText()
									.toString());

							 // PrometActivity reads "pyte", "request", "url" and "ginseng"; the
							 // body is the serialized modified user, and request code 100 is what
							 // onActivityResult checks.
							 Intent intent = new Intent(this,
							 PrometActivity.class);
							 intent.putExtra("pyte", 3);
							 intent.putExtra("request", "post");
							 intent.putExtra("url",
							 StaticHttpurl.userUpdate2);
							 intent.putExtra("ginseng",
							 JsonString.get_RegistraUser(user));
							 startActivityForResult(intent, 100);
						} else {
							SetupActivity.set_Toase(this,
									"新密码不能喝原密码重复！");
						}
					} else {
						SetupActivity.set_Toase(this,
								"两次密码输入不一致！");
					}
				} else {
					SetupActivity.set_Toase(this,
							"密码位数不正确！");
				}
			}
			if (v == back) {
				Intent intent = new Intent(this,
						User_Personal_Setpass_Ori_Activity.class);
				this.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result means PrometActivity returned nothing, so nothing happens; any exception
		// from missing extras or bad JSON is caught and ignored, leaving the screen open.
		if (data != null) {
			try {
				Bundle bundle = data.getExtras();
				String json = bundle.getString("json");
				JSONObject jsonArray;
				jsonArray = new JSONObject(json);
				if (requestCode == 100) {
					// Any status other than "200" leaves the screen open with no message.
					if (jsonArray.getString("status").equals("200")) {
						SetupActivity.set_Toase(this, "密码修改成功！");
						User user = JsonString.set_RegistraUser(jsonArray
								.getString("message"));
						// The password stored is the one echoed in the server's "message", not the
						// text typed here.
						StaticHttpurl.user.setPass(user.getPass());
						finish();
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}

			} catch (Exception e) {

			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Util_Avoid.isClickAccepted()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent(this,
						User_Personal_Setpass_Ori_Activity.class);
				this.startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
