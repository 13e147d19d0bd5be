/*
 * Shows a static full-screen page whose only control, the back image, closes the activity when
 * Util_Avoid.isClickAccepted lets the click through.
 */
package com.selrivel.tvhunter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selrivel.tvhunter.Third_Enity.Util_Avoid;
import com.selrivel.tvhunter_Untin.SetupActivity;

public class Function_Activity extends Activity implements View.OnClickListener {

	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SetupActivity.set_FullScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_layout);
		
		get_View();
	}
	
	private void get_View() {
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks rejected by isClickAccepted are dropped, and any view other than back is ignored.
		if(Util_Avoid.isClickAccepted()){
			if(v == back){
				finish();
			}
		}
	}
}
