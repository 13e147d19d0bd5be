/*
 * First step of the password change: the user types the current password, and the next button is
 * enabled only while the watcher sees text. Next sends the user's uid and the typed password to
 * PrometActivity as a post request, which verifies them. When the parsed result message is
 * "success", the typed password is forwarded to User_Personal_Setpass_New_Activity under "pass"
 * and this screen closes. Otherwise the server's message is shown as a toast.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.Messagetag;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

public class User_Personal_Setpass_Ori_Activity extends Activity implements
		View.OnClickListener {
	private EditText user_personal_ori_pass;
	private ImageView user_setpass_clear;
	private Button user_setpass_next;

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_personal_setpass_ori_layout);
		get_View();
	}

	/**
	 * 获取界面组件
	 */
	private void get_View() {
		user_personal_ori_pass = (EditText) findViewById(R.id.user_personal_ori_pass);
		user_setpass_clear = (ImageView) findViewById(R.id.user_setpass_clear);
		user_setpass_next = (Button) findViewById(R.id.user_setpass_next);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		user_setpass_clear.setOnClickListener(this);
		user_setpass_next.setOnClickListener(this);

		// Enables the next button and swaps its drawable according to the position reached by the
		// latest edit.
		user_personal_ori_pass.addTextChangedListener(new TextWatcher() {

			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// start + count is the index just after the inserted text: typing the first
				// character gives 0 + 1 = 1, so the button is enabled; clearing the field gives 0
				// + 0 = 0, so it is disabled.
				cou = start + count;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cou > 0) {
					user_setpass_next.setBackgroundResource(R.drawable.button_01);
					user_setpass_next.setEnabled(true);
				} else {
					user_setpass_next.setBackgroundResource(R.drawable.button_02);
					user_setpass_next.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (Util_Avoid.isClickAccepted()) {
			if (v == user_setpass_clear) {
				// setText fires the text watcher, so clearing also disables the next button.
				user_personal_ori_pass.setText("");
			}
			if (v == user_setpass_next) {
				Intent intent = new Intent(this, PrometActivity.class);
				User user = StaticHttpurl.user;
				int uid = user.getUid();
				// PrometActivity reads "pyte" 7, the url, the uid under "m" and the password under
				// "pass"; request code 100 ties the reply to onActivityResult.
				intent.putExtra("pyte", 7);
				intent.putExtra("request", "post");
				intent.putExtra("url", StaticHttpurl.usercaptpass);
				intent.putExtra("m", uid);
				intent.putExtra("pass", user_personal_ori_pass.getText()
						.toString());
				startActivityForResult(intent, 100);
			}
			if (v == back) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			String json = bundle.getString("json");
			// The "json" extra must be present, because JsonString.set_message is expected to
			// yield a Messagetag whose message is compared with no null check.
			if (requestCode == 100) {
				Messagetag messagetag = JsonString.set_message(json);
				if (messagetag.getMessage().equals("success")) {
					Intent i = new Intent(this,
							User_Personal_Setpass_New_Activity.class);
					// The password is read from the field again at result time, so the next screen
					// receives whatever text the field holds when the reply arrives.
					i.putExtra("pass", user_personal_ori_pass.getText()
							.toString());
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					// Failure messages come straight from the server response.
					SetupActivity.set_Toase(this,messagetag.getMessage());
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Util_Avoid.isClickAccepted()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);

	}

}
