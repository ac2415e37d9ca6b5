/*
 * Adds a commodity record. The user enters or scans a barcode, can let two background lookups fill
 * in the name and manufacturer, then enters price, cost, inventory and discount and saves through
 * DB.DB_CommodityADD. A barcode can arrive as the INTENT_REQUEST_STRING extra when the screen is
 * created, or from the scanner in onActivityResult. In either case, when the search box is ticked,
 * two broadcast receivers are registered once and two lookup threads are started. Each receiver's
 * handler fills only empty fields, sets its own flag, and hides the notice once a lookup succeeds
 * or once both have found nothing; the receivers are released in finish() or onDestroy().
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrerel.sqlite.DB;
import com.selrerel.userService.BarcodeSeekFromNet;
import com.selrerel.userService.BarcodeSeekFromNetQuick;
import com.selrerel.userService.userServiceBroadcast;

import java.util.HashMap;

public class CommodityADD extends Activity{
	
	private EditText barCodEditText;
	private EditText nameEditText;
	private EditText manufacturersEditText;
	private EditText priceEditText;
	private EditText costEditText;
	private EditText inventoryEditText;
	private EditText discountEditText;
	private CheckBox isNeededSearch;
	/**
	 * Receiver for the full lookup's broadcast, created and registered at most once per screen on
	 * the first search and reused for later scans; null means there is nothing to unregister.
	 */
	private userServiceBroadcast mBroadcast = null;
	/**
	 * Receiver for the quick lookup's broadcast, kept under the same rules as mBroadcast.
	 */
	private userServiceBroadcast mQuickBroadcast = null;
	/**
	 * Each flag is set when its lookup has reported, and cleared when a new pair of lookups starts,
	 * so either handler can tell whether the other one has already answered.
	 */
	private boolean barcodeSeekFromNetFlag =  false;
	private boolean barcodeSeekFromNetQuickFlag = false;
	/**
	 * Notice shown while the lookups run; only isNoticeLayoutVisiable changes its visibility.
	 */
	private LinearLayout noticeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_add);
		 
		barCodEditText = (EditText)this.findViewById(R.id.EditTextBarCode);
		nameEditText = (EditText)this.findViewById(R.id.EditTextName);
		manufacturersEditText = (EditText)this.findViewById(R.id.EditTextManufacturers);
		noticeLayout = (LinearLayout)this.findViewById(R.id.linearlayout_notice);
		isNeededSearch = (CheckBox)this.findViewById(R.id.checkBox1);
		priceEditText = (EditText)this.findViewById(R.id.EditTextPrice);
		costEditText = (EditText)this.findViewById(R.id.EditTextCost);
		inventoryEditText = (EditText)this.findViewById(R.id.EditTextInventory);	
		discountEditText = (EditText)this.findViewById(R.id.EditTextDiscount);
		Button commodityAddButton = (Button)this.findViewById(R.id.add);
		Button commodityCancelButton = (Button)this.findViewById(R.id.cancel);
		
		
		// Present when another screen opens this one with a barcode, such as the stock-out screen
		// for an unknown code; a plain launch has no extra and skips the lookup.
		String myRequest = getIntent().getStringExtra("INTENT_REQUEST_STRING");
		
		if(myRequest != null){	
			barCodEditText.setText(myRequest);					
			// At this point the checkbox still has its layout default, so that default decides
			// whether a lookup runs at launch.
			if(isNeededSearch.isChecked()){ 
				if(mBroadcast == null){
			        IntentFilter myIntentFilter = new IntentFilter();
			        myIntentFilter.addAction("com.selrerel.CommodityManagement.barcodeSeekFromNet");
			        mBroadcast = new userServiceBroadcast(new barcodeSeekFromNetHandler());
				    registerReceiver(mBroadcast, myIntentFilter);
				}
				if(mQuickBroadcast == null){
			        IntentFilter myIntentFilter = new IntentFilter();
			        myIntentFilter.addAction("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick");
			        mQuickBroadcast = new userServiceBroadcast(new barcodeSeekFromNetQuickHandler());
				    registerReceiver(mQuickBroadcast, myIntentFilter);					
				}
				// The fields are locked before the threads start, so nothing can be typed into
				// name or manufacturer while answers are pending.
				isNoticeLayoutVisiable(true);
				BarcodeSeekFromNet mBarcodeSeekFromNet = new BarcodeSeekFromNet(this,myRequest);
				mBarcodeSeekFromNet.start();
				
			    BarcodeSeekFromNetQuick mBarcodeSeekFromNetQuick = new BarcodeSeekFromNetQuick(this,myRequest);
			    mBarcodeSeekFromNetQuick.start();
			}
		}
	
		Button scanButton = (Button)this.findViewById(R.id.scan_button);
		scanButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Price, inventory and discount are not cleared, so they carry over to the next
				// item.
				barCodEditText.setText("");
	    		nameEditText.setText("");
	    		manufacturersEditText.setText("");
	    		costEditText.setText("");
	    		
	    		Intent myIntent = new Intent();
				myIntent.setClass(CommodityADD.this, CaptureActivity.class);
				myIntent.putExtra("INTENT_REQUEST_STRING","Intent_requestForBarCode");
				// RequestRorBarCode is the case handled in onActivityResult.
				startActivityForResult(myIntent, ConstDefine.RequestRorBarCode);
			}
		});
		
		commodityCancelButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		commodityAddButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Manufacturer is the one field that may be left empty.
				if(barCodEditText.getText().toString().equals("") || nameEditText.getText().toString().equals("")
			    	|| priceEditText.getText().toString().equals("") || costEditText.getText().toString().equals("") 
			    	|| inventoryEditText.getText().toString().equals("") || discountEditText.getText().toString().equals("")){
			    	   Dialog alertDialog = new AlertDialog.Builder(CommodityADD.this).setTitle("提示").
					    setMessage("请输入完整的信息！").
					    setPositiveButton("确定", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}					    	
					    }).
					    create();
					    alertDialog.show();	
				        return;				
			    }
				// A number the parser refuses, such as a lone ".", is treated as incomplete input.
				try {
					Float discount = Float.parseFloat(discountEditText.getText().toString());
					// The range test is negated so that NaN, for which both comparisons are false,
					// is rejected as well; e.g. 0.85 passes, while 1.2 and -0.1 fail.
					if(!(discount >= 0f && discount <= 1f)){
						Dialog alertDialog = new AlertDialog.Builder(CommodityADD.this).setTitle("提示").
							    setMessage("折扣不合法！").
							    setPositiveButton("确定", new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}					    	
							    }).
							    create();
							    alertDialog.show();	
						        return;	
					}
				
					// Only the barcode is trimmed before it is stored. A false return is reported
					// as a duplicate barcode.
					if(DB.DB_CommodityADD(barCodEditText.getText().toString().trim(),nameEditText.getText().toString(),manufacturersEditText.getText().toString(),
					                      Float.parseFloat(priceEditText.getText().toString()),Float.parseFloat(costEditText.getText().toString()),
					                      Integer.parseInt(inventoryEditText.getText().toString()),Float.parseFloat(discountEditText.getText().toString()))){
						//结果显示清空
						barCodEditText.setText("");
			    		nameEditText.setText("");
			    		manufacturersEditText.setText("");
			    		priceEditText.setText("");
			    		costEditText.setText("");
			    		inventoryEditText.setText("");
			    		// Discount is not cleared, so the last accepted value stays for the next
			    		// entry.
			    		Toast.makeText(CommodityADD.this, "添加成功", Toast.LENGTH_LONG).show();
					}
					else{
						Dialog alertDialog = new AlertDialog.Builder(CommodityADD.this).setTitle("提示").
						    setMessage("该条码商品种类已存在，不能重复添加！").
						    setPositiveButton("确定", new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}					    	
						    }).
						    create();
						    alertDialog.show();			
					}		
				} catch (NumberFormatException e) {
					new AlertDialog.Builder(CommodityADD.this).setTitle("提示")
					.setMessage("请输入完整的信息！").setPositiveButton("确定", null).create().show();
				}
			}
		});
	}
	

	
   /**
    * When the screen closes through finish(), both receivers are unregistered here; onDestroy then
    * sees isFinishing() as true and skips them, so each receiver is unregistered once.
    */
   @Override
	public void finish() {
		super.finish();
        if(mBroadcast != null){
	        unregisterReceiver(mBroadcast);
	    }
        if(mQuickBroadcast != null){
        	unregisterReceiver(mQuickBroadcast);
        }
	}

	/**
	 * A screen destroyed without finish(), e.g. on rotation, releases the receivers here.
	 */
	@Override
	protected void onDestroy() {
		if(!isFinishing()){
			if(mBroadcast != null)
				unregisterReceiver(mBroadcast);
			if(mQuickBroadcast != null)
				unregisterReceiver(mQuickBroadcast);
		}
		super.onDestroy();
	}

	protected void onResume(){
		// Passing 0, 0 turns off the transition animation whenever this screen resumes.
		overridePendingTransition(0, 0);
		super.onResume();
	}

	protected void onActivityResult(int requestCode,int resultCode,Intent data){  
		super.onActivityResult(requestCode, resultCode, data); 
		// Only the scanner's request code is handled; any other code is ignored.
		switch(requestCode){
			case ConstDefine.RequestRorBarCode: {
				// A cancelled scan, or one that returns no BarCode extra, changes nothing and only
				// logs.
				if(data != null && data.getStringExtra("BarCode") != null){
				    barCodEditText.setText(data.getStringExtra("BarCode"));
				    if(isNeededSearch.isChecked()){
						if(mBroadcast == null){
					        IntentFilter myIntentFilter = new IntentFilter();
					        myIntentFilter.addAction("com.selrerel.CommodityManagement.barcodeSeekFromNet");
					        mBroadcast = new userServiceBroadcast(new barcodeSeekFromNetHandler());
						    registerReceiver(mBroadcast, myIntentFilter);		
						}
						if(mQuickBroadcast == null){
					        IntentFilter myIntentFilter = new IntentFilter();
					        myIntentFilter.addAction("com.selrerel.CommodityManagement.barcodeSeekFromNetQuick");
					        mQuickBroadcast = new userServiceBroadcast(new barcodeSeekFromNetQuickHandler());
						    registerReceiver(mQuickBroadcast, myIntentFilter);							
						}
						// Both flags are reset before the new pair of threads starts, so the
						// handlers judge this scan's pair of lookups from a fresh state.
						barcodeSeekFromNetFlag = false;
						barcodeSeekFromNetQuickFlag = false;
						isNoticeLayoutVisiable(true);
						//查询条码对应信息，该操作耗时，放在子线程中去
						BarcodeSeekFromNet mBarcodeSeekFromNet = new BarcodeSeekFromNet(this,data.getStringExtra("BarCode"));
						mBarcodeSeekFromNet.start();
						
						BarcodeSeekFromNetQuick mBarcodeSeekFromNetQuick = new BarcodeSeekFromNetQuick(this, data.getStringExtra("BarCode"));
						mBarcodeSeekFromNetQuick.start();
					}				    
				}
				else
				    Log.d("", "barcod is null");
	        	
				break;	
			}
		}
	}
	
	/**
	 * true locks barcode, name and manufacturer and shows the notice; false unlocks them and hides
	 * the notice with INVISIBLE, which keeps its space in the layout.
	 */
	private void isNoticeLayoutVisiable(boolean isVisable){
		if(isVisable){
			barCodEditText.setEnabled(false);
			nameEditText.setEnabled(false);
			manufacturersEditText.setEnabled(false);		
			noticeLayout.setVisibility(View.VISIBLE);
		}
		else{
			barCodEditText.setEnabled(true);
			nameEditText.setEnabled(true);
			manufacturersEditText.setEnabled(true);		
			noticeLayout.setVisibility(View.INVISIBLE);		
		}
	}
	/**
	 * Receives the full lookup's result as a HashMap in msg.obj with Name and Manufacturers keys,
	 * and counts it as found when Name is not empty. Built with no Looper argument on the UI
	 * thread, it runs there, as the quick handler does, so both flags are read and written from
	 * one thread.
	 */
	class barcodeSeekFromNetHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			// Set first, so that the quick handler knows this lookup has answered if its own reply
			// comes later.
			barcodeSeekFromNetFlag = true;
			
			HashMap<String,String> map = (HashMap<String, String>) msg.obj;
			String barcodeInfo_Name = map.get("Name");
			String barcodeInfo_Manufacturers = map.get("Manufacturers");
			if(!"".equals(barcodeInfo_Name)){		
				// Only empty fields are filled, so the lookup that succeeds first keeps its values
				// and a later answer cannot overwrite them.
				if("".equals(nameEditText.getText().toString()))
					nameEditText.setText(barcodeInfo_Name);
				if("".equals(manufacturersEditText.getText().toString()))
					manufacturersEditText.setText(barcodeInfo_Manufacturers);
				isNoticeLayoutVisiable(false);
			}
			else{
				// Not-found is reported only after both lookups have answered. E.g. quick answers
				// empty first, so the notice stays; then this one answers empty with the quick
				// flag true and both fields empty, so the toast shows and the fields unlock. If
				// quick had filled the fields, nothing happens here.
				if(barcodeSeekFromNetQuickFlag){
					if("".equals(nameEditText.getText().toString()) && "".equals(manufacturersEditText.getText().toString())){
					    Toast.makeText(CommodityADD.this, "没有搜索到该条码信息", Toast.LENGTH_SHORT).show();
					    isNoticeLayoutVisiable(false);
					}
				}
			}
		}	
	}
	
	/**
	 * Follows the same protocol as the full handler, but a result counts as found when either Name
	 * or Manufacturers is non-empty.
	 */
	class barcodeSeekFromNetQuickHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			barcodeSeekFromNetQuickFlag = true;
			
			HashMap<String,String> map = (HashMap<String, String>) msg.obj;
			String barcodeInfo_Name = map.get("Name");
			String barcodeInfo_Manufacturers = map.get("Manufacturers");
			if(!("".equals(barcodeInfo_Name) && "".equals(barcodeInfo_Manufacturers))){
				if("".equals(nameEditText.getText().toString()))
					nameEditText.setText(barcodeInfo_Name);
				if("".equals(manufacturersEditText.getText().toString()))
					manufacturersEditText.setText(barcodeInfo_Manufacturers);
				isNoticeLayoutVisiable(false);
			}
			else{
				// If the full lookup has not answered yet, the notice stays and the full handler
				// makes the not-found decision.
				if(barcodeSeekFromNetFlag){
					if("".equals(nameEditText.getText().toString()) && "".equals(manufacturersEditText.getText().toString())){
					    Toast.makeText(CommodityADD.this, "没有搜索到该条码信息", Toast.LENGTH_SHORT).show();
					    isNoticeLayoutVisiable(false);
					}
				}
			}
		}	
	}
	

}
