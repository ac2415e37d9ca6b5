/*
 * Builds a settings screen from a preference XML resource and attaches click or change listeners
 * to its entries. The account entry is set up one of two ways, depending on whether DB reports a
 * registered account: a register flow with the delete-account entry removed, or a change-password
 * flow plus delete-account. Click listeners store the dialog's EditTexts in fields, and the
 * matching change listeners read those fields when the dialog is confirmed, so a click must come
 * before each change. Other entries run confirm dialogs for database backup and restore, an update
 * check through the market update SDK, an about box, a feedback screen and the store page. They
 * also show the app version and the licence status.
 */
package com.selrerel.CommodityManagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;
import com.selrerel.sqlite.DB;
import com.selrerel.userService.userServiceBroadcast;
import com.selrerel.utils.fileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsActivity extends PreferenceActivity
{
	/**
	 * The private "settings" preferences file: it holds the last backup time shown under the
	 * backup entry and the password written after a successful change.
	 */
	private SharedPreferences	settings;
	/**
	 * These three fields are filled by the register click listener and read by the register change
	 * listener; they stay null until that click has run.
	 */
	private EditText usernameEditText;
	private EditText PasswordEditText;
	private EditText PasswordRepeatEditText;
	/**
	 * These three fields are filled by the change-password click listener and read by its change
	 * listener when the dialog is confirmed.
	 */
	private EditText oldPasswordEditText;
	private EditText newPasswordEditText;
	private EditText newPasswordRepeatEditText;
	/**
	 * Set from the register dialog on each confirm and passed to DB.register.
	 */
	String userName;
	String Password;
	private String oldPassword;
	private String newPassword;
	private String setting_startToSellKey;
	private CheckBoxPreference setting_startToSell_cb;
	private EditTextPreference userAccount;
	private EditTextPreference deluserAccount;
    private userServiceBroadcast changPasswordBroadcast = null;
    private userServiceBroadcast updateBroadcast = null;
    private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);	
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		// The checkbox key comes from a string resource, so the same text must be used as the key
		// in the preference XML; onPreferenceChange below compares against this value.
		setting_startToSellKey = getResources().getString(R.string.startToSell);
		setting_startToSell_cb=(CheckBoxPreference)findPreference(setting_startToSellKey);
		userAccount = (EditTextPreference) findPreference("useraccount");
		deluserAccount = (EditTextPreference) findPreference("deluseraccount");
		// The account entry is reused for two roles, so its layout, dialog title, title and
		// listeners are all chosen here from the registration state.
		if (!DB.isRegister(this))
		{
			PreferenceGroup base = (PreferenceGroup) findPreference("setting");
			// removing the preference from the category
			base.removePreference(deluserAccount);
			userAccount.setDialogLayoutResource(R.layout.register_account);
			userAccount.setDialogTitle("账户设置");
			userAccount.setTitle("设置系统管理账户密码");
			userAccount.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{	
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					Dialog dialogLayout = userAccount.getDialog();  
					dialogLayout.setCancelable(false);
					usernameEditText = (EditText) dialogLayout.findViewById(R.id.edittext_username);
					PasswordEditText = (EditText) dialogLayout.findViewById(R.id.edittext_password);
					PasswordRepeatEditText = (EditText) dialogLayout.findViewById(R.id.edittext_password_repeat);
					return true;
				}
			});
			userAccount.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					 userName=usernameEditText.getText().toString();
					 Password=PasswordEditText.getText().toString();
					 String PasswordRepeat=PasswordRepeatEditText.getText().toString();
					 // The checks run in order, and only the first failure is reported: empty
					 // username, then empty password, then a mismatch, then DB.register. For
					 // example, username "a" with an empty password shows the empty-password toast
					 // and never reaches the database.
					 if(!userName.equals(""))
					 {
						 if(!Password.equals(""))
						 {
							 if(Password.equals(PasswordRepeat))
							 {
								 if(DB.register(userName, Password))
								 {
									 Toast.makeText(SettingsActivity.this,"账户密码设置成功",Toast.LENGTH_SHORT).show();
								 }
								 else
								 {
									 Toast.makeText(SettingsActivity.this,"账户密码设置失败",Toast.LENGTH_SHORT).show();
								 }
								 // Runs onCreate again so the account entry is rebuilt for the new
								 // registration state. setResult tells the calling activity that
								 // its own state needs rebuilding; this happens whether
								 // registration succeeded or failed.
								 onCreate(null);
								 setResult(ConstDefine.activityResult_oncreat);
							 }
							 else
							 {
								 Toast.makeText(SettingsActivity.this,"两次密码不相同",Toast.LENGTH_SHORT).show();
							 }
						 }
						 else
						 {
							 Toast.makeText(SettingsActivity.this,"不能设置空字符密码",Toast.LENGTH_SHORT).show();
						 }
					 }
					 else
					 {
						 Toast.makeText(SettingsActivity.this,"不能设置空字符用户名",Toast.LENGTH_SHORT).show();
					 }					
					// Returning true lets the preference store its own text value under its key,
					// unlike the change-password and delete handlers, which return false.
					return true;
				}
			}); // end userAccount.setOnPreferenceChangeListener
			
		}//end  if (!DB.isRegister(this))
		else
		{
			userAccount.setDialogLayoutResource(R.layout.change_password_edittext);
			userAccount.setDialogTitle("密码修改");
			userAccount.setTitle("修改密码");
			userAccount.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					Dialog dialogLayout = userAccount.getDialog();  
					dialogLayout.setCancelable(false);
					oldPasswordEditText = (EditText) dialogLayout.findViewById(R.id.edittext_old_password);
					newPasswordEditText = (EditText) dialogLayout.findViewById(R.id.edittext_new_password);
					newPasswordRepeatEditText = (EditText) dialogLayout.findViewById(R.id.edittext_new_password_repeat);
					// Returning false lets the preference go on to open its dialog after the
					// fields are captured.
					return false;
				}
			});
			
			userAccount.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					 oldPassword=oldPasswordEditText.getText().toString();
					 newPassword=newPasswordEditText.getText().toString();
					 String newPasswordRepeat=newPasswordRepeatEditText.getText().toString();
					 // Only the new password is checked for emptiness here; whether the old
					 // password is accepted is left to DB.changePWD, whose false result is
					 // reported as a wrong password.
					 if(!newPassword.equals(""))
					 {
						 if(newPassword.equals(newPasswordRepeat))
						 {
							 if(DB.changePWD(oldPassword, newPassword))
							 {
								 Toast.makeText(SettingsActivity.this,"密码修改成功",Toast.LENGTH_SHORT).show();
								 SharedPreferences.Editor editor=settings.edit();
								 // Stores the new password in the settings file only after
								 // DB.changePWD succeeds, so the file and the database change
								 // together.
								 editor.putString("password", newPassword);
								 editor.commit();
							 }
							 else
							 {
								 Toast.makeText(SettingsActivity.this,"密码错误",Toast.LENGTH_SHORT).show();
							 }	 
						 }
						 else
						 {
							 Toast.makeText(SettingsActivity.this,"两次新密码不相同",Toast.LENGTH_SHORT).show();
						 }	 
					 }
					 else
					 {
						 Toast.makeText(SettingsActivity.this,"不能设置空字符密码",Toast.LENGTH_SHORT).show();
					 }
					
					// Returning false keeps the typed value out of the preference's own storage;
					// the only copy saved is the explicit write above.
					return false;
				}
			}); // end userAccount.setOnPreferenceChangeListener
			
			deluserAccount.setOnPreferenceClickListener(new OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					// Clears any earlier entry and switches the field to masked password input
					// each time the dialog is opened.
					deluserAccount.getEditText().setText("");   
					deluserAccount.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);   
					return false;
				}
			});
			deluserAccount.setOnPreferenceChangeListener(new OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference,Object newValue)
				{
					// Deletion happens only when DB.isPWDRight accepts the typed text. Success
					// then rebuilds the screen in the unregistered layout and signals the caller,
					// the same way registration does.
					if(DB.isPWDRight(deluserAccount.getEditText().getText().toString()))
					{
						DB.DelAccount();
						onCreate(null);
						setResult(ConstDefine.activityResult_oncreat);
						Toast.makeText(SettingsActivity.this,"管理账户已经删除",Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(SettingsActivity.this,"密码错误",Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
		}
		//设置数据备份
        Preference backupsNow = findPreference(
                getResources().getString(R.string.backups_now_key));
        // With no recorded backup the stored time is the empty string, so the summary ends right
        // after the colon.
        backupsNow.setSummary("上一次自动备份的时间:"+settings.getString("lastBackupstime", ""));
        backupsNow.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {	
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Dialog mDialog = new AlertDialog.Builder(SettingsActivity.this)
				.setTitle("提示")
				.setMessage("确定备份数据？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(fileUtils.sqliteBackups(SettingsActivity.this))
						{
							SharedPreferences.Editor editor=settings.edit();
							// The pattern yields a 19-character local timestamp. It is saved and
							// shown only when fileUtils.sqliteBackups returns true, so a failed
							// backup keeps the previous time.
							SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String time=df.format(new Date());
							editor.putString("lastBackupstime", time);
							backupsNow.setSummary("上一次自动备份的时间:"+time);
							editor.commit();
							Toast.makeText(SettingsActivity.this, "数据备份成功",Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(SettingsActivity.this, "数据备份失败",Toast.LENGTH_SHORT).show();
						}	
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{ 
					}
				}).create();				
				mDialog.show();
				return false;
			}
		});      
		//设置数据恢复命令
        Preference recover = findPreference(
                getResources().getString(R.string.recover_now_key));
        recover.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {	
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Dialog mDialog = new AlertDialog.Builder(SettingsActivity.this)
				.setTitle("提示")
				.setMessage("确定恢复上一次备份数据？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Restore runs only after the user confirms, and only a toast reports the
						// outcome; no summary or stored time is changed.
						if(fileUtils.sqliteRecover(SettingsActivity.this))
						{
							Toast.makeText(SettingsActivity.this, "数据恢复成功",Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(SettingsActivity.this, "数据恢复失败",Toast.LENGTH_SHORT).show();
						}						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{ 
					}
				}).create();				
				mDialog.show();
				return false;
			}
		});
        //检查更新
        Preference update = findPreference(
                getResources().getString(R.string.update_now_key));
        update.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {	
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Auto popup is turned off before the check so the result reaches the listener
				// below. Only when an update is reported does the listener turn popup back on and
				// call update again. Each click resets popup to off, so a true value left by an
				// earlier check does not carry over.
				XiaomiUpdateAgent.setUpdateAutoPopup(false);
				XiaomiUpdateAgent.setUpdateListener(new XiaomiUpdateListener()
				{
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
					{
						  // status codes reported by the Xiaomi update SDK
						  switch (updateStatus)
						  {
							case 0: // update available
		                         XiaomiUpdateAgent.setUpdateAutoPopup(true);
		                         XiaomiUpdateAgent.update(SettingsActivity.this);
								break;
							case 1: // no update
								Toast.makeText(SettingsActivity.this, "您的程序已经是最新版本", Toast.LENGTH_SHORT).show();
								break;
							case 3: // no network
								Toast.makeText(SettingsActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
								break;
							case 4: // server error
								Toast.makeText(SettingsActivity.this, "检查更新与服务器通讯失败，可稍后再试", Toast.LENGTH_SHORT).show();
								break;
							case 5: // local error
								Toast.makeText(SettingsActivity.this, "检查更新获取本地安装应用信息失败", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}
					}
				});		
				// Starts the check; the listener above receives the outcome.
				XiaomiUpdateAgent.update(SettingsActivity.this);		
				return false;
			}
		});   
        PackageManager manager = this.getPackageManager();  
        PackageInfo info = null;
		try
		{
			// Flags value 0 asks for the basic package record, which is enough for versionName.
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}  
        // The summary shows the version name with a "v" prefix.
        update.setSummary("当前版本号为:v"+info.versionName);
		//设置关于功能
        Preference about = findPreference(
                getResources().getString(R.string.about_key));
        about.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {	
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Dialog alertDialog = new AlertDialog.Builder(SettingsActivity.this)
				.setTitle("关于")
				.setMessage(getResources().getString(R.string.about))
				.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{		
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create();
				alertDialog.show();
				return false;
			}
		});
		//设置反馈功能
        final Preference feedback = findPreference(
                getResources().getString(R.string.feedback_key));
        feedback.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {	
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent();
				intent.setClass(SettingsActivity.this, FeedbackActivity.class);
				SettingsActivity.this.startActivityForResult(intent, 0);
				// Passing 0 for both animations makes the switch to the feedback screen instant;
				// onResume does the same when this screen comes back.
				SettingsActivity.this.overridePendingTransition(0, 0);
				return false;
			}
		});
		//设置评价功能
        final Preference comment = findPreference(
                getResources().getString(R.string.comment_key));
        comment.setOnPreferenceClickListener(new OnPreferenceClickListener()
        {	
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// The market scheme needs an installed store app; when none can handle it,
				// startActivity throws ActivityNotFoundException and a toast is shown.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());  
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
				try {  
				    startActivity(intent);  
				} catch (ActivityNotFoundException e) {  
				    Toast.makeText(SettingsActivity.this, "不能打开应用市场!", Toast.LENGTH_SHORT).show();  
				}  
				return false;
			}
		});
		Preference permission = findPreference("permission");
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The device identifier from TelephonyManager is shown in the title of the permission
		// entry.
		String imei = telephonyManager.getDeviceId();  
		permission.setTitle("手机IMEI账号:"+imei);
		// DB.getLimitDate is read twice. The value "ALL" shows normal status; any other value is
		// shown as the expiry date.
		if(DB.getLimitDate().equals("ALL"))
		{
			permission.setSummary("软件使用权限: 正常");
		}
		else
		{
			permission.setSummary("软件使用权限: "+DB.getLimitDate()+" 到期");
		}			        
	}

	/**
	 * Returns true only when the changed preference's key equals the start-to-sell key read in
	 * onCreate. For example, a change to "useraccount" returns false. If onCreate has not run, the
	 * key field is null and the result is false.
	 */
	public boolean onPreferenceChange(Preference key, Object newValue)
	{
		return key.getKey().equals(setting_startToSellKey);
	}	
	@Override
	public void finish()
	{
		// Each receiver is unregistered only if its field was set, and before super.finish.
		if(changPasswordBroadcast!=null)
		unregisterReceiver(changPasswordBroadcast);  
		if(updateBroadcast!=null)
		unregisterReceiver(updateBroadcast); 
		super.finish();
	}
	
	@Override
	protected void onResume()
	{
		// Turns off the transition animation when this screen is shown or returned to.
		overridePendingTransition(0, 0);
		super.onResume();
	}
	
}
