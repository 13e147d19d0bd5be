/*
 * Collects a value from init_pass (sent as validate) and a new password typed twice, then posts
 * the change by mail or by mobile depending on the type extra. The request runs through
 * PrometActivity, and its reply returns to onActivityResult. There, mail replies (code 100) and
 * mobile replies (code 101) are judged by different status rules. Success opens UserLog_Activity;
 * failure shows the server's message. Both back paths return to Forget_Password_Activity.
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

public class ResetPass_Activity extends Activity implements View.OnClickListener {
	private Button submit;
	private EditText init_pass, new_pass, new_pass_again;
	/**
	 * mail is sent as the account for both routes. A type of "mail" picks the mail route; any
	 * other value picks the mobile route.
	 */
	private String mail, type;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpass_layout);
		mail = getIntent().getExtras().getString("mail");
		type = getIntent().getExtras().getString("type");
		get_View();
	}

	private void get_View() {
		init_pass = (EditText) findViewById(R.id.init_pass);
		new_pass = (EditText) findViewById(R.id.new_pass);
		new_pass_again = (EditText) findViewById(R.id.new_pass_again);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Actions run only when Util_Avoid.isClickAccepted() returns true; otherwise the click is
		// dropped without feedback.
		if (Util_Avoid.isClickAccepted()) {
			if (view == submit) {
				// Only the two new-password fields are compared, so two empty fields match and are
				// posted.
				if (new_pass.getText().toString().equals(new_pass_again.getText().toString())) {
					// The same post by mail (type 21, answered under 100) or by mobile (type 31, under 101).
					boolean byMail = type.equals("mail");
					Intent intent = new Intent(this, PrometActivity.class);
					intent.putExtra("pyte", byMail ? 21 : 31);
					intent.putExtra("request", "post");
					intent.putExtra("url", byMail ? StaticHttpurl.userMail_Changepws : StaticHttpurl.mobile_pwd);
					intent.putExtra("mail", mail);
					intent.putExtra("validate", init_pass.getText().toString());
					intent.putExtra("pass", new_pass.getText().toString());
					startActivityForResult(intent, byMail ? 100 : 101);
				} else {
					SetupActivity.set_Toase(this, "两次密码不一致");
				}
			}

			if (view == back) {
				// Opens Forget_Password_Activity explicitly, rather than relying on the back
				// stack, and slides out to the right.
				Intent intent = new Intent(this, Forget_Password_Activity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Exceptions from a missing extra or an unparsable reply are swallowed, leaving the screen
		// as it is.
		try {
			if (data != null) {
				String json = data.getExtras().getString("json");
				System.out.println(json);
				// A mail reply counts as success unless its status is "400", so any other status
				// leads to the login screen.
				if (requestCode == 100) {
					Messagetag03 message03 = JsonString.set_message03(json);
					if (message03.getStatus().equals("400")) {
						SetupActivity.set_Toase(this, message03.getMessage());
					} else {
						Intent intent = new Intent(this, UserLog_Activity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
				}

				if (requestCode == 101) {
					Messagetag03 message03 = JsonString.set_message03(json);
					// A mobile reply needs status "200" to succeed; every other status shows the
					// server's message.
					if (message03.getStatus().equals("200")) {
						Intent intent = new Intent(this, UserLog_Activity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					} else {
						SetupActivity.set_Toase(this, message03.getMessage());
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		// Follows the same route as the back button and the same isClickAccepted gate, so a
		// rejected back press does nothing.
		if (Util_Avoid.isClickAccepted()) {
			Intent intent = new Intent(this, Forget_Password_Activity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
