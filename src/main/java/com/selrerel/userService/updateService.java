/*
 * Checks for a newer app version on a background thread. The worker reads this package's
 * versionName and calls the SOAP getAppVersion operation, whose reply is either a no-data text or
 * "<version>;<download url>". It compares the two versions as numbers and stores needUpdate and
 * updateUrl in the private "settings" preferences. It then broadcasts "true", "false" or
 * "overtime" under the update action and saves the date of the check. The constructor opens the
 * preferences the worker writes, so it must run before startUpdate.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class updateService 
{
	private updateThread mThread = null;
	private Context context = null;
	/**
	 * These three are written by the worker thread and stay on this object after the worker ends.
	 */
	private String version = null;
	private String serverResult = null;
	private String updateUrl = null;
	private SharedPreferences settings;
	
	public updateService(Context mContext)
	{
		mThread = new updateThread();
		this.context = mContext;
		settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	public void startUpdate()
	{
		mThread.start();
		Log.d("devlog", "start update");
	}
	
	class updateThread extends Thread
	{

		@Override
		public void run() {
			super.run();
			//获取版本号
			PackageManager manager = context.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0);
				version = info.versionName;
				Log.d("devlog", "version is:"+version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			//发送webservice
			String serviceUrl= "http://user-service.example:8080/userService/services/getAppVersion?wsdl";
			String methodName="getAppVersion";
			String NAMESPACE="http://appGetVersion";
			
			SoapObject request = new SoapObject(NAMESPACE, methodName);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			MyAndroidHttpTransport ht = new MyAndroidHttpTransport(serviceUrl, 10000);
			// 执行webservice
			try {
				ht.call(null, envelope);
				// 获取返回的数据
				serverResult = String.valueOf(envelope.getResponse());
				//如果服务器返回成功！是否需要更新
				if(!serverResult.equals("没有数据"))
				{
					//判断版本号是否不一致
					String[] curVersionParts = (version + ".0.0").split("\\.");
					// Appending ".0.0" fills in missing parts, so "1.2" splits to 1, 2, 0 and
					// encodes as 1*10000 + 2*100 + 0 = 10200, while "1.2.3" gives 10203. Parts
					// past the third are ignored, and the ordering matches version order only
					// while minor and patch stay below 100.
					int curVersion = Integer.parseInt(curVersionParts[0]) * 10000 + Integer.parseInt(curVersionParts[1]) * 100 + Integer.parseInt(curVersionParts[2]);
					Log.d("devlog", "curversion:" + String.valueOf(curVersion));
					
					//解析服务器返回的版本号
					String serverVersionName = serverResult.substring(0, serverResult.indexOf(";"));
					Log.d("devlog", serverVersionName);
					// The server's version name is the text before the first semicolon. A reply
					// "1.3;<url>" therefore encodes to 10300, and 10300 > 10200 means an update is
					// needed.
					String[] serverVersionParts = (serverVersionName + ".0.0").split("\\.");
					int serverVersion =  Integer.parseInt(serverVersionParts[0]) * 10000 + Integer.parseInt(serverVersionParts[1]) * 100 + Integer.parseInt(serverVersionParts[2]);
					Log.d("devlog", "serverVersion:"+ String.valueOf(serverVersion));
					//如果服务器传回的版本号大于当前版本号
					if(serverVersion > curVersion)
					{
						//解析服务器返回APK下载URL
						updateUrl = serverResult.substring(serverResult.indexOf(";")+1, serverResult.length());
						Log.d("devlog", "update Url:"+updateUrl);
						
						//保存更新标志 和下载的URL
						SharedPreferences.Editor editor = settings.edit();
						// The flag and URL are committed before the broadcast, so a receiver that
						// reads the preferences sees them.
						editor.putBoolean("needUpdate", true);
						editor.putString("updateUrl", updateUrl);
						editor.commit();
						
						//广播形式 返回需要更新
						Intent mIntent=new Intent("com.selrerel.CommodityManagement.update"); 
						mIntent.putExtra("com.selrerel.CommodityManagement.update","true");
						context.sendBroadcast(mIntent);
					}
					else 
					{
						//设置更新标志为false和URL为空
						SharedPreferences.Editor editor = settings.edit();
						// An equal or older server version clears both stored values, replacing
						// any URL left by an earlier check.
						editor.putBoolean("needUpdate", false);
						editor.putString("updateUrl", "");
						editor.commit();
						
						//广播形式 返回不需要更新
						Intent mIntent=new Intent("com.selrerel.CommodityManagement.update"); 
						mIntent.putExtra("com.selrerel.CommodityManagement.update","false");
						context.sendBroadcast(mIntent);
					}
					
				}
				else
				{
					//广播形式 发送超时广播信息
					Log.d("devlog", "发送超时广播");
					// The no-data reply is reported as "overtime", the same as a failed call, and
					// leaves needUpdate and updateUrl unchanged.
					Intent mIntent=new Intent("com.selrerel.CommodityManagement.update"); 
					mIntent.putExtra("com.selrerel.CommodityManagement.update","overtime");
					context.sendBroadcast(mIntent);				
				}
				
				//更新上次检查时间
				Time t=new Time();
				// Time.month counts from 0, so January is stored as 0. The date is saved after any
				// reply, including no-data, but not when the call throws.
				t.setToNow(); // 取得系统时间。
				int year = t.year;
				int month = t.month;
				int date = t.monthDay;
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("lastUpdateYear", year);
				editor.putInt("lastUpdateMonth", month);
				editor.putInt("lastUpdateDate", date);
				editor.commit();				
				Log.d("", "serverResult test123："+serverResult);
			} catch (IOException | XmlPullParserException e) {
				// A network or XML parse failure broadcasts "overtime" without touching the stored
				// flag, URL or check date.
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.update"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.update","overtime");
				context.sendBroadcast(mIntent);
				Log.d("devlog", "连接超时");
			}
			
		}
		
	}
}
