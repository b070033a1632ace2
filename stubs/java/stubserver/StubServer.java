/*
 * Stand-in for the app's outside servers (the *.example hosts and the fixed addresses of Constants):
 * one small working server on the JDK's HttpServer. It keeps its data in memory, seeded from the
 * JSON files in stubs/data (each a map of table name to rows), and serves the endpoints the app
 * calls; each part of the app has its own class here (see MODULES) that registers its routes.
 * Start it alone: see README.md. Tests call ensureStarted().
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class StubServer {

	/** The ports the app's URLs name. */
	public static final int[] PORTS = {80, 88, 8080, 8088};
	/** The parts of the app, each a class of this package with a static register(); missing ones are skipped. */
	static final String[] MODULES = {"Core", "Repair", "Water", "Supervision", "Dormitory", "NewStudents",
			"CampusCard", "WorkEvaluation", "MainScreen", "Canteen", "CanteenManage", "Electricity"};

	/** Answers one request: a String is sent as it is, a JsonElement as JSON, null as 404. */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	public static class Request {
		public String method, host, path, body = "";
		public byte[] raw = new byte[0];
		public final Map<String, String> query = new LinkedHashMap<String, String>();
		public final Map<String, String> vars = new LinkedHashMap<String, String>();
		private String parsed;
		private JsonObject json;

		/** A path variable, else a query or form parameter, else a key of a JSON body; "" when absent. */
		public String p(String name) {
			if (vars.containsKey(name)) return vars.get(name);
			if (query.containsKey(name)) return query.get(name);
			JsonObject o = json();
			if (o != null && o.has(name) && !o.get(name).isJsonNull())
				return o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : o.get(name).toString();
			return "";
		}

		/** The file parts (those with a filename=) of a multipart body. */
		public List<byte[]> files() {
			List<byte[]> out = new ArrayList<byte[]>();
			String text = new String(raw, StandardCharsets.ISO_8859_1);
			int eol = text.indexOf("\r\n");
			if (!text.startsWith("--") || eol < 0) return out;
			String boundary = "\r\n" + text.substring(0, eol);
			for (String part : ("\r\n" + text).split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
				out.add(part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
			return out;
		}

		/** The body as a JSON object, or null; parsed once for the body it was parsed from. */
		public JsonObject json() {
			if (parsed != body) {
				parsed = body;
				try {
					JsonElement e = JsonParser.parseString(body);
					json = e.isJsonObject() ? e.getAsJsonObject() : null;
				} catch (Exception e) {
					json = null;
				}
			}
			return json;
		}
	}

	private static StubServer running;
	private final List<Object[]> routes = new ArrayList<Object[]>();
	private final Map<String, JsonArray> tables = new TreeMap<String, JsonArray>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** Uploaded avatars by MID. */
	public final Map<String, byte[]> avatars = new TreeMap<String, byte[]>();

	public static void main(String[] args) throws Exception {
		if (ensureStarted() == null) System.out.println("The stub server is already up.");
		else System.out.println("Stub server on " + address() + " ports " + Arrays.toString(PORTS));
	}

	public static String address() {
		return System.getProperty("stubs.address", "127.0.0.1");
	}

	/** Starts the server once in this JVM; returns it, or null when another process already serves the ports. */
	public static synchronized StubServer ensureStarted() throws Exception {
		if (running != null) return running;
		StubServer s = new StubServer();
		s.reset();
		for (String m : MODULES) {
			try {
				Class.forName("stubserver." + m).getMethod("register", StubServer.class).invoke(null, s);
			} catch (ClassNotFoundException e) {
				// this part of the app has no routes yet
			}
		}
		try {
			for (int port : PORTS) {
				HttpServer h = HttpServer.create(new InetSocketAddress(address(), port), 50);
				h.createContext("/", s::serve);
				h.setExecutor(Executors.newCachedThreadPool());
				h.start();
				s.servers.add(h);
			}
		} catch (BindException e) {
			for (HttpServer h : s.servers) h.stop(0);
			return null;
		}
		return running = s;
	}

	/** The running server in this JVM (or null). */
	public static StubServer get() {
		return running;
	}

	/** Loads the seed data again, dropping what was saved. */
	public synchronized void reset() throws IOException {
		tables.clear();
		avatars.clear();
		File[] files = new File(System.getProperty("stubs.data", "stubs/data")).listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".json")) continue;
			JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) table(e.getKey()).addAll(e.getValue().getAsJsonArray());
		}
	}

	/** A table of the in-memory data (created empty when new). Lock on it while changing it. */
	public synchronized JsonArray table(String name) {
		JsonArray t = tables.get(name);
		if (t == null) tables.put(name, t = new JsonArray());
		return t;
	}

	/** The first row of a table whose key holds the value, or null. */
	public JsonObject find(String table, String key, String value) {
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
		}
		return null;
	}

	/** The rows of a table whose key holds the value. */
	public JsonArray filter(String table, String key, String value) {
		JsonArray a = new JsonArray();
		for (JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) a.add(o);
		}
		return a;
	}

	/** One more than the largest number under the key in a table (1 for an empty table). */
	long nextId(String table, String key) {
		long max = 0;
		for (JsonElement e : table(table)) max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
		return max + 1;
	}

	/** A key's value as text; "" when the row or the key is missing or null. */
	static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The time now as the stubs store it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The rows of an array as a list. */
	static List<JsonObject> objects(JsonArray rows) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : rows) l.add(e.getAsJsonObject());
		return l;
	}

	/** A list of rows as an array. */
	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) a.add(o);
		return a;
	}

	/** Page p (from 1) of the rows, size rows a page. */
	static JsonArray page(JsonArray rows, String p, int size) {
		int n = Integer.parseInt(p);
		JsonArray out = new JsonArray();
		for (int i = (n - 1) * size; i < Math.min(rows.size(), n * size); i++) out.add(rows.get(i));
		return out;
	}

	/** {data: d}. */
	static JsonObject data(JsonElement d) {
		JsonObject o = new JsonObject();
		o.add("data", d);
		return o;
	}

	/** {errcode: "0"}: done. */
	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", "0");
		return o;
	}

	/** {errcode: "1"}: not done. */
	static JsonObject error() {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", "1");
		return o;
	}

	/** Registers a route for GET and POST; the pattern is a path whose {name} segments are variables. */
	public void on(String pattern, Handler h) {
		routes.add(new Object[]{pattern.split("/"), h});
	}

	private void serve(HttpExchange x) throws IOException {
		Request r = new Request();
		try {
			r.method = x.getRequestMethod();
			r.host = x.getRequestHeaders().getFirst("Host");
			r.path = x.getRequestURI().getRawPath();
			parse(x.getRequestURI().getRawQuery(), r.query);
			r.raw = readAll(x.getRequestBody());
			r.body = new String(r.raw, StandardCharsets.UTF_8);
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.query);
			Object out = null;
			String[] segs = r.path.split("/");
			for (Object[] route : routes) {
				String[] pat = (String[]) route[0];
				if (!match(pat, segs, r)) continue;
				synchronized (this) {
					out = ((Handler) route[1]).handle(r);
				}
				break;
			}
			if (out == null) send(x, 404, "text/plain", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
			else if (out instanceof byte[]) send(x, 200, "image/png", (byte[]) out);
			else if (out instanceof JsonElement) send(x, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			else send(x, 200, "text/plain; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static boolean match(String[] pat, String[] segs, Request r) throws IOException {
		if (pat.length != segs.length) return false;
		Map<String, String> vars = new LinkedHashMap<String, String>();
		for (int i = 0; i < pat.length; i++) {
			String seg = URLDecoder.decode(segs[i].replace("+", "%2B"), "UTF-8");
			if (pat[i].startsWith("{") && pat[i].endsWith("}")) vars.put(pat[i].substring(1, pat[i].length() - 1), seg);
			else if (!pat[i].equalsIgnoreCase(seg)) return false;
		}
		r.vars.clear();
		r.vars.putAll(vars);
		return true;
	}

	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) into.put(URLDecoder.decode(pair, "UTF-8"), "");
			else into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Connection", "close"); // a new connection a request: no reuse of one the app left idle
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream o = x.getResponseBody();
		o.write(body);
		o.close();
	}
}
