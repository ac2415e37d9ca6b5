/* Stand-in for the Xiaomi market update SDK (an app-store service, not rebuilt): its update callback. */
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
