package com.selrerel.userService;

import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP transport of the service classes: connects and reads with the given timeout in
 * milliseconds.
 */
public class MyAndroidHttpTransport extends HttpTransportSE {
	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
