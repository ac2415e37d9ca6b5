/*
 * Stand-in for the ksoap2 library's SoapObject, which no reachable registry serves.
 * A SOAP method call: its namespace, its name and its parameters in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.add(new String[] { name, value == null ? null : String.valueOf(value) });
		return this;
	}

	/** The SOAP 1.1 request envelope for this call. */
	public String toEnvelope(boolean dotNet) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		String tag = dotNet ? name : "n0:" + name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(namespace)).append("\">");
		for (String[] property : properties) {
			xml.append('<').append(property[0]).append('>');
			if (property[1] != null)
				xml.append(escape(property[1]));
			xml.append("</").append(property[0]).append('>');
		}
		xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
