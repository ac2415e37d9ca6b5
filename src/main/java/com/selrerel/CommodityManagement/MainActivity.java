/*
 * Main menu of the app. onCreate builds a grid of function tiles, runs systemService for the timed
 * account check, feedback and data upload and local backup, then reacts to the permission state
 * from DB with a blocking dialog and shows a one-time hint. The year, month, date and hour read
 * once per onCreate drive both timed checks, whose last-run values persist in the private
 * "settings" preferences. Tapping a tile opens the matching screen, and finish() releases the
 * database and the broadcast receiver.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.selrerel.sqlite.DB;
import com.selrerel.userService.FeedbackService;
import com.selrerel.userService.IMEILogin;
import com.selrerel.userService.uploadSQL;
import com.selrerel.userService.userServiceBroadcast;
import com.selrerel.utils.fileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends Activity {
	/**
	 * Time.month is 0-based (0 to 11) and monthDay 1-based; the stored last-run values use the
	 * same scale.
	 */
	private Time time;
	private int year;
	private int month;
	private int date;
	private int hour;
	private String imei;
	private SharedPreferences settings;
	/**
	 * Time of the last Back press that only showed the exit hint; it starts at 0, so the first
	 * press never exits.
	 */
	private long mExitTime;
	private userServiceBroadcast IMEIloginBroadcast=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The update agent checks for a new app version and pops up its prompt automatically.
		XiaomiUpdateAgent.setUpdateAutoPopup(true);
		XiaomiUpdateAgent.update(this);
		
		time=new Time();
		time.setToNow();
		year=time.year;
		month=time.month;
		date=time.monthDay;
		hour=time.hour;
		TelephonyManager tm =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID identifies this phone to IMEILogin, FeedbackService and uploadSQL.
		imei=tm.getDeviceId();
		settings = getSharedPreferences("settings",MODE_PRIVATE);		
		GridView gridview = (GridView)findViewById(R.id.gridView_functionselect);
		ArrayList<HashMap<String, Object>> lstImageItem= new ArrayList<HashMap<String, Object>>();	
		// Tile order matters: onItemClick switches on the grid position, so each index here must
		// match its case there.
		String itemNameString[]={"商品出售","查询修改","商品录入","商品进货","商品下架","商品库存","超市统计","扫码比价","设置","注销退出"};
		for(int i=0;i<itemNameString.length;i++)
		{
			HashMap<String,Object> map=new HashMap<String,Object>();
			switch (i) {
			case 0:
				map.put("ItemImage", R.drawable.barcode_scanner);				
				break;
			case 1:
				map.put("ItemImage", R.drawable.search);
				break;
			case 2:
				map.put("ItemImage", R.drawable.plus_grey);
				break;
			case 3:
				map.put("ItemImage", R.drawable.stock);
				break;
			case 4:
				map.put("ItemImage", R.drawable.outofstock);
				break;
			case 5:
				map.put("ItemImage", R.drawable.inventory);
				break;
			case 6:
				map.put("ItemImage", R.drawable.stats);
				break;
			case 7:
				map.put("ItemImage", R.drawable.scan_barcode);
				break;
			case 8:
				map.put("ItemImage", R.drawable.setting);
				break;
			case 9:
				// The logout tile appears only when registered and auto-login is set; continue
				// skips both puts and the add. It is the last entry, so dropping it shifts no
				// other position.
				if(DB.isRegister(this)&&settings.getBoolean("loginSuccess", false))
					map.put("ItemImage", R.drawable.exit);
				else
					continue;
				break;

			default:
				break;
			}			
			map.put("ItemText", itemNameString[i]);
			lstImageItem.add(map);
		}		
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,R.layout.functionstyle, 
				new String[] {"ItemImage","ItemText"}, 
				new int[] {R.id.ItemImage,R.id.ItemText});  
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());	
		
		//系统服务
		systemService();
		
		//验证是否一切正常		
		switch (DB.getPermissionState()) {
		case 1: //认证ERROR
			IMEILogin mImeiLogin=new IMEILogin(MainActivity.this,imei);
			mImeiLogin.startLogin();
			new AlertDialog.Builder(MainActivity.this)   
			.setTitle("验证提醒")  
			.setMessage("您的手机使用授权未验证,请确保网络正常后重试，或联系\nsupport@mail.example")  
			.setCancelable(false)
			.setPositiveButton("确定",   
					new DialogInterface.OnClickListener() {   
				public void onClick(DialogInterface dialog, int which) {   
					MainActivity.this.finish();
				}   
			})  
			.show();  
			break;
		case 2: //过期
			IMEILogin mImeiLogin1=new IMEILogin(MainActivity.this,imei);
			mImeiLogin1.startLogin();
			new AlertDialog.Builder(MainActivity.this)   
			.setTitle("验证提醒")  
			.setMessage("您的手机使用授权使用时间已到期,请确保网络连接正常或升级到最新版后重试，可联系\nsupport@mail.example解决")  
			.setCancelable(false)
			.setPositiveButton("确定",   
					new DialogInterface.OnClickListener() {   
				public void onClick(DialogInterface dialog, int which) {   
					MainActivity.this.finish();
				}   
			})  
			.show();  
			break;

		default:
			break;
		}
		// firstUse defaults to true, so the hint shows on the first launch only and is switched
		// off right after the dialog is shown.
		if(settings.getBoolean("firstUse", true))
		{
			Dialog mentionDialog = new AlertDialog.Builder(this).
					setTitle("温馨提示").
					setCancelable(false).
					setMessage("        如果您在使用的过程有任何的意见和问题请在设置中反馈" +
							"给我们，我们将积极采纳！\n" +
							"        我们真诚的希望您在设置中给我们评分，您的支持是我们的动力！").
					setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).
					create();
			mentionDialog.show();
			SharedPreferences.Editor editor= settings.edit();
			editor.putBoolean("firstUse", false);
			editor.commit();
		}
	}

	/**
	 * Runs two independent timed tasks: the first renews the account check, feedback upload and
	 * data upload and stamps the time; the second makes a local database backup once the
	 * configured number of days has passed.
	 */
	public void systemService()
	{
		//距上次认证超过2小时或跨天时重新认证，按设定频率备份
		int lastAccountLoginYear=settings.getInt("lastLoginYear", 0);
		int lastAccountLoginMonth=settings.getInt("lastLoginMonth", 0);
		int lastAccountLoginDate=settings.getInt("lastLoginDate", 0);
		int lastAccountLoginHour=settings.getInt("lastLoginHour", 0);
		// Each field is compared on its own, with 0 as default, so the very first run always
		// passes on the year. Example: last stamp at hour 9 on the same day and now hour 12 gives
		// 12 > 9 + 2, true; at hour 11 all four tests fail and nothing is sent.
		if(year>lastAccountLoginYear||month>lastAccountLoginMonth
				||date>lastAccountLoginDate||hour>lastAccountLoginHour+2)//认证+反馈提交+数据上传
		{
		    IMEILogin mImeiLogin=new IMEILogin(MainActivity.this,imei);
		    IntentFilter myIntentFilter = new IntentFilter();
		    myIntentFilter.addAction("com.selrerel.CommodityManagement.IMEIloginBroadcast");
		    // The handler adds nothing to the default. The receiver is kept in a field so finish() or
		    // onDestroy() can unregister it, as is the one a rerun of onCreate replaces here.
		    if(IMEIloginBroadcast!=null)
		    	unregisterReceiver(IMEIloginBroadcast);
		    IMEIloginBroadcast=new userServiceBroadcast(new Handler(){
		        @Override
		        public void handleMessage(Message msg) {
		            super.handleMessage(msg);
		        }        
		    });
		    registerReceiver(IMEIloginBroadcast, myIntentFilter);
			mImeiLogin.startLogin();
			
			FeedbackService mFeedbackService=new FeedbackService(MainActivity.this, imei);
			mFeedbackService.startUploadOpinion();
			
			uploadSQL mUploadSql=new uploadSQL(imei, settings);
			mUploadSql.startupload();
			
			// Stamping the current time here restarts the two-hour window for later launches.
			SharedPreferences.Editor editor=settings.edit();
			editor.putInt("lastLoginYear", year);
			editor.putInt("lastLoginMonth", month);
			editor.putInt("lastLoginDate", date);
			editor.putInt("lastLoginHour", hour);
			editor.commit();		
		}

		int lastBackupsYear=settings.getInt("lastBackupsYear",0);
		int lastBackupsMonth=settings.getInt("lastBackupsMonth",0);
		int lastBackupsDate=settings.getInt("lastBackupsDate",0);

		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The backup interval in days is read under the key named by R.string.update_freq,
		// defaulting to "1"; Integer.parseInt throws if the stored text is not a whole number.
		String update_fre=mSharedPreferences.getString(getResources().getString(R.string.update_freq),"1");
		// The install date defaults to today, so on the first launch the test below fails and the
		// else branch stores today; backups can start only on a later day.
		int installYear=settings.getInt("installYear", year);
		int installMonth=settings.getInt("installMonth", month);
		int installDate=settings.getInt("installDate", date);
		if(year>installYear||month>installMonth||date>installDate)
		{
			// The gap counts 366 days per year and 31 per month. Example: last backup month 4 day
			// 30, now month 5 day 2 of the same year gives 31 - 28 = 3, enough for a frequency of
			// 1 or 3 but not 7. With no backup stored, the year term alone exceeds any frequency.
			// isUpload must also be false.
			if((year-lastBackupsYear)*366+(month-lastBackupsMonth)*31+(date-lastBackupsDate)>=Integer.parseInt(update_fre)&&!settings.getBoolean("isUpload", false))
			{
				final ProgressDialog mDialog = new ProgressDialog(this);
				mDialog.setMessage("数据备份中");
				mDialog.setTitle("提示");
				mDialog.show();
				// The backup runs on the calling thread while the dialog is up; the dialog is
				// dismissed either way, and the last-backup date and readable time are saved only
				// on success, so a failure is tried again on the next call.
				if(fileUtils.sqliteBackups(MainActivity.this))
				{
					SharedPreferences.Editor editor=settings.edit();
					editor.putInt("lastBackupsYear",year);
					editor.putInt("lastBackupsMonth",month);
					editor.putInt("lastBackupsDate",date);
					SimpleDateFormat   df   =   new   SimpleDateFormat(   "yyyy-MM-dd HH:mm:ss");  				
					String time = df.format(new Date());
					editor.putString("lastBackupstime", time);
					editor.commit();
					Toast.makeText(this, "数据备份成功", Toast.LENGTH_SHORT).show();	
					if(mDialog.isShowing()) mDialog.dismiss();
				}
				else {
					Toast.makeText(this, "数据备份出错", Toast.LENGTH_SHORT).show();	
					if(mDialog.isShowing()) mDialog.dismiss();
				}
			}
		}
		else {
			SharedPreferences.Editor editor=settings.edit();
			editor.putInt("installYear", year);
			editor.putInt("installMonth", month);
			editor.putInt("installDate", date);
			editor.commit();
		}
	}

	/**
	 * Closes the database opened at login and unregisters the receiver; onDestroy then skips
	 * unregistering because isFinishing() is true.
	 */
	public void finish() {
		DB.closeDB();
		if(IMEIloginBroadcast!=null)
			unregisterReceiver(IMEIloginBroadcast);
		super.finish();		
	}	

	/**
	 * An activity destroyed without finish(), e.g. on rotation, unregisters the receiver here.
	 */
	@Override
	protected void onDestroy() {
		if(!isFinishing()&&IMEIloginBroadcast!=null)
			unregisterReceiver(IMEIloginBroadcast);
		super.onDestroy();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{//在本例中position=id
			// The clicked map is the one built in onCreate, so its ItemText becomes the activity
			// title.
			HashMap<String, Object> item=(HashMap<String, Object>) parent.getItemAtPosition(position);
			MainActivity.this.setTitle((String)item.get("ItemText"));
			Intent intent = new Intent();
			// Every screen is opened with request code 0 and no transition animation;
			// onActivityResult looks only at the result code.
			switch (position) {
			case 0:
				intent.setClass(MainActivity.this, SellActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);
				break;
			case 1:
				intent.setClass(MainActivity.this, CommoditySearch.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);
				break;
			case 2:
				intent.setClass(MainActivity.this, CommodityADD.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);
				break;
			case 3:
				intent.setClass(MainActivity.this, CommodityStockActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);			
				break;
			case 4:
				intent.setClass(MainActivity.this, CommodityOutOfStockActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);		
				break;
			case 5:
				intent.setClass(MainActivity.this, CommodityStatisticsActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);		
				break;
			case 6:
				intent.setClass(MainActivity.this, StatisticAnalysisActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);		
				break;
			case 7:
				intent.setClass(MainActivity.this, ScanRelativePriceActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);		
				break;
			case 8:
				intent.setClass(MainActivity.this, SettingsActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				MainActivity.this.overridePendingTransition(0, 0);		
				break;
			case 9:
				// Logout clears the auto-login flag and closes the menu, so the login form appears
				// on the next launch; on an unregistered device the tap does nothing.
				if(DB.isRegister(MainActivity.this))
				{				
					SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE); 
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("loginSuccess", false);
					editor.commit();
					MainActivity.this.finish();	
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// Passing 0 for both animations turns off the transition when returning to this screen.
		overridePendingTransition(0, 0);	
		super.onResume();
	}	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: presses at 10000 ms and 11500 ms exit; presses at 10000 and 12500 show the
			// hint twice and store the later time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			flag = true;
			break;//返回真表示返回键被屏蔽掉
		default:
			flag=super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case ConstDefine.activityResult_oncreat:
			// A result code of activityResult_oncreat (1) from any child screen (all request codes
			// are 0) calls onCreate again, which rebuilds the grid and reruns the checks.
			this.onCreate(null);
			break;
		default:
			break;
		}
	}
}
