// A stand-in for the ad server (the real one can't be had), used by the tests and the example:
// plain HTTP on 127.0.0.1, answering from the data files in adserver/ on the class path.
package com.zaldenia.playads.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServer {

	public static class Request {
		public final String method, path, query;
		public final Map<String, String> headers;
		public final String body;

		Request(HttpExchange ex) throws IOException {
			Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
				map.put(e.getKey(), String.join(",", e.getValue()));
			}
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = ex.getRequestURI().getRawQuery();
			headers = Collections.unmodifiableMap(map);
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		}

		public String header(String name) {
			return headers.get(name);
		}

		public String param(String name) {
			return params(query).get(name);
		}
	}

	static {
		System.setProperty("java.awt.headless", "true");
	}

	private static final Pattern IMAGE = Pattern.compile("/images/(.+)-([0-9A-Fa-f]{6})-(\\d{1,4})x(\\d{1,4})\\.png");
	private static final Pattern VIDEO = Pattern.compile("/videos/([^/]+)\\.mp4");
	private static final String OK = "{\"status\":\"ok\"}";

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(8, r -> {
		Thread t = new Thread(r, "AdServer");
		t.setDaemon(true);
		return t;
	});
	private final JSONObject promotions;
	private volatile String settings = resource("settings.json");
	private final List<Request> requests = new ArrayList<Request>();
	private final Map<String, Integer> failures = new ConcurrentHashMap<String, Integer>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Object holdLock = new Object();
	private boolean holding;

	public static AdServer start() {
		return new AdServer();
	}

	private AdServer() {
		try {
			promotions = new JSONObject(resource("promotions.json"));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
		server.setExecutor(executor);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		hold(false);
		server.stop(0);
		executor.shutdownNow();
	}

	public List<Request> getRequests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	public List<Request> requests(String path) {
		return getRequests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
	}

	public void clearRequests() {
		synchronized (requests) {
			requests.clear();
		}
	}

	public void setSettings(String json) {
		settings = json;
	}

	/** Answers every later request to path with status and an error body; 0 clears it. */
	public void failWith(String path, int status) {
		failures.put(path, status);
	}

	/** While on, /promotions requests wait (each at most 30 s). */
	public void hold(boolean on) {
		synchronized (holdLock) {
			holding = on;
			holdLock.notifyAll();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Request req = new Request(ex);
		synchronized (requests) {
			requests.add(req);
		}
		String path = req.path, base = getBaseUrl();
		if (path.equals("/promotions")) {
			waitWhileHeld();
		}
		int fail = failures.getOrDefault(path, 0);
		boolean get = req.method.equals("GET"), post = req.method.equals("POST");
		Matcher img = IMAGE.matcher(path), vid = VIDEO.matcher(path);
		if (fail != 0) {
			json(ex, fail, error("failing with " + fail));
		} else if (get && path.equals("/settings")) {
			String text = settings.replace("{base}", base);
			String sum = String.format("%040x", new BigInteger(1, sha1(text))), etag = "\"" + sum + "\"";
			ex.getResponseHeaders().set("ETag", etag);
			ex.getResponseHeaders().set("X-HitFox-Checksum", sum);
			if (etag.equals(req.header("If-None-Match")) || sum.equals(req.header("X-HitFox-Checksum-Match"))) {
				ex.sendResponseHeaders(304, -1);
			} else {
				json(ex, 200, text);
			}
		} else if (get && path.equals("/promotions")) {
			String format = req.param("ad_format");
			JSONArray list = format == null ? null : promotions.optJSONArray(format);
			String token = UUID.randomUUID().toString();
			boolean preload = "1".equals(req.param("preload"));
			if (list == null) {
				json(ex, 404, error("unknown ad_format"));
			} else {
				if (preload) {
					tokens.add(token);
				}
				json(ex, 200, "{" + (preload ? "\"confirmation_token\": \"" + token + "\", " : "")
						+ "\"promotions\": " + list.toString().replace("{base}", base) + "}");
			}
		} else if (post && path.equals("/promotions/confirm")) {
			String token = params(req.body).get("confirmation_token");
			boolean known = token != null && tokens.remove(token);
			json(ex, known ? 200 : 422, known ? OK : error("unknown confirmation_token"));
		} else if (post && (path.equals("/users/installed_apps") || path.equals("/user_games/installed"))) {
			boolean object = req.body.trim().startsWith("{");
			json(ex, object ? 200 : 400, object ? OK : error("body is not a JSON object"));
		} else if (get && img.matches() && size(img.group(3)) && size(img.group(4))) {
			send(ex, 200, "image/png", png(Integer.parseInt(img.group(2), 16),
					Integer.parseInt(img.group(3)), Integer.parseInt(img.group(4))));
		} else if (get && vid.matches()) {
			send(ex, 200, "video/mp4", video(vid.group(1)));
		} else {
			json(ex, 404, error("not found"));
		}
	}

	private void waitWhileHeld() {
		synchronized (holdLock) {
			long end = System.currentTimeMillis() + 30000, left;
			try {
				while (holding && (left = end - System.currentTimeMillis()) > 0) {
					holdLock.wait(left);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static void json(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static String error(String message) {
		return "{\"error\":\"" + message + "\"}";
	}

	private static boolean size(String s) {
		return Integer.parseInt(s) > 0 && Integer.parseInt(s) <= 2048;
	}

	private static byte[] png(int rgb, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[w * h];
		Arrays.fill(px, rgb);
		img.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 4096 bytes: an MP4 "ftyp" box, then filler derived from the name. */
	private static byte[] video(String name) {
		byte[] out = new byte[4096], seed = sha1(name);
		byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
		System.arraycopy(head, 0, out, 0, head.length);
		for (int i = head.length; i < out.length; i++) {
			out[i] = (byte) (seed[i % seed.length] ^ i);
		}
		return out;
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	private static byte[] sha1(String text) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String resource(String name) {
		try (InputStream in = AdServer.class.getResourceAsStream("/adserver/" + name)) {
			return new String(Objects.requireNonNull(in, "/adserver/" + name).readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
