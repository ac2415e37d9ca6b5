/*
 * Opens the barcode scanner on start and on each button press, then sends a returned barcode to
 * ScanRelativePriceService and shows what comes back. The service answers through a Handler with
 * either "false" or a HashMap holding titleSrc, supplier and price. The image at titleSrc is
 * downloaded on a new thread with getBitmap and shown through runOnUiThread, because views may
 * only be changed on the main thread. Coming back from the scanner without a barcode closes the
 * activity.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrerel.userService.ScanRelativePriceService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ScanRelativePriceActivity extends Activity {
	LinearLayout noticeLayout;	// 查询价格信息时显示的提示layout
	TextView barcode;	// 条码信息
	TextView supplier;	// 供应商信息
	TextView price;	// 价格信息
	ImageView image;	// 显示图片内容的ImageView
	/**
	 * Written by getBitmap on the worker thread and returned from it.
	 */
	Bitmap bmp;
	URL url;
	String path = "http://www.liantu.com/tiaoma/eantitle.php?title=RStDMzRQQVFoYWFrb3dXL2tPUzFYcjJCOVJEWlZWbnk=";
	   
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_relative_price);
        
        // 获取控件对象
        image = (ImageView) findViewById(R.id.image_name);
        barcode = (TextView) findViewById(R.id.barcode);
        supplier = (TextView) findViewById(R.id.supplier);
        price = (TextView) findViewById(R.id.price);
        noticeLayout = (LinearLayout) findViewById(R.id.linearlayout_notice);
        final Button scanButton = (Button) findViewById(R.id.scan_btn);
    	scanButton.setOnClickListener(new View.OnClickListener () {
    		@Override
    		public void onClick(View v) {
    			// 点击的时候跳转到扫描条码的界面
    			Intent intent = new Intent();
    			intent.setClass(ScanRelativePriceActivity.this, CaptureActivity.class);
    			intent.putExtra("INTENT_REQUEST_STRING", "Intent_requestForBarCode");
    			// The request code lets onActivityResult pick out the scanner's reply.
    			startActivityForResult(intent, ConstDefine.RequestRorBarCode);
    		}
    	});
    	// 进入Activity时，直接跳转到扫描条码的界面
    	Intent intent = new Intent();  
	    intent.setClass(ScanRelativePriceActivity.this, CaptureActivity.class);  
	    intent.putExtra("INTENT_REQUEST_STRING", "Intent_requestForBarCode");
	    // The scanner opens straight away, so this screen is first seen only after a scan returns.
	    startActivityForResult(intent, ConstDefine.RequestRorBarCode);
    }
   
    /*
	  	* 获取网络图片（输入：url
	  	* 网络图片地址 返回：bitmap 网络图片的位图）
	  	*/
    public Bitmap getBitmap(String path)
    {
    	try
    	{
    		// Any exception during the connect or the read leaves bmp null. decodeStream also
    		// gives null for data it cannot decode, so callers must accept a null result.
    		url = new URL(path);
    		HttpURLConnection http = (HttpURLConnection) url.openConnection();
    		http.setDoInput(true);
    		http.connect();
    		InputStream is = http.getInputStream();
    		bmp = BitmapFactory.decodeStream(is);
    		is.close();
    	}
	    catch (Exception e)
	    {
	    	Log.e("", "获取网络图片错误");
	    	e.printStackTrace();
	    	bmp = null;
	    }
    	return bmp;
    }
    
    
    /**
	 * 当扫描页面返回时需要进行的操作
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch(requestCode)
    	{
    		case ConstDefine.RequestRorBarCode:
    			// A null intent, for example when the scanner is backed out of, and a missing
    			// BarCode extra are treated alike.
    			if(data != null && data.getStringExtra("BarCode") !=null){
    				// The notice stays visible until the image thread finishes.
    				noticeLayout.setVisibility(View.VISIBLE);
    				// 获取条码信息
    				String barcodeString = data.getStringExtra("BarCode");
    				barcode.setText(barcodeString);
    				
    				ScanRelativePriceService mScanRelativePriceService = new ScanRelativePriceService(new Handler(){
    					@Override
    					public void handleMessage(Message msg) {
    						super.handleMessage(msg);
    						// 若截取不到信息则prompt
    						if (msg.obj.equals("false")){
    							// Any reply other than the string "false" is cast to a HashMap
    							// below.
    							Toast.makeText(ScanRelativePriceActivity.this, "没有查询到商品信息", Toast.LENGTH_SHORT).show();
    						}
    						// 若截取到信息则调用网络方法显示相关信息
    						else{
	    						HashMap<String, String> hashMap =  (HashMap<String, String>)msg.obj;
	    						final String titleSrc = hashMap.get("titleSrc");
	    						// 网络图片在子线程中下载，下载完成后回到主线程显示
	    						new Thread(){
	    							@Override
	    							public void run() {
	    								// Network access happens here, off the main thread.
	    								final Bitmap bitmap = getBitmap(titleSrc);
	    								runOnUiThread(new Runnable(){
	    									@Override
	    									public void run() {
	    										// A null bitmap clears the ImageView, and the notice
	    										// is hidden in either case.
	    										image.setImageBitmap(bitmap);
	    										noticeLayout.setVisibility(View.INVISIBLE);
	    									}
	    								});
	    							}
	    						}.start();
	    						// The supplier and price text appear at once, while the image is
	    						// still loading.
	    						supplier.setText(hashMap.get("supplier"));
	    						price.setText(hashMap.get("price"));
    						}
    					}
    				}, barcodeString);
    				// The result arrives later through the Handler above.
    				mScanRelativePriceService.Start();
    			}
    			// 如果没有返回条码则finish掉此Activity
    			else
    				finish();
    			// Other request codes are ignored.
    			break;
    		default:break;
    	}
    }
}
