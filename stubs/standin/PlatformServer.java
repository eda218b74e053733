/*
 * Stand-in for the game platform's servers (sign-in, real-name, SMS codes, wallet, orders, pay status, role
 * reports, channel config, push notices on api.gameplatform.example, api.pay.example, server.game.example and
 * service.game.example) and for the IP lookup on pv.sohu.com, which are not part of this program. An
 * in-process HTTP server on 127.0.0.1:80 (stubs/hosts maps the host names here); state lives in PlatformState,
 * every answer is computed from the request; billing never marks an order paid.
 * Calls live in separate classes: each has an install() that calls route(url, ...) for a plain URL or
 * call(g, ...) for a call of the platform protocol, and start() runs those install()s.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlatformServer {

	/** A plain URL: answers the body text. */
	public interface Route {
		String answer(Request req) throws Exception;
	}

	/** Files under a folder URL: the bytes of the named file, or null when there is none. */
	public interface Files {
		byte[] file(String name) throws Exception;
	}

	/** A call of the platform protocol (picked by g): answers the JSON that is sent back Base64-encoded. */
	public interface Call {
		JsonObject answer(Request req) throws Exception;
	}

	/** Host, path and parameters (query and form body; for a protocol call, the decoded pairs of i). */
	public static final class Request {
		public final String url;
		public final Map<String, String> params;
		public final String remoteIp;

		Request(String url, Map<String, String> params, String remoteIp) {
			this.url = url;
			this.params = params;
			this.remoteIp = remoteIp;
		}

		/** The parameter, "" when absent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** The protocol endpoint (Conet.TerraceUrl). */
	public static final String TERRACE = "http://api.gameplatform.example/api/terrace";

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	private static final Map<String, Call> CALLS = new ConcurrentHashMap<String, Call>();
	private static final Map<String, Files> FOLDERS = new ConcurrentHashMap<String, Files>();
	private static HttpServer server;
	private static ExecutorService pool;

	private PlatformServer() {
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		route(TERRACE, PlatformServer::terrace);
		GameCalls.install();
		AccountCalls.install();
		RealnameCalls.install();
		FileCalls.install();
		PhoneCalls.install();
		NoticeCalls.install();
		PayCalls.install();
		CenterCalls.install();
		RecoverCalls.install();
		WalletCalls.install();
		ShellCalls.install();
		// Binds where stubs/hosts points the platform's host name (127.0.0.1).
		InetAddress address = InetAddress.getByName("api.gameplatform.example");
		server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/", PlatformServer::serve);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.start();
		System.out.println("[standin] platform server on " + address.getHostAddress() + ":80");
	}

	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.stop(0);
		pool.shutdownNow();
		server = null;
		System.out.println("[standin] platform server stopped");
	}

	/** Answers a plain URL (scheme, port and query are ignored). */
	public static void route(String url, Route route) {
		URI u = URI.create(url);
		ROUTES.put(u.getHost() + u.getPath(), route);
	}

	/** Serves the files under a folder URL (ending in /), whole or by HTTP Range (206). */
	public static void folder(String url, Files files) {
		URI u = URI.create(url);
		FOLDERS.put(u.getHost() + u.getPath(), files);
	}

	/** Answers the protocol call g. */
	public static void call(String g, Call call) {
		CALLS.put(g, call);
	}

	/** A refusal of the protocol: r=1 and the message. */
	public static JsonObject refuse(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("r", 1);
		o.addProperty("msg", msg);
		return o;
	}

	/** r=0, with the message when there is one. */
	public static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("r", 0);
		if (msg != null) {
			o.addProperty("msg", msg);
		}
		return o;
	}

	/** A plain JSON answer {status, msg} (1 ok, 0 refused). */
	public static String status(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o.toString();
	}

	/** The protocol's encoding: Base64 of the UTF-8 text (answers, paylink). */
	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Decodes a URL query (a=1&b=2, values URL-encoded as UTF-8). */
	public static Map<String, String> parseQuery(String query) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return m;
		}
		for (String part : query.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String terrace(Request req) throws Exception {
		JsonObject answer;
		Map<String, String> pairs;
		try {
			pairs = parseQuery(new String(Base64.getMimeDecoder().decode(req.get("i")), StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			pairs = null;
		}
		Call call = pairs == null ? null : CALLS.get(pairs.get("g") == null ? "" : pairs.get("g"));
		if (call == null) {
			answer = refuse("无法识别的请求");
		} else {
			answer = call.answer(new Request(req.url, pairs, req.remoteIp));
		}
		return encode(answer.toString());
	}

	private static void serve(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
		String url = host + ex.getRequestURI().getPath();
		Route route = ROUTES.get(url);
		String folder = url.substring(0, url.lastIndexOf('/') + 1);
		if (route == null && FOLDERS.containsKey(folder)) {
			serveFile(ex, FOLDERS.get(folder), url.substring(folder.length()));
			return;
		}
		int code = 200;
		String body;
		if (route == null) {
			code = 404;
			body = "not found: " + url;
		} else {
			Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
			params.putAll(parseQuery(read(ex.getRequestBody())));
			try {
				body = route.answer(new Request(url, params, ex.getRemoteAddress().getAddress().getHostAddress()));
			} catch (Exception e) {
				e.printStackTrace();
				code = 500;
				body = "error: " + e;
			}
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void serveFile(HttpExchange ex, Files files, String name) throws IOException {
		byte[] data;
		try {
			data = files.file(name);
		} catch (Exception e) {
			data = null;
		}
		int code = 200;
		int from = 0;
		int to = data == null ? 0 : data.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (data == null) {
			code = 404;
			data = new byte[0];
		} else if (range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-", -1);
			from = Integer.parseInt(ends[0].trim());
			if (!ends[1].trim().isEmpty()) {
				to = Math.min(to, Integer.parseInt(ends[1].trim()));
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(code, Math.max(0, to - from + 1));
		OutputStream os = ex.getResponseBody();
		os.write(data, from, Math.max(0, to - from + 1));
		os.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
