/*
 * Receives the app's login, register, password-change, update, barcode-lookup and IMEI-login
 * broadcasts and forwards each payload to the Handler supplied at construction. Every branch reads
 * the extra whose key is the action string itself, wraps it as Message.obj and posts it. The
 * Message keeps its default what value of 0, so the handler can tell results apart only by the
 * type or content of obj.
 */
package com.selrerel.userService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

//这是端上监听广播的类

public class userServiceBroadcast extends BroadcastReceiver {
	
	/**
	 * All forwarded results go to this handler, and it processes them on its own thread rather
	 * than inside onReceive.
	 */
	private Handler handler;
	
	public userServiceBroadcast(Handler h){
		this.handler=h;
	}
	
	/**
	 * An action that matches no branch is ignored, and nothing is sent to the handler.
	 */
	public void onReceive(Context context, Intent intent) {
	         String action = intent.getAction();
	         // Each extra is stored under the same key string as its action, so the action name is
	         // reused to read it.
	         if(action.equals("com.selrerel.CommodityManagement.login")){
	        	String result=intent.getStringExtra("com.selrerel.CommodityManagement.login"); 
	        	
	        	Message msg=new Message();
	        	msg.obj=result;
	        	handler.sendMessage(msg);
	         }else if(action.equals("com.selrerel.CommodityManagement.register")){
	        	String result= intent.getStringExtra("com.selrerel.CommodityManagement.register"); 
	        	
	        	Message msg=new Message();
	        	msg.obj=result;
	        	handler.sendMessage(msg);
	         }else if(action.equals("com.selrerel.CommodityManagement.changePassword")){
	 	     String result= intent.getStringExtra("com.selrerel.CommodityManagement.changePassword"); 
	 	    	
	 	    Message msg=new Message();
	 	    msg.obj=result;
	 	    handler.sendMessage(msg);
	         
	         }else if(action.equals("com.selrerel.CommodityManagement.update")){
	 		 String result=intent.getStringExtra("com.selrerel.CommodityManagement.update"); 
	 	    	
	 	    Message msg=new Message();
	 	    msg.obj=result;
	 	    handler.sendMessage(msg);
	 	     
	         }else if(action.equals("com.selrerel.CommodityManagement.barcodeSeekFromNet")){
		  	 // Both barcode branches carry a Serializable object instead of a String, so the
		  	 // handler must check or cast obj by its type.
		  	 Serializable newCode= intent.getSerializableExtra("com.selrerel.CommodityManagement.barcodeSeekFromNet"); 
		  	 	    	
		  	 Message msg=new Message();
		  	 msg.obj=newCode;
		  	 handler.sendMessage(msg);
		  	     
	         }else if(action.equals("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick")){
	 	        Serializable newCode= intent.getSerializableExtra("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick"); 
	 	 	    	
	 	 	    Message msg=new Message();
	 	 	    msg.obj=newCode;
	 	 	    handler.sendMessage(msg);
	 	 	}
         
            else if(action.equals("com.selrerel.CommodityManagement.IMEIloginBroadcast")){
 			 // Here obj holds the current user name rather than an operation result.
 			 String currentUserName=intent.getStringExtra("com.selrerel.CommodityManagement.IMEIloginBroadcast"); 
 	    	
 			 Message msg=new Message();
 			 msg.obj=currentUserName;
 	 	    handler.sendMessage(msg);
 	 	}
}
}
