/*
 * Stand-in for the app's HTTP servers, which can't be had: the ONE local HTTP server (JDK com.sun.net.httpserver)
 * that every run and test starts. It listens on 127.0.0.1 on the ports the app's URLs name (stubs/hosts maps the
 * named hosts here; a setting points each fixed IP here) and answers each path the app calls from the request and a
 * small data set in stubs/data, with no fixed answers. Each area adds its paths in register():
 *   - the incident report server of com.ex.customerReport, port 8080 (ReportServer);
 *   - the app's own API and file servers ({real_server2}/api, {real_server}/xml, the update zips): AppServer;
 *   - each area of the app: MainServer, InfoServer, EventServer (with PushServer), MapServer, OneClickServer,
 *     ForecastServer, BroadcastServer, TvServer.
 * Hosts that share a port and a path are told apart by the request's Host header (route with a host).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StandInServer {
	private static final Map<Integer, HttpServer> SERVERS = new TreeMap<>();
	/** Per port and path, the handlers of each host ("" for any host): query parameter, its value, handler. */
	private static final Map<String, Map<String, List<Object[]>>> BY_HOST = new TreeMap<>();
	/** The paths whose answers wait (hold). */
	private static final Map<String, CountDownLatch> HELD = new ConcurrentHashMap<>();
	/** The paths whose requests are dropped unanswered (drop). */
	private static final Map<String, CountDownLatch> DROPPED = new ConcurrentHashMap<>();

	private StandInServer() {
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (!SERVERS.isEmpty()) {
			return;
		}
		ReportServer.register();
		AppServer.register();
		ForecastServer.register();
		TvServer.register();
		EventServer.register();
		MapServer.register();
		OneClickServer.register();
		InfoServer.register();
		MainServer.register();
		BroadcastServer.register();
		for (HttpServer server : SERVERS.values()) {
			server.start();
		}
	}

	/** Adds a path on a port, opening the port on first use. */
	static void route(int port, String path, HttpHandler handler) {
		HttpServer server = SERVERS.get(port);
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (IOException e) {
				throw new UncheckedIOException("port " + port, e);
			}
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-" + port);
				t.setDaemon(true);
				return t;
			}));
			SERVERS.put(port, server);
		}
		server.createContext(path, ex -> {
			CountDownLatch dropped = DROPPED.get(path);
			if (dropped != null && dropped.getCount() > 0) {
				ex.close();
				return;
			}
			CountDownLatch held = HELD.get(path);
			if (held != null) {
				try {
					held.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				HELD.remove(path, held);
			}
			handler.handle(ex);
		});
	}

	/** Holds the answers to a path, as a slow network would, until the latch returned is counted down. */
	public static CountDownLatch hold(String path) {
		CountDownLatch latch = new CountDownLatch(1);
		HELD.put(path, latch);
		return latch;
	}

	/**
	 * Closes the connections of the requests to a path without an answer, as a failing network would, until the
	 * latch returned is counted down.
	 */
	public static CountDownLatch drop(String path) {
		CountDownLatch latch = new CountDownLatch(1);
		DROPPED.put(path, latch);
		return latch;
	}

	/** Adds a path of one host on a port; the other hosts that share the port and path get their own handlers. */
	static void route(int port, String host, String path, HttpHandler handler) {
		route(port, host, path, null, null, handler);
	}

	/**
	 * Adds a path of one host on a port for the requests whose query parameter param has the given value (param null:
	 * any request); areas that share a host and a path (oneclick.do's op and typeCd) each add their own values.
	 */
	static void route(int port, String host, String path, String param, String value, HttpHandler handler) {
		Map<String, List<Object[]>> hosts = BY_HOST.get(port + path);
		if (hosts == null) {
			Map<String, List<Object[]>> byHost = new TreeMap<>();
			BY_HOST.put(port + path, byHost);
			hosts = byHost;
			route(port, path, ex -> {
				String name = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
				Map<String, String> query = new LinkedHashMap<>();
				parse(ex.getRequestURI().getRawQuery(), query);
				for (Object[] h : byHost.getOrDefault(name, byHost.getOrDefault("", List.of()))) {
					if (h[0] == null || h[1].equals(query.get(h[0]))) {
						((HttpHandler) h[2]).handle(ex);
						return;
					}
				}
				send(ex, 404, "text/plain", "no " + path + " on " + name);
			});
		}
		hosts.computeIfAbsent(host, h -> new ArrayList<>()).add(new Object[] { param, value, handler });
	}

	static byte[] body(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	/** The query's parameters and, for a form post, the body's; a name without "=" has the value "". */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(ex), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A placeholder image of one colour (0xRRGGBB) in a format ImageIO writes ("png", "jpg"). */
	static byte[] image(int width, int height, int rgb, String format) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, format, bytes);
		return bytes.toByteArray();
	}

	/** A placeholder MP4: a file type box, then a free box holding the name, so that each video is told apart. */
	static byte[] mp4(String name) throws IOException {
		byte[] text = name.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(16);
		out.writeBytes("ftypisom");
		out.writeInt(0x200);
		out.writeInt(8 + text.length);
		out.writeBytes("free");
		out.write(text);
		return bytes.toByteArray();
	}

	/** Sends text as the app's servers do for what the app decrypts: AES/CBC/PKCS5 under seed.ini's key and IV, as hex. */
	static void sendEncrypted(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "text/plain", encrypt(text));
	}

	static String encrypt(String text) {
		try {
			Properties seed = new Properties();
			try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/seed.ini"))) {
				seed.load(in);
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(seed.getProperty("keySpec")), "AES"),
					new IvParameterSpec(Base64.getDecoder().decode(seed.getProperty("ivByte"))));
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads a data set file of stubs/data: "@name" starts a table (or, repeated, adds rows to it), its next line names
	 * the columns, the lines after it are rows; fields are tab-separated; "#" lines are comments.
	 */
	static Map<String, List<Map<String, String>>> load(String file) {
		Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
		try {
			List<Map<String, String>> rows = null;
			String[] columns = null;
			for (String line : Files.readAllLines(Paths.get("stubs/data", file), StandardCharsets.UTF_8)) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("@")) {
					rows = tables.computeIfAbsent(line.substring(1).trim(), name -> new ArrayList<>());
					columns = null;
				} else if (columns == null) {
					columns = line.split("\t");
				} else {
					String[] fields = line.split("\t", -1);
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < columns.length; i++) {
						row.put(columns[i], i < fields.length ? fields[i] : "");
					}
					rows.add(row);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return tables;
	}
}
