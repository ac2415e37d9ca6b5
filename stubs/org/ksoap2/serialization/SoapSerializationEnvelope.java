/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope, which no reachable registry serves.
 * Written from the app's callers: dotNet, setOutputSoapObject and getResponse.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** True: the parameters are written in the method's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the reply's result element. */
	public Object getResponse() {
		return bodyIn;
	}
}
