/*
 * Stand-in for the outside services the app calls, none of which can be had here:
 * - www.sckcd.com/Barcode/CODE.html, a product page (name, barcode, supplier spans);
 * - search.anccnet.com/searchResult2.aspx, a product search (maker link, name), charset GBK;
 * - www.liantu.com/tiaoma/query.php (POST ean=CODE: title image address, price, maker) and
 *   www.liantu.com/tiaoma/eantitle.php (a PNG of the title, drawn with javax.imageio);
 * - the SOAP services: feedback-service.example/services/Feedback (keeps the opinion),
 *   goods-service.example/services/addBarcode (adds or updates a product in the table),
 *   goods-service.example/services/UserService (the licence login: it always refuses, "faild"),
 *   user-service.example:8080/userService/services/UserService (register: "true" for a new name).
 * Any other address: 404. One HTTP server on loopback, JDK only. The app reaches it through the
 * JVM's http.proxyHost/http.proxyPort, so each request arrives with its absolute address.
 * Answers come from the product table in products.tsv beside this file (barcode, name, maker,
 * price; tab-separated). Run: java -cp target/test-classes web.ServiceStandIn PORT [DATA FILE]
 * (PORT 0: any free port); in-process: start(port) returns the bound port, stop() ends it.
 */
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceStandIn {
	public static final String DATA = "stubs/web/products.tsv";
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String TITLE = "http://www.liantu.com/tiaoma/eantitle.php?title=";
	private static final Map<String, String[]> products = new ConcurrentHashMap<String, String[]>();
	private static final Set<String> users = ConcurrentHashMap.newKeySet();
	private static final List<String> opinions = new CopyOnWriteArrayList<String>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA);
		System.out.println("ServiceStandIn listening on 127.0.0.1:" + port);
	}

	public static int start(int port) throws IOException {
		return start(port, DATA);
	}

	/** Loads the product table afresh and listens on loopback; returns the bound port. */
	public static synchronized int start(int port, String data) throws IOException {
		stop();
		products.clear();
		users.clear();
		opinions.clear();
		for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f.length == 4)
				products.put(f[0], f);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ServiceStandIn::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getAuthority() != null ? uri.getAuthority() : exchange.getRequestHeaders().getFirst("Host");
		String where = host + uri.getPath();
		Map<String, String> query = form(uri.getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String[] p;
		try {
			if (where.startsWith("www.sckcd.com/Barcode/") && where.endsWith(".html")) {
				String code = where.substring(22, where.length() - 5);
				p = products.getOrDefault(code, new String[] { code, "", "", "" });
				reply(exchange, 200, "text/html; charset=utf-8", ("<html><body><table>"
						+ "<tr><td>名称</td><td><span id=\"ctl00_ContentPlaceHolder1_lblName\">" + p[1] + "</span></td></tr>\n"
						+ "<tr><td>条码</td><td><span id=\"ctl00_ContentPlaceHolder1_lblBarcode\">" + code + "</span></td></tr>\n"
						+ "<tr><td>厂商</td><td><span id=\"ctl00_ContentPlaceHolder1_lblSupplier\">" + p[2] + "</span></td></tr>\n"
						+ "</table></body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (where.equals("search.anccnet.com/searchResult2.aspx") && query.containsKey("keyword")) {
				p = products.get(query.get("keyword"));
				String page = p == null ? "<div class=\"result\">暂时没有您要找的商品！</div>"
						: "<div class=\"result\"><a href=\"/firm.aspx?code=" + p[0] + "\" style=\"text-decoration:none;\">" + p[2]
								+ "</a>\n<dl><dt>条码：</dt>\n<dd>" + p[0] + "</dd>\n<dt>名称：</dt>\n<dd>" + p[1] + "</dd></dl></div>";
				reply(exchange, 200, "text/html; charset=GBK", ("<html><body>" + page + "</body></html>").getBytes("GBK"));
			} else if (where.equals("www.liantu.com/tiaoma/query.php") && exchange.getRequestMethod().equals("POST")) {
				p = products.get(form(new String(body, StandardCharsets.UTF_8)).get("ean"));
				String json = p == null ? "false" : "{\"ean\":\"" + p[0] + "\",\"titleSrc\":\""
						+ (TITLE + Base64.getUrlEncoder().encodeToString(p[1].getBytes(StandardCharsets.UTF_8))).replace("/", "\\/")
						+ "\",\"price\":" + p[3] + ",\"fac_name\":\"" + escape(p[2]) + "\"}";
				reply(exchange, 200, "text/html; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if (where.equals("www.liantu.com/tiaoma/eantitle.php") && query.containsKey("title")) {
				reply(exchange, 200, "image/png", title(new String(Base64.getUrlDecoder().decode(query.get("title")), StandardCharsets.UTF_8)));
			} else if (where.equals("feedback-service.example/services/Feedback")
					|| where.equals("goods-service.example/services/addBarcode")
					|| where.equals("goods-service.example/services/UserService")
					|| where.equals("user-service.example:8080/userService/services/UserService")) {
				soap(exchange, where, body);
			} else {
				reply(exchange, 404, "text/plain", ("Not found: " + where).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Answers one SOAP 1.1 call with METHODResponse/return, or with a Fault for an unknown method. */
	private static void soap(HttpExchange exchange, String where, byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node bodyNode = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body))
				.getElementsByTagNameNS(SOAP, "Body").item(0);
		Element call = first(bodyNode);
		Map<String, String> in = new HashMap<String, String>();
		for (Element e = first(call); e != null; e = next(e))
			in.put(e.getLocalName(), e.getTextContent());
		String method = call.getLocalName(), result = null;
		if (where.startsWith("feedback-service") && method.equals("Feedback")) {
			opinions.add(in.get("opinion"));
			result = "true";
		} else if (where.endsWith("addBarcode") && method.equals("uploadBarcodeInfo")) {
			String code = in.get("barcode");
			products.put(code, new String[] { code, in.get("name"), in.get("manufacturers"), in.get("price") });
			result = "true";
		} else if (where.startsWith("goods-service") && method.equals("login")) {
			result = "faild";
		} else if (where.startsWith("user-service") && method.equals("register")) {
			result = String.valueOf(users.add(in.get("username")));
		}
		String inner = result == null
				? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>No method " + method + "</faultstring></soap:Fault>"
				: "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><return>" + result + "</return></" + method + "Response>";
		reply(exchange, result == null ? 500 : 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + inner + "</soap:Body></soap:Envelope>")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static Element first(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static Element next(Node node) {
		Node n = node.getNextSibling();
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	/** name=value pairs of a query string or form body, decoded. */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null)
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	/** Text as a JSON string body, every non-ASCII character written \\uXXXX. */
	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray())
			out.append(c > 126 || c == '"' || c == '\\' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.toString();
	}

	/** The title drawn black on white, as PNG. */
	private static byte[] title(String text) throws IOException {
		BufferedImage image = new BufferedImage(8 + 16 * text.length(), 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
		g.drawString(text, 4, 18);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
