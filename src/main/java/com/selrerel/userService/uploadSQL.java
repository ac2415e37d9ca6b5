/*
 * Uploads the locally stored barcodes that DB reports as needing upload, with one SOAP
 * uploadBarcodeInfo call per barcode. Each barcode is marked in the database once the service
 * replies "true". The "isUpload" preference is true while the worker loops and is set back to
 * false after the loop, so other code can see an upload is in progress. Barcodes whose call fails
 * are not marked.
 */
package com.selrerel.userService;

import android.content.SharedPreferences;
import android.util.Log;

import com.selrerel.sqlite.DB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class uploadSQL {

	uploadThread mThread;
	String imei = null;
	SharedPreferences settings = null;
	public uploadSQL(String mImei,SharedPreferences mSettings)
	{
		this.imei = mImei;
		this.settings = mSettings;
		mThread = new uploadThread();
	}
	public void startupload()
	{
		mThread.start();
	}
	
	class uploadThread extends Thread
	{
		@Override
		public void run() {
			super.run();
			ArrayList<String> needUploadArrayList = DB.DB_getNeededUploadBarcode();
			
			// The flag is committed before the first call, so it is visible for the whole loop.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isUpload", true);
			editor.commit();
			
			for(int i = 0;i < needUploadArrayList.size();i++)
			{
				// Each barcode is reloaded as a full row, and the map keys BarCode, Name,
				// Manufacturers, Price and Cost become the request properties.
				HashMap<String, String> map = DB.DB_CommoditySearchBy_BarCode(needUploadArrayList.get(i));
				Log.d("devlog","start upload"+map.get("BarCode"));				
				String serviceUrl = "http://goods-service.example/services/addBarcode?wsdl"; 
				String methodName = "uploadBarcodeInfo"; 
				String NAMESPACE = "http://userService"; 
				
				
				SoapObject request = new SoapObject(NAMESPACE, methodName); 
				request.addProperty("imei", imei); 
				request.addProperty("barcode", map.get("BarCode")); 
				request.addProperty("name", map.get("Name"));
				request.addProperty("manufacturers", map.get("Manufacturers")); 
				request.addProperty("price", map.get("Price"));
				request.addProperty("cost", map.get("Cost"));  
				request.addProperty("key","YOUR_SERVICE_KEY");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( SoapEnvelope.VER11);
				
				envelope.bodyOut =request;
				envelope.dotNet =true;
				envelope.setOutputSoapObject(request);
				
				MyAndroidHttpTransport transport =new MyAndroidHttpTransport(serviceUrl,10000);
				
				try {
					transport.call(null, envelope);
					String result=String.valueOf(envelope.getResponse());
					// Any reply other than exactly "true" leaves the item unmarked.
					if(result.equals("true"))
					{
						//更新数据库上传标志
						DB.DB_setUploadFlagByBarcode(map.get("BarCode"));						
					}
				} catch (IOException | XmlPullParserException e) {
					// The failure is logged and the loop moves on to the next barcode, so one bad
					// call does not stop the batch.
					e.printStackTrace();
					Log.d("devlog","上传数据出错");
				}				
			}
			
			editor.putBoolean("isUpload", false);
			editor.commit();
			super.run();
		}
		
	}
}
