/* Stand-in for the Xiaomi market update SDK (an app-store service, not rebuilt): the update details, empty here. */
package com.xiaomi.market.sdk;

public class UpdateResponse {
}
