/*
 * Stand-in for the SDK server (init, login check, pay order) and the stats server, which cannot
 * be had here: one small HTTP server on this machine. The SDK routes take a form-encoded POST and
 * answer result 0 with every parameter echoed (an order also gets a fresh order number), or
 * result 1 naming a missing parameter; /stats takes a JSON body and counts it.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StandInServer {

	private static final String[] ORDER_PARAMS = { "itemName", "unitPrice", "count", "callBackUrl", "callBackInfo" };
	private static final String[] LOGIN_PARAMS = { "userId", "token" };

	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private int orderCount = 0;
	private int statsCount = 0;

	private StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Port 0 takes a free port.
	 */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://localhost:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Every request so far, oldest first, as "<path> <body>".
	 */
	public List<String> getRequests() {
		return requests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		requests.add(path + " " + body);
		System.out.println("StandInServer " + exchange.getRequestMethod() + " " + path + " " + body);
		int status = 200;
		String reply;
		if (!"POST".equals(exchange.getRequestMethod())) {
			status = 405;
			reply = "";
		} else if (path.equals("/sdk/init")) {
			reply = answer(parseForm(body), new String[0], false);
		} else if (path.equals("/sdk/login")) {
			reply = answer(parseForm(body), LOGIN_PARAMS, false);
		} else if (path.equals("/sdk/order")) {
			reply = answer(parseForm(body), ORDER_PARAMS, true);
		} else if (path.equals("/stats")) {
			if (isJson(body)) {
				reply = new JSONObject(Map.of("data", "recorded " + nextStats())).toString();
			} else {
				status = 400;
				reply = new JSONObject(Map.of("meta", Map.of("code", 400, "message", "bad json"))).toString();
			}
		} else {
			status = 404;
			reply = "";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized int nextStats() {
		return ++statsCount;
	}

	private synchronized int nextOrder() {
		return ++orderCount;
	}

	private String answer(Map<String, Object> params, String[] required, boolean order) {
		for (String name : required) {
			if (!params.containsKey(name)) {
				return new JSONObject(Map.of("result", 1, "message", "missing " + name)).toString();
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>(params);
		reply.put("result", 0);
		reply.put("message", "ok");
		if (order) {
			reply.put("orderNo", String.valueOf(nextOrder()));
		}
		return new JSONObject(reply).toString();
	}

	private static Map<String, Object> parseForm(String body) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	/**
	 * A JSON object or array with nothing after it.
	 */
	private static boolean isJson(String body) {
		try {
			JSONTokener tokener = new JSONTokener(body);
			Object value = tokener.nextValue();
			return (value instanceof JSONObject || value instanceof JSONArray) && tokener.nextClean() == 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8710);
		System.out.println(s.getUrl());
	}
}
