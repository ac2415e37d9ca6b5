package com.selrerel.CommodityManagement;

import android.app.Activity;

public class CommodityStatisticsActivity extends Activity {
}
