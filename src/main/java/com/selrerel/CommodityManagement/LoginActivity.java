/*
 * Entry screen that decides where the app starts. It first prepares the "CommodityDB" database,
 * then shows a password form only when the device is registered and no auto-login flag is saved;
 * otherwise it goes straight to the sale screen or the main menu. A successful login can set the
 * "loginSuccess" flag in the shared "settings" preferences, and MainActivity's logout tile clears
 * it again.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.selrerel.sqlite.DB;
import com.selrerel.sqlite.DBHelper;
import com.selrerel.userService.userServiceBroadcast;

public class LoginActivity extends Activity{
	private EditText name; 
	private EditText password;
	private CheckBox autoLogin;
	private SharedPreferences settings;
	private userServiceBroadcast loginUserServiceBroadcast=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		settings = getSharedPreferences("settings",MODE_PRIVATE);
		// Opening a writable database through the helper at schema version 3 runs its create or
		// upgrade step before DB.openDB and DB.isRegister read the data.
		DBHelper dbhelper = new DBHelper(LoginActivity.this, "CommodityDB", null, 3);
		dbhelper.getWritableDatabase();
		DB.openDB(this);
        boolean registerState=DB.isRegister(this);//获得注册状态
		
		// Example: a registered device with loginSuccess false gets the form; an unregistered
		// device, or one with loginSuccess true, skips to the next screen.
		if(!settings.getBoolean("loginSuccess", false)&&registerState){
			setContentView(R.layout.activity_login);
			name = (EditText)findViewById(R.id.login_user_edit);
			autoLogin = (CheckBox) findViewById(R.id.checkbox_login_auto);
			// The user name comes from the database and cannot be edited, so only the password is
			// typed.
			name.setText(DB.getUserName());
			name.setEnabled(false);
			password = (EditText)findViewById(R.id.login_passwd_edit);
			password.requestFocus();
			
			Button loginButton = (Button)findViewById(R.id.login_login_btn);
			loginButton.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					if(!name.getText().toString().equals("")&&!password.getText().toString().equals(""))
					{
						if(DB.login(name.getText().toString(), password.getText().toString()))
						{
							// Without the checkbox the flag stays false and the form appears again
							// on the next launch.
							if(autoLogin.isChecked())//判断是否选择自动登录
							{
								SharedPreferences.Editor editor= settings.edit();
								editor.putBoolean("loginSuccess", true);
								editor.commit();//设置自动登录
							}
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this, MainActivity.class);
							LoginActivity.this.startActivity(intent);	
							LoginActivity.this.finish();
						}
						else
						{
							Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(LoginActivity.this, "请输入完整信息", Toast.LENGTH_SHORT).show();
					}
				}
			});		
		}
		else {
			//快速销售
			SharedPreferences mSharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
			// The "startToSell" switch lives in the default preferences, not in "settings", and
			// sends the user directly to the sale screen.
			if(mSharedPreferences.getBoolean("startToSell", false))
			{
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, SellActivity.class);
				LoginActivity.this.startActivity(intent);	
				LoginActivity.this.finish();
			}
			else{
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				LoginActivity.this.startActivity(intent);	
				LoginActivity.this.finish();
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
	}
}
