/*
 * Looks up a barcode on a background thread by posting it to an external query page. It cuts the
 * title image source, price and supplier name out of the reply text with the start and end markers
 * below, then sends them to the Handler as a HashMap. A reply of "false", or any exception while
 * parsing, sends the String "false" instead, so the Handler must check the type of msg.obj.
 */
package com.selrerel.userService;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;

public class ScanRelativePriceService {
	private Handler mHandler;
	private String barcode;
	private HashMap<String, String> result = new HashMap<String, String>();
	
	/**
	 * Each value runs from just after its start marker up to the first end marker found after it;
	 * a missing marker makes substring throw, which ends in "false".
	 */
	private static String titleSrcStart = "\"titleSrc\":\"";
	private static String titleSrcEnd = "\",";
	private static String priceStart = "\"price\":";
	private static String priceEnd = ",";
	private static String supplierStart = "\"fac_name\":\"";
	private static String supplierEnd = "\"";
	
	private ScanRelativePriceThread mThread = new ScanRelativePriceThread();
	public ScanRelativePriceService(Handler handler,String code)
	{
		this.mHandler = handler;
		this.barcode = code;
	}
	public void Start()
	{
		mThread.start();
	}
	
	
	class ScanRelativePriceThread extends Thread
	{
		@Override
		public void run() {
			HttpTookit httpTookit = new HttpTookit();
			String s = httpTookit.sendPost("http://www.liantu.com/tiaoma/query.php", "ean=" + barcode);
			try
			{
				if(!s.equals("false"))
				{
					int titleSrcStartIndex = s.indexOf(titleSrcStart);
					int titleSrcEndIndex = s.indexOf(titleSrcEnd,titleSrcStartIndex);
					// Backslashes are stripped to undo JSON escaping such as \/ in the title
					// source.
					String titleSrc = s.substring(titleSrcStartIndex + titleSrcStart.length(),titleSrcEndIndex).replace("\\", "");		
					result.put("titleSrc", titleSrc);
					int priceStartIndex = s.indexOf(priceStart);
					int priceEndIndex = s.indexOf(priceEnd, priceStartIndex);
					// For a reply holding "price":12.5, the price text is 12.5, read up to the
					// next comma.
					String price = s.substring(priceStartIndex + priceStart.length(),priceEndIndex);
					result.put("price", price);
					
					if(s.contains("fac_name"))
					{
						int supplierStartIndex = s.indexOf(supplierStart);
						int supplierEndIndex = s.indexOf(supplierEnd, supplierStartIndex + supplierStart.length());
						String supplierTemp = s.substring(supplierStartIndex + supplierStart.length(),supplierEndIndex);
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
