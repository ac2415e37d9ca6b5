/*
 * Logs the device in by its IMEI on a background thread. The worker sends the IMEI, this app's
 * version name and a key to the SOAP login operation. It stores the permission state it reads from
 * the reply through DB.setPermissionState, then broadcasts the raw reply under the IMEI login
 * action. The constructor only builds the worker and startLogin starts it; a Thread can be started
 * only once, so each login needs a new IMEILogin.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.selrerel.sqlite.DB;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class IMEILogin {
	Context context;
	loginThread mThread;
	
	public IMEILogin(Context mContext,String imei)
	{
		this.context = mContext;
		mThread = new loginThread(mContext,imei);
	}
	
	public void startLogin()
	{
		mThread.start();
	}
	
	
	/**
	 * Worker that keeps its own context and IMEI so the request can be built and sent off the
	 * caller's thread.
	 */
	class loginThread extends Thread
	{
		String imei = null;
		Context context = null;
		public loginThread(Context mContext,String mIMEI)
		{
			this.context = mContext;
			this.imei = mIMEI;
		}
		
		@Override
		public void run() {
			
			String serviceUrl = "http://goods-service.example/services/UserService?wsdl"; 
			String methodName = "login"; 
			String NAMESPACE = "http://userService"; 
			
			SoapObject request = new SoapObject(NAMESPACE, methodName); 
			request.addProperty("imei", imei); 
			
			//发送版本名称给服务器
			//获取版本号
			PackageManager manager = context.getPackageManager();
			PackageInfo info = null;
			try {
				// Reads this package's own info so its versionName can go out with the login.
				info = manager.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			request.addProperty("version", info.versionName);
			
			request.addProperty("key","YOUR_SERVICE_KEY");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11);
			envelope.bodyOut =request;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(request);
			
			MyAndroidHttpTransport transport =new MyAndroidHttpTransport(serviceUrl,10000);
			
			
			try {
				transport.call(null, envelope);
				String result=String.valueOf(envelope.getResponse());
				// The word checks below run in order, so a reply containing both "access" and
				// "limit" is stored as access. A reply matching none of the three words changes no
				// state but is still broadcast.
				Log.d("", "result is :"+result);
				
			//包含：limit，表示权限受限
			//	faild,表示无效
			if(result.contains("access"))
			{
				DB.setPermissionState("access",null);
			}
			else if(result.contains("limit"))
			{
				// The limit time is everything after the first semicolon, so "limit;30" gives
				// "30". With no semicolon, indexOf gives -1 and the whole reply is kept.
				String limit_time = result.substring(result.indexOf(";")+1, result.length());
				Log.d("", "limit_time:"+limit_time);
				DB.setPermissionState("limit",limit_time);
			}
			else if(result.contains("faild"))
			{
				DB.setPermissionState("faild",null);
			}
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.IMEIloginBroadcast"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.IMEIloginBroadcast",result);
				context.sendBroadcast(mIntent);
			} catch (IOException | XmlPullParserException e) {
				// A network or XML parse failure leaves the database as it was and broadcasts
				// "overtime" in place of a reply.
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.IMEIloginBroadcast"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.IMEIloginBroadcast","overtime");
				context.sendBroadcast(mIntent);
			}
			super.run();
		}
	}
	
	
}
