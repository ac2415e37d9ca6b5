/*
 * Fetches a barcode's page on a dedicated thread and reads the name, barcode and manufacturer
 * between fixed span markers. It puts them in a HashMap and broadcasts that map under the
 * barcodeSeekFromNet action. Values are sent only when the scraped name is non-empty and at most
 * 15 characters long. Every other case, including request errors and missing markers, sends the
 * same map with empty strings.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Looks up a barcode by fetching a web page on a background thread. It broadcasts the page's
 * barcode, name and manufacturer, or empty strings when the request or parsing fails.
 */
public class BarcodeSeekFromNet {
	private Context context;
	private String barcode;
	private BarcodeSeekFromNetThread mThread;

	public BarcodeSeekFromNet(Context context, String barcode) {
		this.context = context;
		this.barcode = barcode;
		// 新建搜索线程
		mThread = new BarcodeSeekFromNetThread();
	}

	/**
	 * The thread is created in the constructor, so each instance can start only once. A second
	 * call throws IllegalThreadStateException.
	 */
	public void start() {
		mThread.start();
	}

	class BarcodeSeekFromNetThread extends Thread {
		private HashMap<String, String> hashMap = new HashMap<String, String>();

		/**
		 * Each value is the text between its start marker and the first End found after that
		 * marker.
		 */
		private static final String nameStart = "<span id=\"ctl00_ContentPlaceHolder1_lblName\">";
		private static final String barcodeStart = "<span id=\"ctl00_ContentPlaceHolder1_lblBarcode\">";
		private static final String supplierStart = "<span id=\"ctl00_ContentPlaceHolder1_lblSupplier\">";
		private static final String End = "</span>";

		@Override
		public void run() {
			super.run();
			// 获取网页分析
			String buf = null;
			String strURL = "http://www.sckcd.com/Barcode/" + barcode
					+ ".html";
			try {
				URL url = new URL(strURL);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStreamReader input = new InputStreamReader(
						conn.getInputStream(), "utf-8");
				BufferedReader bufReader = new BufferedReader(input);
				// Lines are joined with no separator, so the whole page becomes one string for the
				// marker searches below.
				String line = "";
				StringBuilder contentBuf = new StringBuilder();
				while ((line = bufReader.readLine()) != null) {
					contentBuf.append(line);
				}
				bufReader.close();
				conn.disconnect();
				buf = contentBuf.toString();
			} catch (Exception e) {
				System.out.println("网络出错");
				// buf stays null, so the analysis below fails and broadcasts the empty result.
			}
			// 开始分析网页
			try {
				int namestart = buf.indexOf(nameStart);
				int nameend = buf.indexOf(End, namestart);
				String name = buf.substring(namestart + nameStart.length(),
						nameend);
				System.out.println("名称:" + name);

				// A non-empty name of up to 15 characters counts as a hit. A 16-character name is
				// handled the same way as no result.
				if (!name.equals("") && name.length() <= 15) {
					int barcodestart = buf.indexOf(barcodeStart);
					int barcodeend = buf.indexOf(End, barcodestart);
					String barcode = buf.substring(barcodestart
							+ barcodeStart.length(), barcodeend);
					System.out.println("条码:" + barcode);

					int supplierstart = buf.indexOf(supplierStart);
					int supplierend = buf.indexOf(End, supplierstart);
					String supplier = buf.substring(supplierstart
							+ supplierStart.length(), supplierend);
					System.out.println("厂商:" + supplier);
					// 信息有效，广播数据
					Intent mIntent = new Intent(
							"com.selrerel.CommodityManagement.barcodeSeekFromNet");
					// The map is sent as a Serializable extra whose key is the action string. No
					// success flag is sent, so receivers tell failure by the empty strings.
					hashMap.put("BarCode", barcode);
					hashMap.put("Name", name);
					hashMap.put("Manufacturers", supplier);
					mIntent.putExtra(
							"com.selrerel.CommodityManagement.barcodeSeekFromNet",
							hashMap);
					context.sendBroadcast(mIntent);
				} else {
					// 信息无效，名称不存在或者名称长度超过15，广播操作（获取数据出错)
					Intent mIntent = new Intent(
							"com.selrerel.CommodityManagement.barcodeSeekFromNet");
					hashMap.put("BarCode", "");
					hashMap.put("Name", "");
					hashMap.put("Manufacturers", "");
					mIntent.putExtra(
							"com.selrerel.CommodityManagement.barcodeSeekFromNet",
							hashMap);
					context.sendBroadcast(mIntent);
				}
			} catch (Exception e) {
				// 获取数据出错，广播操作
				Intent mIntent = new Intent(
						"com.selrerel.CommodityManagement.barcodeSeekFromNet");
				hashMap.put("BarCode", "");
				hashMap.put("Name", "");
				hashMap.put("Manufacturers", "");
				mIntent.putExtra(
						"com.selrerel.CommodityManagement.barcodeSeekFromNet",
						hashMap);
				context.sendBroadcast(mIntent);
			}
		}
	}
}
