/*
 * Collects a username and a password entered twice, checks them, then starts a userRegister
 * request and waits for its outcome through a userServiceBroadcast receiver that passes the result
 * string to a Handler. The Handler acts on "true", "false" or "overtime": success, and a first
 * timeout, write the credentials into the "settings" preferences and move to MainActivity, while
 * rejection or a repeat timeout re-enables the form. The receiver is registered before
 * startRegister is called, and after the Handler unregisters it the field is set to null so that
 * finish does not unregister it a second time.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrerel.userService.userRegister;
import com.selrerel.userService.userServiceBroadcast;

/**
 * 本Activity用于用户注册模块的实现
 * 
 * 本Activity启动后绘制注册界面，从SharedPreference
 * 获取本地用户注册的情况，并把用户名和密码传递给注册服务。<br/>
 * {@link userRegister}
 * <br/>
 * <br/>
 * 本Activity接收的广播见：
 * {@link userServiceBroadcast}
 */
public class RegisterActivity extends Activity {

	
	/**
	 * @category 本地缓存
	 */
	private SharedPreferences settings;
	
	/**
	 * @category 自定义BroadcastReceiver，用户处理Service广播，
	 * 处理Service发送过来的注册请求结果
	 */
	private userServiceBroadcast registerUserServiceBroadcast = null;
	
