package com.selrerel.CommodityManagement;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
