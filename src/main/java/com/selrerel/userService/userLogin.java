/*
 * Logs a user in by name and password on a background thread through the SOAP login operation. It
 * broadcasts the reply string under the login action, or "overtime" when the call throws a network
 * or XML parse error. Create an instance and call startLogin once, since the thread cannot be
 * restarted.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class userLogin {
	loginThread mThread;
	
	public userLogin(Context mContext,String nameString,String pwdString)
	{
		mThread = new loginThread(mContext,nameString,pwdString);
	}
	
	public void startLogin()
	{
		mThread.start();
	}
	
	class loginThread extends Thread
	{
		String username = null;
		String password = null;
		Context context = null;
		/**
		 * Keeps the context for the broadcast and the credentials for the request.
		 */
		public loginThread(Context mContext,String mUsername,String mPassword)
		{
			this.context = mContext;
			this.username = mUsername;
			this.password = mPassword;
		}
		
		@Override
		public void run() {
			
			String serviceUrl = "http://user-service.example:8080/userService/services/UserService?wsdl"; 
			String methodName = "login"; 
			String NAMESPACE = "http://userService"; 
			
			// Only the username and password are sent; this request carries no key property.
			SoapObject request = new SoapObject(NAMESPACE, methodName); 
			request.addProperty("username", username); 
			request.addProperty("password", password); 
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11);
			
			envelope.bodyOut =request;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(request);
			
			MyAndroidHttpTransport transport =new MyAndroidHttpTransport(serviceUrl,10000);
			
			try {
				transport.call(null, envelope);
				// The reply is not interpreted here, and a null response reaches receivers as the
				// text "null".
				String result=String.valueOf(envelope.getResponse());
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.login"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.login",result);
				context.sendBroadcast(mIntent);
				
				System.out.println("login result: "+result);
			} catch (IOException | XmlPullParserException e) {
				
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.login"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.login","overtime");
				context.sendBroadcast(mIntent);
			}
			super.run();
		}
		
	}
	
}
