package com.selrerel.CommodityManagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void freshInstallGoesFromLoginToTheNineItemGrid() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView grid = main.findViewById(R.id.gridView_functionselect);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("设置", ((HashMap<?, ?>) grid.getAdapter().getItem(8)).get("ItemText"));
	}
}
