/*
 * Looks up a barcode on a search service with one HttpTookit.sendGet call, using fixed form fields
 * plus the barcode. It reads the name and manufacturer out of the returned HTML. The result is
 * broadcast as a HashMap under the barcodeSeekFromNetQuick action, and the map has no BarCode key.
 * There are three outcomes: a normal result with name and supplier, a "no product" page that may
 * still give a manufacturer, and empty strings for anything else. start() must be called once
 * after construction.
 */
package com.selrerel.userService;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class BarcodeSeekFromNetQuick {
	private Context context = null;
	private String barcode;
	private BarcodeSeekFromNetQuickThread mThread;

	public BarcodeSeekFromNetQuick(Context context, String barcode) {
		this.context = context;
		this.barcode = barcode;

		// 新建搜索线程
		mThread = new BarcodeSeekFromNetQuickThread();
	}

	public void start() {
		mThread.start();
	}

	class BarcodeSeekFromNetQuickThread extends Thread {
		private HashMap<String, String> hashMap = new HashMap<String, String>();
		private String result;

		public static final String url = "http://search.anccnet.com/searchResult2.aspx";

		public static final String paramStart = "__VIEWSTATE=%2FwEPDwULLTEzODQxNzY5NjNkZEc4gDy0wp5ERjILg2b7lTTH3F%2Bw&__EVENTVALIDATION=%2FwEWAwKK7u6vCQLd5eLQCQLmjL2EBxmZU7jWYoh9371phOcBPCjfgdVD&keyword=";
		public static final String paramEnd = "&gdsBtn=%C9%CC%C6%B7%CB%D1%CB%F7";

		private static final String supplierStart = "style=\"text-decoration:none;\">";
		private static final String supplierEnd = "</a>";

		private static final String nameStart = "<dt>名称：</dt>";
		private static final String nameSubStart = "<dd>";
		private static final String nameEnd = "</dd>";

		private static final String noResultSupplierStart = "<span id=\"firm_name\">";
		private static final String noResultSupplierEnd = "</span>";

		@Override
		public void run() {
			super.run();
			// The barcode is placed between the fixed prefix and suffix as the keyword value, with
			// no URL encoding.
			String params = paramStart + barcode + paramEnd;
			result = HttpTookit.sendGet(url, params);

			// 如果没有获取到数据
			try {
				// If result is null, this call throws inside the try and the catch below sends the
				// empty broadcast.
				if (result.contains("暂时没有您要找的商品！")) {
					// 包含“暂时没有您要找的商品！”
					if (result.contains("系统为您提供该商品的厂商详细信息")) {
						// 系统为您提供该商品的厂商详细信息
						int noResultSupplierStartIndex = result.indexOf(noResultSupplierStart);
						int noResultSupplierEndIndex = result.indexOf(noResultSupplierEnd, noResultSupplierStartIndex);
						String supplierString = result.substring(noResultSupplierStartIndex+noResultSupplierStart.length(), noResultSupplierEndIndex);
						//广播数据
						Intent mIntent = new Intent("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick");
						hashMap.put("Name", "");
						hashMap.put("Manufacturers", supplierString);
						mIntent.putExtra(
								"com.selrerel.CommodityManagement.barcodeSeekFromNetQuick",
								hashMap);
						context.sendBroadcast(mIntent);
					}else {
						//广播操作（获取数据出错)
						Intent mIntent = new Intent("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick");
						hashMap.put("Name", "");
						hashMap.put("Manufacturers", "");
						mIntent.putExtra(
								"com.selrerel.CommodityManagement.barcodeSeekFromNetQuick",
								hashMap);
						context.sendBroadcast(mIntent);
					}

				} else {
					//查询到数据，分析数据，广播操作
					int supplierstart = result.indexOf(supplierStart);
					int supplierend = result.indexOf(supplierEnd, supplierstart);
					String supplier = result.substring(supplierstart
							+ supplierStart.length(), supplierend);
					
					// The text is cut at the first </dd> after the name label, and then only what
					// follows its first <dd> is kept. For example, "<dt>名称：</dt><dd>Tea</dd>"
					// gives "<dd>Tea" and then "Tea".
					int namestart = result.indexOf(nameStart);
					int nameend = result.indexOf(nameEnd, namestart);
					String nameWithTag = result.substring(namestart
							+ nameStart.length(), nameend);
					int nameSubStartIndex = nameWithTag.indexOf(nameSubStart);
					String name = nameWithTag.substring(nameSubStartIndex
							+ nameSubStart.length(), nameWithTag.length());

					// 获取数据,广播数据
					Intent mIntent = new Intent("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick");
					hashMap.put("Name", name);
					hashMap.put("Manufacturers", supplier);
					mIntent.putExtra(
									"com.selrerel.CommodityManagement.barcodeSeekFromNetQuick",
									hashMap);
					context.sendBroadcast(mIntent);
				}
			} catch (Exception e) {
				//广播数据(获取数据出错)
				Intent mIntent = new Intent("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick");
				hashMap.put("Name", "");
				hashMap.put("Manufacturers", "");
				mIntent.putExtra(
						"com.selrerel.CommodityManagement.barcodeSeekFromNetQuick",
						hashMap);
				context.sendBroadcast(mIntent);
			}

		}
	}
}
