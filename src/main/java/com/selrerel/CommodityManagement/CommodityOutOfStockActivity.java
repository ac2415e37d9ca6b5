/*
 * Deducts or clears the stock of one commodity identified by barcode. The barcode is typed or
 * scanned. Leaving the field, or returning from the scanner, looks it up with
 * DB.DB_CommoditySearchBy_BarCode and prints the record into the info text. The stock-out and
 * clear buttons change the record through DB, then look it up again so the text shows the new
 * inventory. A typed barcode that is not found offers to open CommodityADD with that barcode
 * already filled in.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import java.util.HashMap;

public class CommodityOutOfStockActivity extends Activity{
	
	EditText barcodEditText;
	/**
	 * Quantity to deduct, kept as text and parsed each time it is used.
	 */
	EditText commodityCnt;
	/**
	 * Shows the last record looked up as six labelled lines: barcode, name, manufacturer, price,
	 * inventory and discount.
	 */
	TextView commodityInfoTextView;
	boolean barcodeInputCompleteFlag = false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_out_of_stock);
		
		barcodEditText = (EditText)this.findViewById(R.id.barcode_edittext);
		Button commodityCntAdd = (Button)this.findViewById(R.id.number_add);
		Button commodityCntDecrease= (Button)this.findViewById(R.id.number_decrease);
		commodityCnt = (EditText)this.findViewById(R.id.commodity_count);
		Button scanButton = (Button)this.findViewById(R.id.button_barcodeSearch);	
		commodityInfoTextView = (TextView)this.findViewById(R.id.textview_commodity_info);	
		Button commodityOutOfStockButton = (Button)this.findViewById(R.id.button_commodity_out_of_stock);	
		Button commodityStockClear = (Button)this.findViewById(R.id.button_commodity_clear);

		
		scanButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		Intent myIntent = new Intent();
				myIntent.setClass(CommodityOutOfStockActivity.this, CaptureActivity.class);
				myIntent.putExtra("INTENT_REQUEST_STRING","Intent_requestForBarCode");
				startActivityForResult(myIntent, ConstDefine.RequestRorBarCode);	
				// Scanner is started with request code RequestRorBarCode and without a transition
				// animation.
				overridePendingTransition(0, 0);
			}
		});
		
		commodityCntAdd.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count has no upper bound here. An empty or non-numeric count is left as it is.
				try {
					commodityCnt.setText(String.valueOf(Integer.parseInt(commodityCnt.getText().toString())+1));
				} catch (NumberFormatException e) {
				}
			}
		});

		commodityCntDecrease.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The decrease button never takes the count below 1. An empty or non-numeric count is
				// left as it is.
				try {
					if(Integer.parseInt(commodityCnt.getText().toString()) > 1)
					    commodityCnt.setText(String.valueOf(Integer.parseInt(commodityCnt.getText().toString())-1));
				} catch (NumberFormatException e) {
				}
			}
		});
		
		barcodEditText.setOnClickListener(new EditText.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				barcodeInputCompleteFlag = true;
			}
		});
		
		barcodEditText.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The lookup runs when the barcode field loses focus, after the user has typed a
				// code and moved on. An empty barcode is not looked up.
				if(!hasFocus && !barcodEditText.getText().toString().equals("")){	
			        //判断条码是否存在
				    HashMap<String,String> map = DB.DB_CommoditySearchBy_BarCode(barcodEditText.getText().toString());
				    // A null map means no record exists for this barcode.
				    if(map != null){
				        String  BarCode = map.get("BarCode");
				    	String  Name = map.get("Name");
				        String  Manufacturers = map.get("Manufacturers");
				        String  Price = map.get("Price");
				        String  Inventory = map.get("Inventory");
				        String  Discount = map.get("Discount");
				        // Values are concatenated as returned, so a missing key prints as null.
				        commodityInfoTextView.setText("条码:"+BarCode+"\n"+"名称:"+Name+"\n"+"厂商:"+Manufacturers+"\n"+"价格:"+Price+"\n"+"存货:"+Inventory+"\n"+"折扣:"+Discount);
				    }
				    else{
						commodityInfoTextView.setText("该名称商品不存在");
						// The add dialog appears only on this focus-loss path; cancel just closes
						// it.
						Dialog alertDialog = new AlertDialog.Builder(CommodityOutOfStockActivity.this).setTitle("提示").
							    setMessage("该条码商品种类不存在，是否添加商品信息！").
							    setPositiveButton("确定", new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent myCommodityADDItent = new Intent();
										myCommodityADDItent.setClass(CommodityOutOfStockActivity.this, CommodityADD.class);
										// The barcode is passed as INTENT_REQUEST_STRING, which
										// CommodityADD puts into its barcode field and uses to
										// start its lookups when its search box is ticked.
										myCommodityADDItent.putExtra("INTENT_REQUEST_STRING",barcodEditText.getText().toString());//传递当前条码
										// Returning from CommodityADD runs no lookup here; the
										// info text is refreshed by the next focus loss of the
										// barcode field or by a scan.
										startActivityForResult(myCommodityADDItent, ConstDefine.RequestForCommodityAdd);	
									}				    	
							    }).
							    setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).
							    create();
							    alertDialog.show();	    	
				    }
				}
			}
		});
		
		commodityOutOfStockButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int outCnt;
				try {
					// A typed count is passed on as is, e.g. 0 or -2, because only the decrease
					// button keeps the floor of 1.
					outCnt = Integer.parseInt(commodityCnt.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// Deduct first, then read the record back so the shown inventory reflects the
				// change. An unknown barcode leaves the text as it was; an empty or non-numeric
				// count deducts nothing.
				DB.DB_CommodityOutOfStockBy_BarCode(barcodEditText.getText().toString(),outCnt);

		        //判断条码是否存在
			    HashMap<String,String> map = DB.DB_CommoditySearchBy_BarCode(barcodEditText.getText().toString());
			    if(map != null){
			        String  BarCode = map.get("BarCode");
			    	String  Name = map.get("Name");
			        String  Manufacturers = map.get("Manufacturers");
			        String  Price = map.get("Price");
			        String  Inventory = map.get("Inventory");
			        String  Discount = map.get("Discount");
			        commodityInfoTextView.setText("条码:"+BarCode+"\n"+"名称:"+Name+"\n"+"厂商:"+Manufacturers+"\n"+"价格:"+Price+"\n"+"存货:"+Inventory+"\n"+"折扣:"+Discount);
			    }
				
			}
		});
		
		commodityStockClear.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears stock for the barcode without asking and without reading the count field,
				// then reads the record again; an unknown barcode leaves the text unchanged.
				DB.DB_CommodityStockClear(barcodEditText.getText().toString());
		        //判断条码是否存在
			    HashMap<String,String> map = DB.DB_CommoditySearchBy_BarCode(barcodEditText.getText().toString());
			    if(map != null){
			        String  BarCode = map.get("BarCode");
			    	String  Name = map.get("Name");
			        String  Manufacturers = map.get("Manufacturers");
			        String  Price = map.get("Price");
			        String  Inventory = map.get("Inventory");
			        String  Discount = map.get("Discount");
			        commodityInfoTextView.setText("条码:"+BarCode+"\n"+"名称:"+Name+"\n"+"厂商:"+Manufacturers+"\n"+"价格:"+Price+"\n"+"存货:"+Inventory+"\n"+"折扣:"+Discount);
			    }
			}
		});
		
		
	}
	
	/**
	 * Handles the scanner result for request code RequestRorBarCode. Unlike a focus change, an
	 * unknown scanned barcode offers no add dialog; it only shows that the commodity does not exist.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){  
		super.onActivityResult(requestCode, resultCode, data); 
		// Only the scanner's request code is handled.
		switch(requestCode){
			case ConstDefine.RequestRorBarCode: {
				if(data != null && data.getStringExtra("BarCode") != null){
				    // Setting the text in code does not move focus, so the lookup is run directly
				    // here instead of through the focus listener.
				    barcodEditText.setText(data.getStringExtra("BarCode"));
			        //判断条码是否存在
				    HashMap<String,String> map = DB.DB_CommoditySearchBy_BarCode(data.getStringExtra("BarCode"));
				    if(map != null){
				        String  BarCode = map.get("BarCode");
				    	String  Name = map.get("Name");
				        String  Manufacturers = map.get("Manufacturers");
				        String  Price = map.get("Price");
				        String  Inventory = map.get("Inventory");
				        String  Discount = map.get("Discount");
				        commodityInfoTextView.setText("条码:"+BarCode+"\n"+"名称:"+Name+"\n"+"厂商:"+Manufacturers+"\n"+"价格:"+Price+"\n"+"存货:"+Inventory+"\n"+"折扣:"+Discount);
				    }
				    else{
						commodityInfoTextView.setText("该名称商品不存在");
				    }
				}
				
				break;
			}
		}
	}
	
	protected void onResume(){  
		// Passing 0, 0 turns off the transition animation whenever this screen resumes.
		overridePendingTransition(0, 0);
		super.onResume(); 
	}
}
