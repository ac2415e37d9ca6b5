/*
 * Stand-in for the Xiaomi market update SDK (an app-store service, not rebuilt). There is no
 * store here: update() tells a set listener "no update" (status 1) and does nothing else.
 */
package com.xiaomi.market.sdk;

import android.content.Context;

public class XiaomiUpdateAgent {
	private static XiaomiUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(XiaomiUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null)
			listener.onUpdateReturned(1, null);
	}
}
