/*
 * Adds stock for one commodity. The user types or scans a barcode, sets a count with plus and
 * minus buttons, and presses the stock button to add that count in the database. The barcode is
 * looked up when the field loses focus and when a scan returns; the screen shows the record or
 * offers to open CommodityADD for an unknown barcode. The stock button writes first and then
 * re-reads the record, so the shown inventory is current. The count lives only as text in its
 * field and is parsed on each click.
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

public class CommodityStockActivity extends Activity {
    
	EditText barcodEditText;

	/**
	 * Count to stock, kept only as text; each button parses it on click, so a typed value is
	 * always the base.
	 */
	EditText commodityCnt;

	boolean barcodeInputCompleteFlag=false;
	TextView commodityInfoTextView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_stock);
        
        barcodEditText=(EditText)findViewById(R.id.barcode_edittext);
        Button commodityCntAdd=(Button)findViewById(R.id.number_add);
        Button commodityCntDecrease=(Button)findViewById(R.id.number_decrease);
        commodityCnt=(EditText)findViewById(R.id.commodity_count);
        Button scanButton=(Button)findViewById(R.id.button_barcodeSearch);
        commodityInfoTextView=(TextView)findViewById(R.id.textview_commodity_info);
        
        Button commodityStockButton=(Button)findViewById(R.id.button_commodity_stock);
        
        scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(CommodityStockActivity.this, CaptureActivity.class);
				intent.putExtra("INTENT_REQUEST_STRING", "Intent_requestForBarCode");
				startActivityForResult(intent,ConstDefine.RequestRorBarCode);
				// Passing 0, 0 right after starting the scanner turns off its opening animation.
				overridePendingTransition(0, 0);
			}
		});
        commodityCntAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or non-numeric count is left as it is.
				try {
					// Example: "5" becomes "6". The current text is parsed on each click, so a
					// typed number is what gets increased.
					commodityCnt.setText(String.valueOf(Integer.parseInt(commodityCnt.getText().toString())+1));
				} catch (NumberFormatException e) {
				}
			}
		});
        commodityCntDecrease.setOnClickListener(new View.OnClickListener() {
 			@Override
			public void onClick(View v) {
				// Decrease stops at 1, so these buttons never lower the count below 1. Typed text
				// is not limited. An empty or non-numeric count is left as it is.
				try {
					// Example: "2" becomes "1", and "1" stays "1". A typed "0" or negative number
					// also stays, since it fails the greater-than-1 check.
					if(Integer.parseInt(commodityCnt.getText().toString())>1){
						commodityCnt.setText(String.valueOf(Integer.parseInt(commodityCnt.getText().toString())-1));
					}
				} catch (NumberFormatException e) {
				}
			}
		});
        
        barcodEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				barcodeInputCompleteFlag=true;
			}
		});
        barcodEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The lookup runs when the barcode field loses focus, that is, once typing is
				// finished. An unknown barcode offers to add the commodity; an empty one is not looked up.
				if (!hasFocus && !barcodEditText.getText().toString().equals("")) {
					
		                // The text is used as typed, with no trimming, so leading or trailing
		                // spaces become part of the barcode searched.
		                HashMap<String, String> CommodityInfo=DB.DB_CommoditySearchBy_BarCode(barcodEditText.getText().toString());
		               
		                if (null!=CommodityInfo) {
		                  
		                  	String BarCode=CommodityInfo.get(ConstDefine.BarCode);
							String Name=CommodityInfo.get(ConstDefine.Name);
							String Manufacturers=CommodityInfo.get(ConstDefine.Manufacturers);
							String Price=CommodityInfo.get(ConstDefine.Price);
							String Inventory=CommodityInfo.get(ConstDefine.Inventory);
							String Discount=CommodityInfo.get(ConstDefine.Discount);
							
		                    commodityInfoTextView.setText("条码:"+BarCode+"\n名称:"+Name+"\n厂商:"+Manufacturers+"\n价格:"+Price+"\n存货:"+Inventory+"\n折扣:"+Discount);
		                }else {
		                	commodityInfoTextView.setText("该名称商品不存在");
		                	// The positive button reads the barcode field when it is tapped, not
		                	// when this dialog is built, so CommodityADD gets the field's text at
		                	// that moment.
		                	Dialog alertDialog = new AlertDialog.Builder(CommodityStockActivity.this).   
									setTitle("提示"). 
									setMessage("该条码商品种类不存在，是否添加商品信息！"). 
									setPositiveButton("确定", new DialogInterface.OnClickListener() {   
								           public void onClick(DialogInterface dialog, int which) {  
								        	   dialog.dismiss();
								        	   Intent intent= new Intent();
								 			   intent.setClass(CommodityStockActivity.this, CommodityADD.class);
								 			   intent.putExtra("INTENT_REQUEST_STRING",barcodEditText.getText().toString());
								 			   // CommodityADD returns with request code
								 			   // RequestForCommodityAdd (3), which falls to default
								 			   // in onActivityResult, so nothing on this screen is
								 			   // refreshed after adding.
								 			   startActivityForResult(intent,ConstDefine.RequestForCommodityAdd);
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

        commodityStockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stock is added first and the record read back afterwards, so the shown inventory
				// includes this count. If the read returns null, the previous text stays. An empty or
				// non-numeric count stocks nothing.
				int count;
				try {
					// Example: "3" gives a count of 3, and that amount is added to the record.
					count = Integer.parseInt(commodityCnt.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// Both the write and the re-read use the barcode field's text at click time;
				// nothing here checks that the barcode is non-empty or known before the write.
				DB.DB_CommodityStockBy_BarCode(barcodEditText.getText().toString(),count);
                HashMap<String, String> CommodityInfo=DB.DB_CommoditySearchBy_BarCode(barcodEditText.getText().toString());
               
                if (null!=CommodityInfo) {
                  
                  	String BarCode=CommodityInfo.get(ConstDefine.BarCode);
					String Name=CommodityInfo.get(ConstDefine.Name);
					String Manufacturers=CommodityInfo.get(ConstDefine.Manufacturers);
					String Price=CommodityInfo.get(ConstDefine.Price);
					String Inventory=CommodityInfo.get(ConstDefine.Inventory);
					String Discount=CommodityInfo.get(ConstDefine.Discount);
					
                    commodityInfoTextView.setText("条码:"+BarCode+"\n名称:"+Name+"\n厂商:"+Manufacturers+"\n价格:"+Price+"\n存货:"+Inventory+"\n折扣:"+Discount);
                }
			}
		});
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// The branch is picked by the request code this screen passed when starting the scanner,
		// so results from other launched screens reach default.
		switch (requestCode) {
		case ConstDefine.RequestRorBarCode:
			// the scanner may return without data when it is cancelled
			if (data!=null && data.getStringExtra("BarCode")!=null) {

				// Final copy so the add dialog's listener passes this scanned barcode, whatever
				// happens to the field afterwards.
				final String barcode=data.getStringExtra("BarCode");
				
				// Setting the text does not change focus, so the focus listener's lookup does not
				// run, and the lookup is repeated here.
				barcodEditText.setText(data.getStringExtra("BarCode"));
				
                HashMap<String, String> CommodityInfo=DB.DB_CommoditySearchBy_BarCode(data.getStringExtra("BarCode"));
               
                if (null!=CommodityInfo) {
                  
                  	String BarCode=CommodityInfo.get(ConstDefine.BarCode);
					String Name=CommodityInfo.get(ConstDefine.Name);
					String Manufacturers=CommodityInfo.get(ConstDefine.Manufacturers);
					String Price=CommodityInfo.get(ConstDefine.Price);
					String Inventory=CommodityInfo.get(ConstDefine.Inventory);
					String Discount=CommodityInfo.get(ConstDefine.Discount);
					
                    commodityInfoTextView.setText("条码:"+BarCode+"\n名称:"+Name+"\n厂商:"+Manufacturers+"\n价格:"+Price+"\n存货:"+Inventory+"\n折扣:"+Discount);
                }else {
                	commodityInfoTextView.setText("该名称商品不存在");
                	Dialog alertDialog = new AlertDialog.Builder(this).   
								setTitle("提示"). 
								setMessage("该条码商品种类不存在，是否添加商品信息！"). 
								setPositiveButton("确定", new DialogInterface.OnClickListener() {   
							           public void onClick(DialogInterface dialog, int which) {  
							        	   dialog.dismiss();
							        	   Intent intent= new Intent();
							 			   intent.setClass(CommodityStockActivity.this, CommodityADD.class);
							 			   intent.putExtra("INTENT_REQUEST_STRING",barcode);
							 			   startActivityForResult(intent,ConstDefine.RequestForCommodityAdd);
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
			break;

		default:
			break;
		}
	}
    
    protected void onResume() 
	{
		// Zero animations turn off the transition shown when this screen comes back to the front.
		overridePendingTransition(0, 0);
		super.onResume();
	};
}
