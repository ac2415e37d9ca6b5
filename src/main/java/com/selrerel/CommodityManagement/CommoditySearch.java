/*
 * Looks up one commodity by typed barcode, by name keyword, or by a scanned barcode, shows its
 * fields in the result text, and lets the user open the edit screen for it. Every successful
 * lookup goes through save_info, which refills saveHashMap. The modification button passes that
 * map to ModificationActivity. The button is made visible only after a found record and hidden
 * after each miss, so it only ever sends the record shown last. Name search lists matches in a
 * dialog, and tapping one re-reads that commodity by its barcode. Scanning starts CaptureActivity
 * and handles the barcode in onActivityResult, offering CommodityADD when nothing matches.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrerel.sqlite.DB;

import java.util.ArrayList;
import java.util.HashMap;

public class CommoditySearch extends Activity {
	
	private EditText barcodEditText,nameEditText;
	private TextView resultTextView;
	private Button modificationButton;
	
	/**
	 * Copy of the last found commodity, keyed like the DB search result; only save_info writes it
	 * and only the modification button's click reads it.
	 */
	private HashMap<String, String> saveHashMap;
	
	/**
	 * Kept in a field because the item-click listener is created before the dialog exists and must
	 * dismiss it later.
	 */
	Dialog mAlertDialog;
	
	/**
	 * Rows from the latest name search; list positions index into it, so the item listener reads
	 * the tapped row's barcode from here after onClick has returned.
	 */
	ArrayList<HashMap<String, String>> mArrayList;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commodity_search);
        
        barcodEditText=(EditText)findViewById(R.id.barcode_edittext);
        nameEditText=(EditText)findViewById(R.id.name_editText);
        
        Button barcodesearchButton=(Button)findViewById(R.id.barcode_search);
        Button namesearchButton=(Button)findViewById(R.id.name_search);
        Button scansearchButton=(Button)findViewById(R.id.scan_search);
        
        resultTextView=(TextView)findViewById(R.id.result);
        
        modificationButton=(Button)findViewById(R.id.btn_modification);
        
        saveHashMap=new HashMap<String, String>();
        
        modificationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				// The HashMap goes in as a Serializable extra and holds whatever save_info stored
				// last.
				mIntent.putExtra("data",saveHashMap);
				mIntent.setClass(CommoditySearch.this, ModificationActivity.class);
				startActivityForResult(mIntent, ConstDefine.RequestRorModification);
			}
		});
        barcodesearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The field text is used as typed, with no trimming, so spaces or an empty field
                // are passed straight to the search.
                HashMap<String, String> CommodityInfo=DB.DB_CommoditySearchBy_BarCode(barcodEditText.getText().toString());
               
                if (null!=CommodityInfo) 
                {
					String BarCode=CommodityInfo.get(ConstDefine.BarCode);
					String Name=CommodityInfo.get(ConstDefine.Name);
					String Manufacturers=CommodityInfo.get(ConstDefine.Manufacturers);
					String Price=CommodityInfo.get(ConstDefine.Price);
					// Cost has no ConstDefine key, so the literal "Cost" is used here and in
					// save_info; the two spellings must stay equal.
					String Cost=CommodityInfo.get("Cost");
					String Inventory=CommodityInfo.get(ConstDefine.Inventory);
					String Discount=CommodityInfo.get(ConstDefine.Discount);
					
					//保存商品信息
						
					save_info(BarCode, Name, Manufacturers, Price, Cost, Inventory, Discount);
					// The button is shown only after save_info has stored this record, so its
					// click sends the commodity now on screen.
					resultTextView.setText("条码:"+BarCode+"\n名称:"+Name+"\n厂商:"+Manufacturers+"\n价格:"+Price+"\n商品成本:"+Cost+"\n存货:"+Inventory+"\n折扣:"+Discount);
					modificationButton.setVisibility(View.VISIBLE);
				}else {
					resultTextView.setText("该条码商品不存在");
					// Hiding the button on a miss keeps the older saved map from being sent for a
					// barcode that was not found.
					modificationButton.setVisibility(View.INVISIBLE);
				}
			}
		});
        
        namesearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {			
                mArrayList=DB.DB_CommoditySearchBy_Name(nameEditText.getText().toString());
               
                // Only null counts as no result; a non-null empty list still opens the dialog with
                // no entries.
                if (null!=mArrayList) {

                	// One name per row, in row order, so list position i maps to mArrayList row i;
                	// for example three matches give three items, and tapping the second reads row
                	// 1's barcode.
                	String[] strings = new String[mArrayList.size()];
                    for (int i = 0; i < mArrayList.size(); i++) {
                    	strings[i]=mArrayList.get(i).get(ConstDefine.Name);
					}
					
                    //--->代表是在Activiy内所产生的listview
					ListView listView = new ListView(CommoditySearch.this);
					listView.setAdapter(new ArrayAdapter<String>(CommoditySearch.this,
							android.R.layout.simple_list_item_1, strings));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
				                // The full record is read again by barcode rather than taken from
				                // the list row, so the result shows the same fields as a barcode
				                // search.
				                HashMap<String, String> CommodityInfo=DB.DB_CommoditySearchBy_BarCode(mArrayList.get(position).get(ConstDefine.BarCode));
				               
				                if (null!=CommodityInfo) 
				                {
									String BarCode=CommodityInfo.get(ConstDefine.BarCode);
									String Name=CommodityInfo.get(ConstDefine.Name);
									String Manufacturers=CommodityInfo.get(ConstDefine.Manufacturers);
									String Price=CommodityInfo.get(ConstDefine.Price);
									String Cost=CommodityInfo.get("Cost");
									String Inventory=CommodityInfo.get(ConstDefine.Inventory);
									String Discount=CommodityInfo.get(ConstDefine.Discount);
									
									//保存商品信息
									save_info(BarCode, Name, Manufacturers, Price, Cost, Inventory, Discount);
									resultTextView.setText("条码:"+BarCode+"\n名称:"+Name+"\n厂商:"+Manufacturers+"\n价格:"+Price+"\n商品成本:"+Cost+"\n存货:"+Inventory+"\n折扣:"+Discount);
									modificationButton.setVisibility(View.VISIBLE);
								}else {
									resultTextView.setText("该条码商品不存在");
									modificationButton.setVisibility(View.INVISIBLE);
								}
				                
				                // mAlertDialog is assigned when the dialog is shown below, before
				                // any item can be tapped, so it is set by the time this runs.
				                if (mAlertDialog.isShowing()) {
									mAlertDialog.dismiss();
								}
						}
					});
					
					// show() builds, displays and returns the dialog in one call, and that
					// returned dialog is the one the item listener dismisses.
					mAlertDialog = new AlertDialog.Builder(CommoditySearch.this)
							.setTitle("相关商品").setView(listView).show();
				}else {
					resultTextView.setText("没有查询到包含该关键字的商品");
					modificationButton.setVisibility(View.INVISIBLE);
				}       
			}
		});
        scansearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(CommoditySearch.this, CaptureActivity.class);
				// This key and value are the strings ConstDefine holds as INTENT_REQUEST_STRING
				// and Intent_requestForBarCode.
				intent.putExtra("INTENT_REQUEST_STRING", "Intent_requestForBarCode");
				startActivityForResult(intent,ConstDefine.RequestRorBarCode);
			}
		});        
        
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// The branch is picked by resultCode, so the barcode is handled when the returning
		// activity sets result code RequestRorBarCode (100); the request code is not checked.
		switch (resultCode) {
		case ConstDefine.RequestRorBarCode:
			if (data.getStringExtra("BarCode")!=null) {

				// Final local so the dialog's positive-button listener can pass this scanned
				// barcode to CommodityADD after this method has returned.
				final String barcode=data.getStringExtra("BarCode");
				
				// The scanned code is also put into the barcode field, so pressing the barcode
				// search button repeats the lookup on it.
				barcodEditText.setText(data.getStringExtra("BarCode"));
				
                HashMap<String, String> CommodityInfo=DB.DB_CommoditySearchBy_BarCode(data.getStringExtra("BarCode"));
               
                if (null!=CommodityInfo) 
                {
					String BarCode=CommodityInfo.get(ConstDefine.BarCode);
					String Name=CommodityInfo.get(ConstDefine.Name);
					String Manufacturers=CommodityInfo.get(ConstDefine.Manufacturers);
					String Price=CommodityInfo.get(ConstDefine.Price);
					String Cost=CommodityInfo.get("Cost");
					String Inventory=CommodityInfo.get(ConstDefine.Inventory);
					String Discount=CommodityInfo.get(ConstDefine.Discount);
					
					//保存商品信息
					save_info(BarCode, Name, Manufacturers, Price, Cost, Inventory, Discount);
					resultTextView.setText("条码:"+BarCode+"\n名称:"+Name+"\n厂商:"+Manufacturers+"\n价格:"+Price+"\n成本:"+Cost+"\n存货:"+Inventory+"\n折扣:"+Discount);
					modificationButton.setVisibility(View.VISIBLE);
				}else{
					modificationButton.setVisibility(View.INVISIBLE);
					resultTextView.setText("该名称商品不存在");
					// An unknown scanned barcode offers to open CommodityADD with that barcode as
					// its INTENT_REQUEST_STRING extra; cancelling only closes the dialog.
					Dialog alertDialog = new AlertDialog.Builder(this).   
								setTitle("提示"). 
								setMessage("该条码商品种类不存在，是否添加商品信息！"). 
								setPositiveButton("确定", new DialogInterface.OnClickListener() {   
							           public void onClick(DialogInterface dialog, int which) {  
							        	   dialog.dismiss();
							        	   Intent intent= new Intent();
							 			   intent.setClass(CommoditySearch.this, CommodityADD.class);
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

    /**
     * Only delegates to Activity.finish and changes nothing.
     */
    public void finish() {
		super.finish();
	}
	
    protected void onPause() 
    {
    	// Passing 0 for both animations turns off the transition animation when this screen is
    	// left.
    	overridePendingTransition(0, 0);
		super.onPause();
	};
	
	protected void onResume() 
	{
		// Same zero animations when the screen returns to the front.
		overridePendingTransition(0, 0);
		super.onResume();
	};
	
	//保存更新后的商品信息
	protected void save_info(String BarCode,String Name,String Manufacturers,
			String Price,String Cost,String Inventory,String Discount)		
	{
		// Clearing first means a key missing from this record cannot keep a value from an earlier
		// one; a null argument is stored as a null value, which HashMap allows.
		saveHashMap.clear();
		saveHashMap.put(ConstDefine.BarCode, BarCode);
		saveHashMap.put(ConstDefine.Name, Name);
		saveHashMap.put(ConstDefine.Manufacturers, Manufacturers);
		saveHashMap.put(ConstDefine.Price, Price);
		saveHashMap.put("Cost", Cost);
		saveHashMap.put(ConstDefine.Inventory, Inventory);
		saveHashMap.put(ConstDefine.Discount, Discount);
	}
}
