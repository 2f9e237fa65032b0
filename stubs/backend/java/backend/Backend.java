/*
 * Stand-in for the app's backend (www.backend.example and service-host.example, which can't be
 * reached here): a small HTTP server on 127.0.0.1:80 that answers the app's form-encoded POSTs
 * with JSON computed from stubs/backend/data.json, serves the placeholder images in
 * stubs/backend/img, and records every log the app posts. stubs/hosts points both host names at
 * 127.0.0.1 (-Djdk.net.hosts.file).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

	private static final Path DIR = Paths.get("stubs", "backend");

	private static HttpServer server = null;
	private static JSONObject data = null;
	private static int requiredVersion = 0;
	private static boolean maintenance = false;
	private static volatile CountDownLatch held = new CountDownLatch(0);
	private static final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** Starts the server once; later calls only put the start settings back and clear the logs. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", Backend::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		JSONObject start = data.getJSONObject("start");
		requiredVersion = start.getInt("version");
		maintenance = start.getInt("maintenance") == 1;
		logs.clear();
		release();
	}

	/** Takes the backend off the network, as when it can't be reached; start() brings it back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void setMaintenance(boolean on) {
		maintenance = on;
	}

	public static void setRequiredVersion(int version) {
		requiredVersion = version;
	}

	/** Keeps every list answer back until release(), as a slow network would. */
	public static void hold() {
		held = new CountDownLatch(1);
	}

	public static void release() {
		held.countDown();
	}

	/** The fields of every post to the named log (visit, listClickLog, adClickLog, GcmInsert), oldest first. */
	public static List<Map<String, String>> logged(String name) {
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		synchronized (logs) {
			for (Map<String, String> log : logs) {
				if (name.equals(log.get("log"))) {
					res.add(log);
				}
			}
		}
		return res;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			if (path.startsWith("/img/")) {
				Path file = DIR.resolve("img").resolve(Paths.get(path).getFileName().toString());
				if (!Files.isRegularFile(file)) {
					throw new IllegalArgumentException("no image " + path);
				}
				body = Files.readAllBytes(file);
				type = "image/png";
			} else {
				Map<String, String> p = params(ex);
				JSONObject res;
				switch (path) {
					case "/api/kasple/app/Cstart.jsp": res = cstart(p); break;
					case "/api/kasple/app/1700/Clist.jsp": res = clist(p); break;
					case "/api/kasple/app/Search.jsp": res = search(p); break;
					case "/api/kasple/log/visit/visit.jsp":
					case "/api/kasple/log/list/listClickLog.jsp":
					case "/api/kasple/log/ad/adClickLog.jsp":
					case "/api/kasple/gcm/GcmInsert.jsp": res = record(path, p); break;
					default: throw new IllegalArgumentException("unknown path " + path);
				}
				body = res.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 400;
			body = ("{\"result\":0,\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query and the form body, decoded as UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(buf);
		}
		String query = ex.getRequestURI().getRawQuery();
		String all = (query == null ? "" : query) + "&" + buf.toString(StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : all.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static int number(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(key + " is not a number: " + p.get(key));
		}
	}

	private static JSONObject cstart(Map<String, String> p) throws Exception {
		int ver = number(p, "ver");
		JSONObject start = data.getJSONObject("start");
		return new JSONObject()
				.put("result", maintenance ? 0 : 1)
				.put("update", ver < requiredVersion ? 1 : 0)
				.put("imSeq", start.getInt("imSeq"))
				.put("msg", start.getString("msg"))
				.put("review", start.getInt("review"))
				.put("im", start.getJSONArray("im"));
	}

	private static List<JSONObject> channels() throws Exception {
		JSONArray arr = data.getJSONArray("channels");
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (int i = 0; i < arr.length(); i++) {
			res.add(arr.getJSONObject(i));
		}
		return res;
	}

	/** recom=1, anew=1 or rank=1 give that whole list; otherwise cate and cp give one page of a category. */
	private static JSONObject clist(Map<String, String> p) throws Exception {
		held.await();
		List<JSONObject> list = new ArrayList<JSONObject>();
		String adKey;
		boolean rank = "1".equals(p.get("rank"));
		if ("1".equals(p.get("recom")) || "1".equals(p.get("anew"))) {
			String flag = "1".equals(p.get("recom")) ? "rc" : "an";
			for (JSONObject c : channels()) {
				if (c.getInt(flag) == 1) {
					list.add(c);
				}
			}
			adKey = flag.equals("rc") ? "0" : "1000";
		} else if (rank) {
			for (JSONObject c : channels()) {
				if (c.getInt("isE") == 0) {
					list.add(c);
				}
			}
			list.sort((a, b) -> b.optInt("fwr") - a.optInt("fwr"));
			adKey = "2000";
		} else {
			int cate = number(p, "cate");
			int page = number(p, "cp");
			if (page < 1) {
				throw new IllegalArgumentException("cp must be 1 or more: " + page);
			}
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject c : channels()) {
				if (c.getInt("ct") == cate) {
					all.add(c);
				}
			}
			int size = data.getInt("pageSize");
			int from = Math.min((page - 1) * size, all.size());
			list = all.subList(from, Math.min(from + size, all.size()));
			adKey = String.valueOf(cate);
		}
		JSONArray aplist = new JSONArray();
		for (JSONObject c : list) {
			aplist.put(new JSONObject(c.toString()).put("fw", rank ? 1 : 0));
		}
		JSONObject res = new JSONObject().put("result", 1).put("aplist", aplist);
		JSONObject ads = data.getJSONObject("ads");
		if (ads.has(adKey)) {
			res.put("ad", ads.getJSONObject(adKey));
		}
		return res;
	}

	private static JSONObject search(Map<String, String> p) throws Exception {
		String term = p.get("search");
		if (term == null) {
			throw new IllegalArgumentException("no search term");
		}
		JSONArray aplist = new JSONArray();
		for (JSONObject c : channels()) {
			if (c.getString("nm").contains(term) || c.getString("id").contains(term)) {
				aplist.put(new JSONObject(c.toString()).put("fw", 0));
			}
		}
		return new JSONObject().put("result", 1).put("aplist", aplist);
	}

	private static JSONObject record(String path, Map<String, String> p) throws Exception {
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".jsp", "");
		Map<String, String> log = new HashMap<String, String>(p);
		log.put("log", name);
		System.out.println("[backend] " + name + " " + p);
		logs.add(log);
		return new JSONObject().put("result", 1);
	}
}
