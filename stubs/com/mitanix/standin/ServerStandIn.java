/*
 * Stand-in for the game's servers, which can't be had here: the net config service, the PU data
 * service, the analytics receiver and the order-info service. It listens on 127.0.0.1 at a free
 * port; point the code at it with the system properties that url() values are given to.
 *  - /netconfig and /pu answer the JSON registered for the posted appid, or 404 for an unknown one.
 *  - /data inflates each post, keeps its records in events and answers {"status":0}.
 *  - /pay makes an 11-digit order number and answers it with the posted point and fee.
 */
package com.mitanix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

public class ServerStandIn {
	public final Map<String, String> netConfigs = new ConcurrentHashMap<String, String>();
	public final Map<String, String> puData = new ConcurrentHashMap<String, String>();
	public final List<String> events = new CopyOnWriteArrayList<String>();
	public final List<Map<String, String>> orders = new CopyOnWriteArrayList<Map<String, String>>();
	private final AtomicLong orderSeq = new AtomicLong(10000000000L);
	private final HttpServer server;

	public ServerStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, e.toString());
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		if (path.equals("/data")) {
			events.add(new String(readAll(new InflaterInputStream(new java.io.ByteArrayInputStream(body))), "UTF-8"));
			reply(exchange, 200, "{\"status\":0}");
			return;
		}
		Map<String, String> form = new ConcurrentHashMap<String, String>();
		for (String pair : new String(body, "UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String appid = form.containsKey("appid") ? form.get("appid") : "";
		if (path.equals("/netconfig") && netConfigs.containsKey(appid)) {
			reply(exchange, 200, netConfigs.get(appid));
		} else if (path.equals("/pu") && puData.containsKey(appid)) {
			reply(exchange, 200, puData.get(appid));
		} else if (path.equals("/pay")) {
			orders.add(form);
			JSONObject payinfo = new JSONObject().put("PointID", form.get("PointID")).put("payfee", form.get("payfee"));
			reply(exchange, 200, new JSONObject().put("orderno", String.valueOf(orderSeq.incrementAndGet()))
					.put("payinfo", payinfo).toString());
		} else {
			reply(exchange, 404, "");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
