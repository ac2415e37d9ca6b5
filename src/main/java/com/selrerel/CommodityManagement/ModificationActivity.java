/*
 * Shows one commodity's details for editing and writes the edited values back to the database.
 * onCreate fills seven text fields from the "data" map sent by the calling screen. The save button
 * then checks the input and calls DB.DB_CommodityUpdate. Every exit, whether after a successful
 * save or through the back key, runs the overridden finish, which returns the current barcode text
 * to the caller.
 */
package com.selrerel.CommodityManagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrerel.sqlite.DB;

import java.util.HashMap;

/**
 * 商品修改页面
 */
public class ModificationActivity extends Activity {

	/**
	 * Kept as a field, unlike the other inputs, because finish reads it after onCreate has
	 * returned.
	 */
	private EditText barCodEditText; //商品条形码
	private HashMap<String, String> saveHashMap; //保存得到的商品信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification);
		
		barCodEditText = (EditText)findViewById(R.id.EditTextBarCode);
		final EditText nameEditText = (EditText)findViewById(R.id.EditTextName);
		final EditText manufacturersEditText = (EditText)findViewById(R.id.EditTextManufacturers);
		final EditText priceEditText = (EditText)findViewById(R.id.EditTextPrice);
		final EditText costEditText = (EditText)findViewById(R.id.EditTextCost);
		final EditText inventoryEditText = (EditText)findViewById(R.id.EditTextInventory);
		final EditText discountEditText = (EditText)findViewById(R.id.EditTextDiscount);
		
		//获得从上一个页面传过来的商品数据
		Intent intent = getIntent();
		// The caller must put a HashMap<String, String> under "data" with the keys read below;
		// without it, saveHashMap is null and the first get throws.
		saveHashMap = (HashMap<String, String>)intent.getSerializableExtra("data"); 
		
		//在EditText中设置初始值
		barCodEditText.setText(saveHashMap.get("BarCode"));
		nameEditText.setText(saveHashMap.get("Name"));
		manufacturersEditText.setText(saveHashMap.get("Manufacturers"));
		priceEditText.setText(saveHashMap.get("Price"));
		costEditText.setText(saveHashMap.get("Cost"));
		inventoryEditText.setText(saveHashMap.get("Inventory"));
		discountEditText.setText(saveHashMap.get("Discount"));
		
		Button modificationButton = (Button)findViewById(R.id.modification_btn_modification);
		// Checks run in this order: every field but manufacturers must be non-empty, then the
		// discount must be in range, then every number must parse. Only input that passes all
		// three reaches the database.
		modificationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果输入数据有空值
				if (barCodEditText.getText().toString().equals("") ||
					nameEditText.getText().toString().equals("") ||
					priceEditText.getText().toString().equals("") ||
					costEditText.getText().toString().equals("") ||
					inventoryEditText.getText().toString().equals("") ||
					discountEditText.getText().toString().equals(""))
				{
					Dialog alertDialog = new AlertDialog.Builder(ModificationActivity.this)
					.setTitle("提示")
					.setMessage("请输入完整的信息！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
					alertDialog.show();
				}
				//数据完整；数字无法解析（如只有小数点）时提示
				else try {
					//如果折扣不在0到1（代表100%）之间
					if (!(Float.parseFloat(discountEditText.getText().toString()) >= 0 &&
						Float.parseFloat(discountEditText.getText().toString()) <= 1))
					{
						// Reached when the discount parses but lies outside 0 to 1: "1.2" lands
						// here, and so does NaN, because both comparisons fail, while "0.85"
						// passes.
						Dialog alertDialog = new AlertDialog.Builder(ModificationActivity.this)
						.setTitle("提示")
						.setMessage("折扣不合法！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create();
						alertDialog.show();
					}
					//数据合法，进入数据库
					else {
						// Price, cost and discount are parsed as float and inventory as int, so an
						// inventory of "3.5" throws NumberFormatException and is caught below.
						// Only a true result closes the page; false keeps the input so the user
						// can try again.
						if (DB.DB_CommodityUpdate(
								barCodEditText.getText().toString(), 
								nameEditText.getText().toString(), 
								manufacturersEditText.getText().toString(), 
								Float.parseFloat(priceEditText.getText().toString()), 
								Float.parseFloat(costEditText.getText().toString()), 
								Integer.parseInt(inventoryEditText.getText().toString()), 
								Float.parseFloat(discountEditText.getText().toString())))
						{
							Toast.makeText(ModificationActivity.this, "修改成功", Toast.LENGTH_LONG).show();
							ModificationActivity.this.finish();
						}
						else {
							//修改错误
							Toast.makeText(ModificationActivity.this, "修改错误", Toast.LENGTH_LONG).show();
						}
					}
				} catch (NumberFormatException e) {
					// A null listener is enough here, since an AlertDialog button dismisses the
					// dialog when clicked.
					new AlertDialog.Builder(ModificationActivity.this).setTitle("提示")
					.setMessage("请输入完整的信息！").setPositiveButton("确定", null).create().show();
				}
			}
		});
		
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    switch (keyCode) { 
	        case KeyEvent.KEYCODE_BACK: 
	        	// Calls finish directly so the barcode result is set; the event is still passed on
	        	// to the superclass afterwards.
	        	finish();
	        default: 
	            break; 
	    } 
	    return super.onKeyDown(keyCode, event); 
	} 
	
	public void finish()
	{
		/*
		 * 传回商品条形码。
		 */
		Intent intent = new Intent();
		// The text is read at exit, so the caller gets a barcode that was edited but not saved.
		intent.putExtra("BarCode", barCodEditText.getText().toString());
		// The caller must check for result code RequestRorBarCode, not RESULT_OK. Every exit goes
		// through this method, so the code is set on both save and back.
		setResult(ConstDefine.RequestRorBarCode, intent);
		
		//屏蔽掉系统提供的返回动画
		overridePendingTransition(0, 0);
		super.finish();
	}
	
}
