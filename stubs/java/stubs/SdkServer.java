package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's server, which is not here: a small HTTP server on loopback that answers
 * the SDK's requests as {"code":0,"data":...}, or {"code":1,"msg":...} when it refuses.
 * <ul>
 * <li>/guest?device_id=D: a guest uid, the same one each time for the same device;</li>
 * <li>/purchase?cpOrderId=O&amp;purchaseToken=T&amp;...: records the purchase against its order;</li>
 * <li>/service?serid=..: the service flags it was started with (fb, morePay, fbEffect, eval);</li>
 * <li>/facebook?serverId=S: the Facebook page it holds for that game server.</li>
 * </ul>
 * By hand: java -cp target/classes stubs.SdkServer [port [flags, e.g. 1010 [serverId=link ...]]]
 */
public class SdkServer {
	public final Map<String, String> guests = new HashMap<String, String>();
	public final Map<String, Map<String, String>> purchases = new HashMap<String, Map<String, String>>();
	private final String flags;
	private final Map<String, String> facebookPages;
	private final HttpServer server;

	public SdkServer(int port, String flags, Map<String, String> facebookPages) throws IOException {
		this.flags = flags;
		this.facebookPages = facebookPages;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		byte[] body = answer(exchange.getRequestURI().getPath(), query).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String path, Map<String, String> query) {
		switch (path) {
		case "/guest":
			String device = query.get("device_id");
			if (device == null || device.isEmpty()) {
				return refuse("no device id");
			}
			if (!guests.containsKey(device)) {
				guests.put(device, String.valueOf(100001 + guests.size()));
			}
			return "{\"code\":0,\"data\":" + quote(guests.get(device)) + "}";
		case "/purchase":
			String order = query.get("cpOrderId");
			if (order == null || order.isEmpty() || query.get("purchaseToken") == null) {
				return refuse("no order or no purchase token");
			}
			purchases.put(order, query);
			return "{\"code\":0,\"data\":" + quote(order) + "}";
		case "/service":
			return String.format("{\"code\":0,\"data\":{\"fb\":%b,\"morePay\":%b,\"fbEffect\":%b,\"eval\":%b}}",
					flag(0), flag(1), flag(2), flag(3));
		case "/facebook":
			String page = facebookPages.get(query.get("serverId"));
			return page == null ? refuse("no page for server " + query.get("serverId"))
					: "{\"code\":0,\"data\":" + quote(page) + "}";
		default:
			return refuse("unknown request " + path);
		}
	}

	private boolean flag(int index) {
		return flags.length() > index && flags.charAt(index) == '1';
	}

	private static String refuse(String msg) {
		return "{\"code\":1,\"msg\":" + quote(msg) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> pages = new HashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			String[] serverLink = args[i].split("=", 2);
			pages.put(serverLink[0], serverLink[1]);
		}
		SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				args.length > 1 ? args[1] : "1111", pages);
		System.out.println("SDK server stand-in at " + server.url());
	}
}
