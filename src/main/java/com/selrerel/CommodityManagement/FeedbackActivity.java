/*
 * Lets the user type an opinion and submit it: the text is saved under the "feedback" key of the
 * private "settings" preferences, the field is cleared, and a FeedbackService built with the
 * device ID starts an upload. MainActivity starts the same service again on its timed checks.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrerel.userService.FeedbackService;

public class FeedbackActivity extends Activity {
	EditText Opinion;
	private SharedPreferences settings;
	String imei;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);	
		Opinion = (EditText) findViewById(R.id.edittext_feedback);
		
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		Button opinionButton = (Button) findViewById(R.id.btn_feedback);
		TelephonyManager mTelephonyManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		imei =mTelephonyManager.getDeviceId();
		
		opinionButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so the stored text is in place before the service
				// is created, and the toast follows startUploadOpinion directly.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("feedback", Opinion.getText().toString());
				editor.commit();	
				Opinion.setText("");
				FeedbackService mFeedbackService=new FeedbackService(FeedbackActivity.this,imei);
				mFeedbackService.startUploadOpinion();
				Toast.makeText(FeedbackActivity.this, "意见提交成功", Toast.LENGTH_SHORT).show();
			}		
		});
	}

}
