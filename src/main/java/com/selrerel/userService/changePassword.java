/*
 * Asks the SOAP changePassword operation to replace a user's password on a background thread. The
 * service's reply is broadcast unparsed under the changePassword action, or "overtime" is
 * broadcast if the call fails with a network or XML parse error. The constructor builds the worker
 * and startchangePassword starts it. A Thread can be started only once, so each request needs a
 * new instance.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class changePassword {
	changePasswordThread mThread;
	
	public changePassword(Context mContext,String username,String password,String newpassword)
	{
		mThread = new changePasswordThread(mContext,username,password,newpassword);
	}
	
	public void startchangePassword()
	{
		mThread.start();
	}
	
	class changePasswordThread extends Thread
	{
		String username = null;
		String password = null;
		String newpassword = null;
		Context context = null;
		/**
		 * Holds the context for the broadcast and the three strings sent as request properties.
		 */
		public changePasswordThread(Context mContext,String mUsername,String mPassword,String mNewPassword)
		{
			this.context = mContext;
			this.username = mUsername;
			this.password = mPassword;		
			this.newpassword = mNewPassword;
		}
		
		@Override
		public void run() {
			
			String serviceUrl = "http://user-service.example:8080/userService/services/UserService?wsdl"; 
			String methodName = "changePassword"; 
			String NAMESPACE = "http://userService"; 
			
			SoapObject request = new SoapObject(NAMESPACE, methodName); 
			request.addProperty("username", username); 
			request.addProperty("password", password); 
			request.addProperty("newpassword", newpassword); 
			request.addProperty("key","YOUR_SERVICE_KEY");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11);
			
			envelope.bodyOut =request;
			envelope.dotNet =true;
			envelope.setOutputSoapObject(request);
			
			MyAndroidHttpTransport transport =new MyAndroidHttpTransport(serviceUrl,10000);
			
			try {
				transport.call(null, envelope);
				// String.valueOf turns a null response into the text "null", so the extra on this
				// path is never null.
				String result=String.valueOf(envelope.getResponse());
				
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.changePassword"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.changePassword",result);
				context.sendBroadcast(mIntent);
				
				System.out.println("changePassword result is: "+result);
			} catch (IOException | XmlPullParserException e) {
				// The failure is printed, then reported through the same action and extra key as a
				// real reply.
				e.printStackTrace();
				Intent mIntent=new Intent("com.selrerel.CommodityManagement.changePassword"); 
				mIntent.putExtra("com.selrerel.CommodityManagement.changePassword","overtime");
				context.sendBroadcast(mIntent);
			}
			super.run();
		}
		
	}
	
}
