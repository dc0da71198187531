package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (every host the app names resolves here through stubs/hosts).
 * HTTP on 127.0.0.1:80 and HTTPS on :443 share one handler that routes by the path's last
 * segment(s), whatever the host. State is a set of tables of rows (maps) filled from
 * the seed folder's *.tsv files, one per area ("table TAB key=value TAB ..."); each area class registers its routes and answers
 * from that state. Paths under sec/ and msg/ need the token issued at login.
 * Usage: java stubserver.StubServer keystore [seed-folder]
 */
public class StubServer {

	/** One area's answer to one request: a Map/List (sent as JSON), a String (plain text) or byte[]. */
	public interface Route {
		Object on(Req r) throws Exception;
	}

	/** An uploaded multipart file. */
	public static class Part {
		public String name, filename, type;
		public byte[] data;
	}

	/** A parsed request: query and form/multipart fields in p, uploaded files in files. */
	public static class Req {
		public String method, path;
		public final Map<String, String> p = new LinkedHashMap<>();
		public final Map<String, Part> files = new LinkedHashMap<>();

		public String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** The doctor whose token the request carries, or null. */
		public Map<String, Object> user() {
			String id = TOKENS.get(get("token"));
			return id == null ? null : find("doctor", "id", id);
		}
	}

	static final Map<String, Route> ROUTES = new HashMap<>();
	static final Map<String, List<Map<String, Object>>> DB = new LinkedHashMap<>();
	static final Map<String, String> TOKENS = new HashMap<>();
	static final Map<String, Part> FILES = new HashMap<>();
	static final Random RANDOM = new Random();
	static File seed;

