/*
 * Stand-in for the ksoap2 library's SoapEnvelope, which no reachable registry serves.
 * Written from the app's callers: the SOAP 1.1 version constant and the request and reply bodies.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	/** The request, a SoapObject. */
	public Object bodyOut;
	/** The text of the reply's result element, set by the transport. */
	public Object bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
