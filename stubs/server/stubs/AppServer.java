/*
 * Stand-in for the app's own servers, which can't be had: the JSON API {real_server2}/api/*.do (app.highway.example)
 * and the file server {real_server}/xml (xml.highway.example), on port 80. This file holds the shared part: the
 * version check /api/version.do (app, sqlite and map data versions from the data set stubs/data/roads.tsv) and the
 * update zips it announces, built when they are requested: sqlite.zip holds vallevel_data.sqlite, the bytes of the
 * app's own asset src/main/assets/vallevel_data.jet; map.zip holds the map images, the placeholders of res/drawable.
 * Encrypted answers go through StandInServer.sendEncrypted (seed.ini's key). Each area adds its own paths.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppServer {
	static final int PORT = 80;
	/** The hosts of R.string.real_server2 and R.string.real_server. */
	static final String API = "app.highway.example";
	static final String XML = "xml.highway.example";

	/** The shared data set: roads, links, cameras, rest areas, cities, and the published versions. */
	static final Map<String, List<Map<String, String>>> DATA = StandInServer.load("roads.tsv");
	/** Published versions by name (app, sqlite, map): ver and the zip file that holds the data. */
	private static final Map<String, String[]> VERSIONS = new ConcurrentHashMap<>();

	static {
		for (Map<String, String> row : DATA.get("version")) {
			VERSIONS.put(row.get("name"), new String[] { row.get("ver"), row.get("file") });
		}
	}

	private AppServer() {
	}

	static void register() {
		StandInServer.route(PORT, API, "/api/version.do", AppServer::version);
		StandInServer.route(PORT, API, "/files/", AppServer::file);
	}

	/** Publishes a new release of app, sqlite or map data, as the server's operators do; file is the zip to name. */
	public static void publish(String name, String ver, String file) {
		VERSIONS.put(name, new String[] { ver, file });
	}

	private static void version(HttpExchange ex) throws IOException {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/";
		String app = VERSIONS.get("app")[0];
		StringBuilder json = new StringBuilder("{\"resultCode\":\"0\",\"resultMsg\":\"\",\"searchResult\":[{\"appVer\":[{")
				.append("\"aVer\":\"").append(app).append("\",\"tVer\":\"").append(app).append("\",\"nVer\":\"")
				.append(app).append("\"}]");
		for (String name : new String[] { "sqlite", "map" }) {
			String[] v = VERSIONS.get(name);
			json.append(",\"").append(name).append("Ver\":[{\"url\":\"").append(base).append(v[1])
					.append("\",\"ver\":\"").append(v[0]).append("\",\"name\":\"").append(name).append("\"}]");
		}
		StandInServer.sendEncrypted(ex, json.append("}]}").toString());
	}

	/** An update zip of the data set's download table, built from its source files; an unknown one is a 404. */
	private static void file(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring("/files/".length());
		if (DATA.get("download").stream().noneMatch(r -> r.get("file").equals(file))) {
			StandInServer.send(ex, 404, "text/plain", "no file " + file);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map<String, String> row : DATA.get("download")) {
				if (row.get("file").equals(file)) {
					zip.putNextEntry(new ZipEntry(row.get("entry")));
					zip.write(Files.readAllBytes(Paths.get(row.get("source"))));
					zip.closeEntry();
				}
			}
		}
		StandInServer.sendBytes(ex, "application/zip", bytes.toByteArray());
	}
}
