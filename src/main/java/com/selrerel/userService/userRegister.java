/*
 * Registers a new user on a background thread by sending a username, password and key to the SOAP
 * register operation, then broadcasts the reply under the register action. A network or XML parse
 * failure is printed and broadcast as "overtime" instead, so receivers handle both outcomes
 * through the same extra. startRegister may be called only once per instance.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class userRegister {
	registerThread mThread;
	
	public userRegister(Context mContext,String username,String password)
	{
		mThread = new registerThread(mContext,username,password);
	}
	
	public void startRegister()
	{
		mThread.start();
	}
	
	class registerThread extends Thread
	{
		String username = null;
		String password = null;
		Context context = null;
		/**
		 * Keeps the context for the broadcast and the two credentials for the request.
		 */
		public registerThread(Context mContext,String mUsername,String mPassword)
		{
			this.context = mContext;
			this.username = mUsername;
			this.password = mPassword;
			
		}
		
		@Override
		public void run() {
			
			String serviceUrl = "http://user-service.example:8080/userService/services/UserService?wsdl"; 
			String methodName = "register"; 
			String NAMESPACE = "http://userService"; 
			
			SoapObject request = new SoapObject(NAMESPACE, methodName); 
			request.addProperty("username", username); 
			request.addProperty("password", password); 
			request.addProperty("key","YOUR_SERVICE_KEY");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11);
			envelope.bodyOut =request;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(request);
			
			MyAndroidHttpTransport transport =new MyAndroidHttpTransport(serviceUrl,10000);
			
			try {
				transport.call(null, envelope);
				// The reply is passed on as text without checking it, and String.valueOf turns a
				// null response into "null".
				String result=String.valueOf(envelope.getResponse());
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.register"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.register",result);
				context.sendBroadcast(mIntent);
				
				System.out.println("register result is: "+result);
			} catch (IOException | XmlPullParserException e) {
				e.printStackTrace();
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.register"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.register","overtime");
				context.sendBroadcast(mIntent);
			}
			super.run();
		}
		
	}
	
}
