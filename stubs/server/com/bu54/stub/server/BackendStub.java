package com.bu54.stub.server;

import com.bu54.net.zjson.ZJsonConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (a free port) that keeps its state in
 * memory (see Store) and answers the app's three kinds of calls:
 * - ZJson calls (HttpUtils_2.httpPost): body {objId, data, token, yid}, reply {code, msg, objId, data, time};
 * - the older ubus calls (postAndParse2/3): raw JSON in, {"status":"ok", ...} or {"status", "Error_msg"} out;
 * - multipart uploads (postPic), file part "upfile".
 * Paths arrive as SERVER_ADDRESS + url, so "/api/api/x", "/api/ubus/x" and "/api//api/x" all name route "api/x"
 * or "ubus/x": the first "/api/" is dropped, slashes are collapsed and the trailing one is dropped.
 * Each area registers its calls (StartCalls, ...). Start it with BackendStub.start().
 */
public class BackendStub {

	public static final int OK = 2001;

	/** One ZJson call: reads the request, returns the reply. */
	public interface ZJsonCall {
		Reply call(Request request) throws Exception;
	}

	/** One ubus call: reads the raw JSON body, returns the raw JSON reply. */
	public interface UbusCall {
		JSONObject call(JSONObject body, Request request) throws Exception;
	}

	public static class Request {
		public String body;
		public JSONObject envelope = new JSONObject();
		public byte[] raw;
		public String contentType;

		public Object data() {
			return envelope.opt("data");
		}

		public JSONObject dataObject() {
			Object data = envelope.opt("data");
			return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
		}

		public String token() {
			return envelope.optString("token", null);
		}
	}

	public static class Reply {
		final int code;
		final String msg;
		final String objId;
		final Object data;

		Reply(int code, String msg, String objId, Object data) {
			this.code = code;
			this.msg = msg;
			this.objId = objId;
			this.data = data;
		}

		public static Reply ok(String objId, Object data) {
			return new Reply(OK, "成功", objId, data);
		}

		/** The record written as the app's class type, under that class's objId. */
		public static Reply of(Class<?> type, JSONObject record) {
			return ok(ZJsonConstants.getObjId(type), Shape.of(type, record));
		}

		/** The records written as a list of the app's class type, under that class's objId. */
		public static Reply list(Class<?> type, Iterable<JSONObject> records) {
			return ok(ZJsonConstants.getObjId(type), Shape.list(type, records));
		}

		/** As list, but no data when there are no records: the screens read null as "none yet". */
		public static Reply listOrNone(Class<?> type, List<JSONObject> records) {
			return records.isEmpty() ? ok(null, null) : list(type, records);
		}

		public static Reply okString(String value) {
			return new Reply(OK, "成功", "String", value);
		}

		public static Reply error(int code, String msg) {
			return new Reply(code, msg, null, null);
		}
	}

	public final Store store;
	private final HttpServer server;
	private final Map<String, ZJsonCall> zjsonCalls = new HashMap<String, ZJsonCall>();
	private final Map<String, UbusCall> ubusCalls = new HashMap<String, UbusCall>();
	private final Map<String, ZJsonCall> rawCalls = new HashMap<String, ZJsonCall>();

	private BackendStub(Store store) throws IOException {
		this.store = store;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts a stand-in with the seed data, with every area's calls registered. */
	public static BackendStub start() throws IOException {
		BackendStub stub = new BackendStub(Store.seeded());
		StartCalls.register(stub);
		FileCalls.register(stub);
		AccountCalls.register(stub);
		SearchCalls.register(stub);
		TeacherCalls.register(stub);
		MineCalls.register(stub);
		PayCalls.register(stub);
		OrderCalls.register(stub);
		WalletCalls.register(stub);
		CertifyCalls.register(stub);
		ProfileCalls.register(stub);
		PublishCalls.register(stub);
		StudentCalls.register(stub);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	/** http://127.0.0.1:port */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The address-discovery endpoint, the value for HttpUtils_2.SERVER_HOST. */
	public String discoveryUrl() {
		return base() + "//api/ubus/second/services/userinfo/url";
	}

	public void zjson(String route, ZJsonCall call) {
		claim(route);
		zjsonCalls.put(route, call);
	}

	public void ubus(String route, UbusCall call) {
		claim(route);
		ubusCalls.put(route, call);
	}

	/** A call whose reply body is the Reply's data as raw JSON (discovery, uploads). */
	public void raw(String route, ZJsonCall call) {
		claim(route);
		rawCalls.put(route, call);
	}

	private void claim(String route) {
		if (zjsonCalls.containsKey(route) || ubusCalls.containsKey(route) || rawCalls.containsKey(route)) {
			throw new IllegalStateException("route registered twice: " + route);
		}
	}

	static String route(String path) {
		String p = path.replaceAll("/+", "/");
		if (p.startsWith("/api/")) {
			p = p.substring(4);
		}
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		URI uri = exchange.getRequestURI();
		// A path that starts with "//" (a base URL joined to "/x") arrives parsed as an authority: keep it a path.
		String path = uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority()
				+ uri.getPath() : uri.getPath();
		request.raw = readAll(exchange.getRequestBody());
		request.body = new String(request.raw, StandardCharsets.UTF_8);
		request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String route = route(path);
		byte[] image;
		synchronized (store) {
			image = FileCalls.image(store, route);
		}
		if (image != null) {
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
			return;
		}
		int status = 200;
		String out;
		try {
			synchronized (store) {
				out = answer(route, request);
			}
			if (out == null) {
				status = 404;
				out = "{\"status\":\"error\",\"Error_msg\":\"no such call: " + route + "\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = "{\"status\":\"error\",\"Error_msg\":\"" + e + "\"}";
		}
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private String answer(String route, Request request) throws Exception {
		if (rawCalls.containsKey(route)) {
			return String.valueOf(rawCalls.get(route).call(request).data);
		}
		if (ubusCalls.containsKey(route)) {
			JSONObject body = request.body.trim().startsWith("{") ? new JSONObject(request.body) : new JSONObject();
			return ubusCalls.get(route).call(body, request).toString();
		}
		ZJsonCall call = zjsonCalls.get(route);
		if (call == null) {
			return null;
		}
		if (request.body.trim().startsWith("{")) {
			request.envelope = new JSONObject(request.body);
		}
		Reply reply = call.call(request);
		JSONObject envelope = new JSONObject();
		envelope.put("code", reply.code);
		envelope.put("msg", reply.msg);
		envelope.put("time", System.currentTimeMillis());
		if (reply.objId != null) {
			envelope.put("objId", reply.objId);
		}
		if (reply.data != null) {
			envelope.put("data", reply.data);
		}
		return envelope.toString();
	}

	/** A JSON object of the given keys and values: json("a", 1, "b", "x"). */
	public static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** {"status":"ok"} */
	public static JSONObject ok() {
		return json("status", "ok");
	}

	/** {"status":"error","Error_msg":msg} */
	public static JSONObject refused(String msg) {
		return json("status", "error", "Error_msg", msg);
	}

	public static JSONArray array(Iterable<JSONObject> items) {
		JSONArray array = new JSONArray();
		for (JSONObject item : items) {
			array.put(item);
		}
		return array;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
