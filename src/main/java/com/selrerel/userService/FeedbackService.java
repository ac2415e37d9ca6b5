/*
 * Uploads stored user feedback from the "settings" preferences to a SOAP service on a background
 * thread. The request carries the IMEI, the opinion text and a key. The opinion is read once in
 * the constructor, and startUploadOpinion starts the thread only when stored feedback is
 * non-empty. A "true" reply clears the stored feedback; errors are only logged, so the feedback
 * stays stored.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackService {
	private SharedPreferences settings;
	String imei;
	String opinion;

	uploadOpinionThread mThread;

	public FeedbackService(Context context,String imei) {
		settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		this.imei = imei;
		this.opinion = settings.getString("feedback", "");
		mThread=new uploadOpinionThread();
	}
	
	//上传用户意见
	public void startUploadOpinion(){
		// The thread is built in the constructor, so each instance can start it only once. A
		// second call made while feedback is still stored throws IllegalThreadStateException.
		if (!"".equals(settings.getString("feedback", ""))) {
			//上传数据
			mThread.start();
		}
	}
	
	//上传数据线程
	class uploadOpinionThread extends Thread{

		@Override
		public void run() {
			super.run();
			// 设置参数
			String serviceUrl = "http://feedback-service.example/services/Feedback?wsdl";
			String methodName = "Feedback";
			String NAMESPACE = "http://userService";
			SoapObject request = new SoapObject(NAMESPACE, methodName);
			request.addProperty("imei", imei);
			request.addProperty("opinion", opinion);
			// 添加密钥
			request.addProperty("key", "YOUR_FEEDBACK_SERVICE_KEY");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// Sets ksoap2 to format the request the way .NET-style services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			// 获得Response数据
			Object response;
			// 使用由字符串url构造的HTTP传输对象
			MyAndroidHttpTransport transport = new MyAndroidHttpTransport(serviceUrl,
					10 * 1000);
			try {
				transport.call(null, envelope);
				response = envelope.getResponse();
				//成功上传 ，保存数据
				if (String.valueOf(response).equals("true")){
					Editor editor = settings.edit();
					editor.putString("feedback", "");
					// 提交
					editor.commit();
				}
			} catch (IOException | XmlPullParserException e) {
				e.printStackTrace();
				Log.d("appdebug", "上传数据出错");
			}
			super.run();
		}
		
	}
}
