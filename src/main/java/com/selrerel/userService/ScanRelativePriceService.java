package com.selrerel.userService;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;

public class ScanRelativePriceService {
	private Handler mHandler;
	private String barcode;
	private HashMap<String, String> result = new HashMap<String, String>();
	
	private static String titleSrcStart = "\"titleSrc\":\"";
	private static String titleSrcEnd = "\",";
	private static String priceStart = "\"price\":";
	private static String priceEnd = ",";
	private static String supplierStart = "\"fac_name\":\"";
	private static String supplierEnd = "\"";
	
	private capThread mThread = new capThread();
	public ScanRelativePriceService(Handler handler,String code)
	{
		this.mHandler = handler;
		this.barcode = code;
	}
	public void Start()
	{
		mThread.start();
	}
	
	
	class capThread extends Thread
	{
		@Override
		public void run() {
			HttpTookit httpTookit = new HttpTookit();
			String s = httpTookit.sendPost("http://www.liantu.com/tiaoma/query.php", "ean=" + barcode);
			try
			{
				if(!s.equals("false"))
				{
					int temp1 = s.indexOf(titleSrcStart);
					int temp2 = s.indexOf(titleSrcEnd,temp1);
					String titleSrc = s.substring(temp1 + titleSrcStart.length(),temp2).replace("\\", "");		
					result.put("titleSrc", titleSrc);
					int temp3 = s.indexOf(priceStart);
					int temp4 = s.indexOf(priceEnd, temp3);
					String price = s.substring(temp3 + priceStart.length(),temp4);
					result.put("price", price);
					
					if(s.contains("fac_name"))
					{
						int temp5 = s.indexOf(supplierStart);
						int temp6 = s.indexOf(supplierEnd, temp5 + supplierStart.length());
						String supplierTemp = s.substring(temp5 + supplierStart.length(),temp6);
						String supplier = StringEscapeUtils.unescapeJava(supplierTemp);
						result.put("supplier", supplier);
					}
					else
					{
						result.put("supplier", "");
					}
										
					Message msg = new Message();
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
				else
				{
					Message msg = new Message();
					msg.obj = "false";
					mHandler.sendMessage(msg);			
				}
			}
			catch(Exception e)
			{					
				Message msg = new Message();
				msg.obj = "false";
				mHandler.sendMessage(msg);	
			}
		}
	}
}
