/*
 * Stand-in for the ksoap2 library's HttpTransportSE, which no reachable registry serves.
 * Posts the envelope's request as SOAP 1.1 (text/xml) and reads the text of the reply's result
 * element into the envelope. An HTTP error or a SOAP fault is an IOException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = ((SoapObject) envelope.bodyOut).toEnvelope(envelope.dotNet).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String reply = in == null ? "" : read(in);
			// Only the result text is stored, as a String, so getResponse gives a String; the
			// ksoap2 library's transport parses the reply into a SoapObject and gives a
			// SoapPrimitive for such a result.
			envelope.bodyIn = parse(reply, status);
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	/** The text of the first element inside the Body's first element; a Fault throws. */
	private static String parse(String reply, int status) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(reply));
		int depth = -1;
		boolean fault = false;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG)
				continue;
			if (depth < 0) {
				if (parser.getName().equals("Body"))
					depth = parser.getDepth();
			} else if (parser.getDepth() == depth + 1) {
				fault = parser.getName().equals("Fault");
			} else if (!fault) {
				return parser.nextText();
			} else if (parser.getName().equals("faultstring")) {
				throw new IOException("SOAP fault: " + parser.nextText());
			}
		}
		if (status >= 400 || fault)
			throw new IOException("HTTP " + status);
		return null;
	}
}
