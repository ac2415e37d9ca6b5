package com.selrerel.CommodityManagement;

import android.app.Activity;

public class SellActivity extends Activity {
}