	public static void main(String[] args) throws Exception {
		seed = new File(args.length > 1 ? args[1] : "stubs/server/seed");
		load();
		// areas: one line each
		Accounts.register();
		Points.register();
		Profile.register();
		Materials.register();
		Patients.register();
		ServerChat.register();
		News.register();
		Archive.register();
		Courses.register();
		Chat.register();

		HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), Integer.getInteger("stub.http", 80)), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), Integer.getInteger("stub.https", 443)), 50);
		char[] pass = "stubpass".toCharArray();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(KeyStore.getInstance(new File(args[0]), pass), pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stub server ready: " + ROUTES.size() + " routes, seed " + seed);
	}

	/** Adds a route for a path suffix such as "login.json" or "sec/verification.json". */
	public static void route(String suffix, Route r) {
		if (ROUTES.put(suffix, r) != null) System.err.println("[stub] route registered twice: " + suffix);
	}

	static void handle(HttpExchange ex) {
		Object out;
		int status = 200;
		Req r = new Req();
		try {
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			parse(r, ex);
			synchronized (DB) {
				out = dispatch(r);
			}
			if (out == null) {
				status = 404;
				out = fail("404", "接口不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = fail("500", "服务器错误");
		}
		System.out.println("[stub] " + r.method + " " + ex.getRequestHeaders().getFirst("Host") + r.path + " " + r.p.keySet()
				+ " -> " + (out instanceof Map ? ((Map<?, ?>) out).get("returnCode") + " " + ((Map<?, ?>) out).get("returnMsg") : status));
		try {
			byte[] body;
			String type;
			if (out instanceof byte[]) {
				body = (byte[]) out;
				type = contentType(r.path);
			} else if (out instanceof String) {
				body = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=UTF-8";
			} else {
				body = json(out).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static String contentType(String path) {
		String t = java.net.URLConnection.guessContentTypeFromName(path);
		return t == null ? "application/octet-stream" : t;
	}

	static Object dispatch(Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/stub/")) return admin(r, path.substring(6));
		String[] seg = path.replaceAll("^/+", "").split("/");
		// the longest matching suffix answers; a route that returns null passes to a shorter one
		for (int k = seg.length; k > 0; k--) {
			Route route = ROUTES.get(String.join("/", Arrays.copyOfRange(seg, seg.length - k, seg.length)));
			if (route == null) continue;
			if ((path.contains("/sec/") || path.contains("/msg/")) && r.user() == null) return fail("2", "登录已失效，请重新登录");
			Object out = route.on(r);
			if (out != null) return out;
		}
		return null;
	}

	/** Hooks for tests and the launcher: outbox (latest SMS code), put (upsert a row), reset, files. */
	static Object admin(Req r, String what) throws Exception {
		if (what.equals("outbox")) {
			Map<String, Object> sms = find("sms", "phone", r.get("phone"));
			return sms == null ? null : str(sms, "code");
		}
		if (what.equals("put")) {
			String t = r.get("_table"), key = r.get("_key");
			Map<String, Object> row = key.isEmpty() ? null : find(t, key, r.get(key));
			if (row == null) row = insert(t, new LinkedHashMap<>());
			for (Map.Entry<String, String> e : r.p.entrySet())
				if (!e.getKey().startsWith("_")) row.put(e.getKey(), e.getValue());
			return row;
		}
		if (what.equals("reset")) {
			load();
			return ok();
		}
		if (what.startsWith("files/qr_")) return Patients.qrCard(what.substring(9).replaceAll("\\.png$", ""));
		if (what.startsWith("files/")) {
			Part f = FILES.get(what.substring(6));
			return f == null ? null : f.data;
		}
		return null;
	}

	/** (Re)fills the state from the seed file and forgets tokens and uploads. */
	static void load() throws Exception {
		synchronized (DB) {
			DB.clear();
			TOKENS.clear();
			FILES.clear();
			File[] seeded = new File(seed, "files").listFiles();
			for (File f : seeded == null ? new File[0] : seeded) { // seeded images, served like uploads
				Part p = new Part();
				p.name = p.filename = f.getName();
				p.data = Files.readAllBytes(f.toPath());
				FILES.put(f.getName(), p);
			}
			File[] files = seed.listFiles((d, n) -> n.endsWith(".tsv"));
			Arrays.sort(files);
			List<String> lines = new ArrayList<>();
			for (File f : files) lines.addAll(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
			for (String line : lines) {
				if (line.trim().isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\t");
				Map<String, Object> row = new LinkedHashMap<>();
				for (int i = 1; i < f.length; i++) {
					int eq = f[i].indexOf('=');
					row.put(f[i].substring(0, eq), f[i].substring(eq + 1));
				}
				table(f[0]).add(row);
			}
		}
	}

	// ---- request parsing ----

	static void parse(Req r, HttpExchange ex) throws Exception {
		form(r.p, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		else form(r.p, new String(body, StandardCharsets.UTF_8));
	}

	static void form(Map<String, String> p, String s) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static void multipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2; // past CRLF (or the closing "--")
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				Part f = new Part();
				f.name = name;
				f.filename = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				f.type = headers.matches("(?si).*content-type:.*") ? headers.replaceAll("(?si).*content-type:\\s*([^\\r\\n]+).*", "$1") : null;
				f.data = data;
				r.files.put(name, f);
			} else {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Keeps an uploaded file and returns the URL it is served back at. */
	public static String store(Part f) {
		String name = (FILES.size() + 1) + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
		FILES.put(name, f);
		return "http://app.example/stub/files/" + name;
	}

	// ---- state ----

	public static List<Map<String, Object>> table(String t) {
		return DB.computeIfAbsent(t, k -> new ArrayList<>());
	}

	/** The first row of table t whose field k equals v, or null. */
	public static Map<String, Object> find(String t, String k, Object v) {
		for (Map<String, Object> row : table(t))
			if (String.valueOf(v).equals(String.valueOf(row.get(k)))) return row;
		return null;
	}

	/** The rows of table t whose field k equals v. */
	public static List<Map<String, Object>> where(String t, String k, Object v) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(t))
			if (String.valueOf(v).equals(String.valueOf(row.get(k)))) out.add(row);
		return out;
	}

	/** Adds a row to table t, giving it the next free numeric id when it has none. */
	public static Map<String, Object> insert(String t, Map<String, Object> row) {
		if (!row.containsKey("id")) {
			long max = 0;
			for (Map<String, Object> x : table(t))
				try { max = Math.max(max, Long.parseLong(str(x, "id"))); } catch (NumberFormatException e) { }
			row.put("id", String.valueOf(max + 1));
		}
		table(t).add(row);
		return row;
	}

	/** The value of the only row of the "setting" table for key k. */
	public static String setting(String k) {
		return table("setting").isEmpty() ? "" : str(table("setting").get(0), k);
	}

	public static String str(Map<String, Object> row, String k) {
		Object v = row.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	public static String issueToken(Map<String, Object> doctor) {
		String t = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(t, str(doctor, "id"));
		return t;
	}

	public static void revokeTokens(Map<String, Object> doctor) {
		TOKENS.values().removeIf(id -> id.equals(str(doctor, "id")));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- responses ----

	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** returnCode "0" plus the given fields. */
	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("returnCode", "0", "returnMsg", "成功");
		m.putAll(obj(kv));
		return m;
	}

	public static Map<String, Object> fail(String code, String msg) {
		return obj("returnCode", code, "returnMsg", msg);
	}

	/** A copy of row holding only keys (all keys but those starting with "-" when keys start so). */
	public static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (keys.length > 0 && keys[0].startsWith("-")) {
			m.putAll(row);
			for (String k : keys) m.remove(k.substring(1));
		} else {
			for (String k : keys) m.put(k, row.containsKey(k) ? row.get(k) : "");
		}
		return m;
	}

	public static List<Map<String, Object>> pickAll(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : rows) out.add(pick(row, keys));
		return out;
	}

	public static String json(Object o) {
		if (o == null) return "null";
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object x : (Collection<?>) o) sb.append(sb.length() == 0 ? "[" : ",").append(json(x));
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		sb.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	public static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
		return sb.toString();
	}
}