	/**
	 * @category 本Activity的初始化方法，在此进行用户界面的绘制。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		
		// Preferences file read and written by the Handler below, holding keys such as
		// loginSuccess, name, password and backgroundRegisterResult.
		settings = this.getSharedPreferences("settings", MODE_PRIVATE);
		setContentView(R.layout.activity_register);
		
		final Button registerButton = (Button) findViewById(R.id.register_register_btn);
		final EditText nameEditText = (EditText)findViewById(R.id.register_user_edit);
		final EditText passwordEditText = (EditText)findViewById(R.id.register_passwd_edit);
		final EditText passwordRepeatEditText = (EditText)findViewById(R.id.register_passwd_edit_repeat);
		final ProgressBar stateProgressBar = (ProgressBar)findViewById(R.id.register_progressbar);
		
		registerButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// 若存在空字符串则提示输入完整信息
				if(!nameEditText.getText().toString().equals("")&& !passwordEditText.getText()
				.toString().equals("") && !passwordRepeatEditText.getText().toString().equals("")){
					// 如果两次密码内容不相同
					if(!passwordEditText.getText().toString().equals(passwordRepeatEditText.getText().toString())) {
						// The mismatch is reported before lengths are checked. Input that gets
						// past this needs a name of 4 to 14 characters and a password of 6 to 14,
						// so a name like "abc" (3 characters) only gets the length toast.
						Toast.makeText(RegisterActivity.this, "两次输入的密码不相同", Toast.LENGTH_SHORT).show();
					}else{
						// 如果用户名长度或密码长度不合格
						if(nameEditText.length()<4 ||  nameEditText.length()>14 ||passwordEditText.length()<6 ||  passwordEditText.length()>14)
							Toast.makeText(RegisterActivity.this, "长度不符合要求", Toast.LENGTH_SHORT).show();
						else{
							/**
							 * 处理Service发送过来的注册请求结果
							 */
							Handler mHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									// 若注册成功，则做如下操作：
									//		提示注册成功
									//		完成着落缓存数据操作
									//		页面跳转至首页（MainActivity）
									if (msg.obj.equals("true")){
										// Success branch: it marks the user as registered and
										// logged in, and clears any pending offline registration
										// by setting backgroundRegisterResult to 0.
										Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										// 调整缓存
										SharedPreferences.Editor editor = settings.edit();
										editor.putBoolean("isRegister", true);
										editor.putBoolean("loginSuccess", true);
										editor.putString("name", nameEditText.getText().toString());
										editor.putString("password", passwordEditText.getText().toString());
										// 这里0表示的是之前已经成功登录过用户，若为1表示之前是通过游离的本地注册方式获取的。
										editor.putInt("backgroundRegisterResult", 0);
										// commit writes synchronously, so the values are stored
										// before MainActivity is started.
										editor.commit();
										Intent intent = new Intent();  
									    intent.setClass(RegisterActivity.this, MainActivity.class);  
									    startActivity(intent);
									    // The receiver field is still non-null here, so the
									    // overridden finish unregisters it.
									    RegisterActivity.this.finish();
									}
									// 若注册失败，则做如下操作：
									//		提示注册失败
									//		恢复注册UI
									else if (msg.obj.equals("false")){
										Toast.makeText(RegisterActivity.this, "注册失败,您注册的用户名已被注册！", Toast.LENGTH_SHORT).show();
										// Unregister, then null the field, so a later finish skips
										// a second unregister.
										RegisterActivity.this.unregisterReceiver(registerUserServiceBroadcast);
										registerUserServiceBroadcast = null;
										nameEditText.setEnabled(true);
										passwordEditText.setEnabled(true);
										passwordRepeatEditText.setEnabled(true);
										registerButton.setEnabled(true);
										// The progress bar is hidden and the inputs are re-enabled
										// so the user can try another name.
										stateProgressBar.setVisibility(View.INVISIBLE);
										((TextView)findViewById(R.id.textview_warning)).setText("");
									}
									// 若与服务器中间通信出现问题则做如下操作：
									// 若之前不是离线注册，则做如下操作：
									//		提示连接错误，并告知此次注册信息将自动提交
									//		将这次的注册信息及时间存起来
									//		重定位到首页
									// 若之前已是离线注册，则做如下操作：
									//		提示检查网络
									//		恢复注册UI
									else if (msg.obj.equals("overtime")){
										((TextView)findViewById(R.id.textview_warning)).setText("");
										// A value of 0, or no stored key, means no offline
										// registration is pending. The branch stores 1, so a
										// second timeout falls into the else branch and does not
										// save again.
										if(settings.getInt("backgroundRegisterResult", 0)==0){
											Toast.makeText(RegisterActivity.this, "连接错误,保存信息自动提交注册", Toast.LENGTH_SHORT).show();
											// 调整缓存
											SharedPreferences.Editor editor = settings.edit();
											editor.putBoolean("loginSuccess", true);
											editor.putString("name", nameEditText.getText().toString());
											editor.putString("password", passwordEditText.getText().toString());
											editor.putInt("backgroundRegisterResult", 1);
											// 存起此次登录时间，作为此游离用户的注册时间
											Time t = new Time();
							        		t.setToNow();
							        		int year = t.year;
							        		// Time.month is zero-based, so March is stored as 2.
							        		int month = t.month;
							        		int date = t.monthDay;
											editor.putInt("offlineRegisterStartYear", year);
											editor.putInt("offlineRegisterStartMonth",month);
											editor.putInt("offlineRegisterStartDate", date);
											editor.commit();
											Intent intent = new Intent();
											intent.setClass(RegisterActivity.this, MainActivity.class);
											startActivity(intent);
											RegisterActivity.this.finish();
										}else{
											Toast.makeText(RegisterActivity.this, "连接错误，检查网络后继续注册使用！", Toast.LENGTH_SHORT).show();
											// Same teardown as the rejection branch, so finish
											// will not unregister again.
											RegisterActivity.this.unregisterReceiver(registerUserServiceBroadcast);
											registerUserServiceBroadcast = null;
											nameEditText.setEnabled(true);
											passwordEditText.setEnabled(true);
											passwordRepeatEditText.setEnabled(true);
											registerButton.setEnabled(true);
											stateProgressBar.setVisibility(View.INVISIBLE);
										}
									}
								}
							};
							// 注册自定义的BroadcastReceiver接收注册的广播
							IntentFilter myIntentFilter = new IntentFilter();
							// Only broadcasts with this action reach the receiver, which forwards
							// their result to mHandler.
							myIntentFilter.addAction("com.selrerel.CommodityManagement.register");
							registerUserServiceBroadcast = new userServiceBroadcast(mHandler);
							// Registered before startRegister so that a quick reply is not missed.
							RegisterActivity.this.registerReceiver(registerUserServiceBroadcast,myIntentFilter);
							// 开始注册
							userRegister mRegister = new userRegister(RegisterActivity.this, nameEditText.getText().toString(), passwordEditText.getText().toString());
							mRegister.startRegister();
							// 显示等待提醒
							((TextView)findViewById(R.id.textview_warning)).setText("提醒:网络阻塞时注册时间较长，请耐心等待！");
							// 记录已经注册过用户
							SharedPreferences.Editor editor = settings.edit();
							// Set on every attempt, whatever the outcome, and apart from
							// isRegister, which is written only on success.
							editor.putBoolean("registered", true);
							editor.commit();
							// 改UI效果为正在注册时的样子
							nameEditText.setEnabled(false);
							passwordEditText.setEnabled(false);
							passwordRepeatEditText.setEnabled(false);
							registerButton.setEnabled(false);
							stateProgressBar.setVisibility(View.VISIBLE);
						}
					}
				}else{
					Toast.makeText(RegisterActivity.this, "请输入完整信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 销毁本Activity的方法
	 * @category Activity的生命周期
	 */
	@Override
	public void finish(){
		// The null check skips the unregister when a failure branch has already done it.
		super.finish();
		// 注销Service的broadcastReceiver
		if(registerUserServiceBroadcast != null)
			this.unregisterReceiver(this.registerUserServiceBroadcast);
	}
}
