/*
 * Collects feedback text and posts it with the signed-in user's uid by launching PrometActivity
 * with request code 100, then reads the JSON status that comes back. Status "200" shows a
 * thank-you toast and closes the screen, and any other status asks the user to submit again. Empty
 * text is refused with a toast, and a guest is sent to UserLog_Activity. The back key, when the
 * click gate accepts it, opens Sys_Set_Activity.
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

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Enitiy.User;
import com.selrivel.tvhunter_Untin.PrometActivity;
import com.selrivel.tvhunter_Untin.SetupActivity;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import org.json.JSONObject;

public class Feedback_Activity extends Activity implements View.OnClickListener{
    private ImageView back;
    private EditText feedback_edt;
    private Button feedback_enter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		get_View();
	}
	private void get_View(){
		feedback_edt = (EditText) findViewById(R.id.feedback_edt);
		feedback_enter = (Button) findViewById(R.id.feedback_enter);
		feedback_enter.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(Util_Avoid.isClickAccepted()){
			if(v==feedback_enter){
				// Only the length is checked, so text made only of spaces counts as content.
				if(feedback_edt.getText().toString().length()>0){
					User user = new User();
					// The new User is replaced at once. The uid comes from StaticHttpurl.user; a
					// guest is sent to the login screen.
					user = StaticHttpurl.user;
					if (user == null) {
						startActivity(new Intent(Feedback_Activity.this, UserLog_Activity.class));
						return;
					}
					Intent intent = new Intent(
							Feedback_Activity.this,
							PrometActivity.class);
					// The pyte, request and url extras configure PrometActivity. content and uid
					// are the values posted, and uid is appended to "" to make it a String.
					intent.putExtra("pyte", 27);
					intent.putExtra("request", "post");
					intent.putExtra("url", StaticHttpurl.user_comment);
					intent.putExtra("content",feedback_edt.getText().toString());
					intent.putExtra("uid",user.getUid()+"");
					startActivityForResult(intent, 100);
				}else{
					SetupActivity.set_Toase(Feedback_Activity.this, "内容不能为空！");
				}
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
		// A null result is ignored. A missing json extra or malformed JSON lands in the catch,
		// which only prints the exception, so no toast appears.
		if(data!=null){
		try {
			String json = data.getExtras().getString("json");
			if (requestCode == 100) {
				JSONObject object = new JSONObject(json);
				String status = object.getString("status");
				// Only the exact string "200" counts as success; every other status shows the
				// retry toast.
				if (status.equals("200")) {
					SetupActivity.set_Toase(Feedback_Activity.this, "提交成功，感谢您的建议");
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}else{
					SetupActivity.set_Toase(Feedback_Activity.this, "反馈失败，请再次提交");
				}
			}

		} catch (Exception e) {
			System.out.println(e);
		}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the gate accepts, back opens Sys_Set_Activity and finishes this screen. In every
		// case the event is then passed on to super.onKeyDown. Other keys also consult the gate
		// but otherwise reach only super.
		if(Util_Avoid.isClickAccepted()){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent(Feedback_Activity.this,
						Sys_Set_Activity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
