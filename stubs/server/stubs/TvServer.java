/*
 * Stand-in for the traffic TV servers, which can't be had: the broadcast and VOD lists of the TV screens
 * (broadcast.do on broadcast.example:8080, broadvod.do on media.highway-tv.example:8080 and
 * vod.traffic-broadcast.example:8080) with the thumbnails and videos they name; the 365 push-reservation server
 * (api.service.example, and broadcast.example / traffic.example for the broadcast hours, reserve and update), which
 * keeps each device's reservations in memory as the requests make them; the live broadcast list of the commute
 * bookings (getLiveBroadListResult.do on broadcast.example and broadcast.service.example) and its history log
 * (commute.example/insertExtvCommHist.do); and the live streams the booking popups and pushes play. Answers come
 * from the data set stubs/data/tv.tsv and the request; media are small placeholders built on request (a solid PNG,
 * an mp4 header, an HLS playlist of null MPEG-TS packets).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class TvServer {
	static final int PORT = 8080;
	private static final Map<String, List<Map<String, String>>> DATA = StandInServer.load("tv.tsv");
	/** The days of a 365 reservation, as its request names them and as the list answer names them. */
	private static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };
	private static final String[] WEEK_TYPES = { "normal", "sat", "sun" };
	/** Every 365 reservation made: devId, seqNum, weekType and the request's fields. */
	private static final List<Map<String, String>> RESERVATIONS = new CopyOnWriteArrayList<>();
	private static final List<Map<String, String>> COMMUTE_HISTORY = new CopyOnWriteArrayList<>();
	private static final AtomicInteger SEQUENCE = new AtomicInteger(100);

	private TvServer() {
	}

	static void register() {
		StandInServer.route(PORT, "broadcast.example", "/broad/extv/api/broadcast.do", TvServer::broadcasts);
		for (String host : new String[] { "media.highway-tv.example", "vod.traffic-broadcast.example" }) {
			StandInServer.route(PORT, host, "/broad/extv/api/broadvod.do", TvServer::vods);
		}
		for (String host : new String[] { "broadcast.example", "media.highway-tv.example", "vod.traffic-broadcast.example" }) {
			StandInServer.route(PORT, host, "/broad/extv/media/", TvServer::media);
		}
		StandInServer.route(AppServer.PORT, "api.service.example", "/getExtvPushReserve.do", TvServer::reservations);
		StandInServer.route(AppServer.PORT, "api.service.example", "/deleteExtvPushService.do", TvServer::delete);
		for (String host : new String[] { "api.service.example", "broadcast.example", "traffic.example" }) {
			StandInServer.route(AppServer.PORT, host, "/updateExtvPushService.do", TvServer::update);
		}
		for (String host : new String[] { "broadcast.example", "traffic.example" }) {
			StandInServer.route(AppServer.PORT, host, "/getExtvBroadTimeList2.do", TvServer::hours);
			StandInServer.route(AppServer.PORT, host, "/reserveExtvPushService.do", TvServer::reserve);
		}
		for (String host : new String[] { "broadcast.example", "broadcast.service.example" }) {
			StandInServer.route(AppServer.PORT, host, "/getLiveBroadListResult.do", TvServer::liveBroadcasts);
		}
		StandInServer.route(AppServer.PORT, "commute.example", "/insertExtvCommHist.do", TvServer::commuteHistory);
		for (String host : new String[] { "live-stream.example", "stream.example" }) {
			StandInServer.route(AppServer.PORT, host, "/morninglive/", TvServer::media);
		}
		for (String host : new String[] { "stream.example", "media.livefeed.example" }) {
			StandInServer.route(AppServer.PORT, host, "/live/", TvServer::media);
		}
	}

	/** The 365 reservations of one device, as the server keeps them. */
	public static List<Map<String, String>> reservations(String devId) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> r : RESERVATIONS) {
			if (r.get("devId").equals(devId)) {
				list.add(Collections.unmodifiableMap(r));
			}
		}
		return list;
	}

	/** The commute history rows logged (commtype, roadname). */
	public static List<Map<String, String>> commuteHistory() {
		return Collections.unmodifiableList(COMMUTE_HISTORY);
	}

	private static void broadcasts(HttpExchange ex) throws IOException {
		StandInServer.send(ex, 200, "application/json", "{\"broadCastList\":" + items(ex, DATA.get("broadcast")) + "}");
	}

	private static void vods(HttpExchange ex) throws IOException {
		String type = String.valueOf(StandInServer.params(ex).get("type"));
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : DATA.get("vod")) {
			if (row.get("type").equals(type)) {
				rows.add(row);
			}
		}
		StandInServer.send(ex, 200, "application/json", "{\"broadVodList\":" + items(ex, rows) + "}");
	}

	/** A list of broadcast rows with the URLs of their media on the host that was asked. */
	private static String items(HttpExchange ex, List<Map<String, String>> rows) {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/broad/extv/media/";
		List<String> items = new ArrayList<>();
		for (Map<String, String> row : rows) {
			String id = row.get("id");
			items.add(object("brd_title", row.get("title"), "brd_fileName_A", base + id + ".mp4", "brd_imageName_A",
					base + id + ".png", "brd_fileName_I", base + id + "/playlist.m3u8", "brd_imageName_I", base + id + ".png",
					"brd_start_time", row.get("start")));
		}
		return "[" + String.join(",", items) + "]";
	}

	/** getExtvBroadTimeList2.do: the start time of each hour h06..h21 of a day type. */
	private static void hours(HttpExchange ex) throws IOException {
		String type = String.valueOf(StandInServer.params(ex).get("type"));
		for (Map<String, String> row : DATA.get("hours")) {
			if (row.get("type").equals(type)) {
				Map<String, String> hours = new LinkedHashMap<>(row);
				hours.remove("type");
				StandInServer.send(ex, 200, "application/json", object(hours));
				return;
			}
		}
		StandInServer.send(ex, 404, "text/plain", "no broadcast hours of type " + type);
	}

	/** getExtvPushReserve.do: the device's reservations, grouped by weekType (normal, sat, sun). */
	private static void reservations(HttpExchange ex) throws IOException {
		String devId = String.valueOf(StandInServer.params(ex).get("devId"));
		StringBuilder json = new StringBuilder("{");
		for (int t = 0; t < WEEK_TYPES.length; t++) {
			List<String> items = new ArrayList<>();
			for (Map<String, String> r : reservations(devId)) {
				if (r.get("weekType").equals(Integer.toString(t))) {
					Map<String, String> item = new LinkedHashMap<>();
					item.put("seqNum", r.get("seqNum"));
					item.put("tm", r.get("tm"));
					for (String day : DAYS) {
						item.put(day.toUpperCase(), r.get(day));
					}
					item.put("ONOFF", r.get("onoff"));
					item.put("REPEAT", r.get("repeat"));
					items.add(object(item));
				}
			}
			json.append(t == 0 ? "" : ",").append('"').append(WEEK_TYPES[t]).append("\":[").append(String.join(",", items))
					.append(']');
		}
		StandInServer.send(ex, 200, "application/json", json.append('}').toString());
	}

	/** reserveExtvPushService.do: a new reservation, refused when one of its days is taken by another. */
	private static void reserve(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		Map<String, String> r = new LinkedHashMap<>();
		r.put("devId", String.valueOf(p.get("devId")));
		for (String name : new String[] { "weekType", "tm", "onoff", "repeat", "regId" }) {
			r.put(name, p.getOrDefault(name, ""));
		}
		for (String day : DAYS) {
			r.put(day, p.getOrDefault(day, "N"));
		}
		synchronized (RESERVATIONS) {
			if (dayTaken(r)) {
				result(ex, "WEEK_DUPLICATED");
				return;
			}
			r.put("seqNum", Integer.toString(SEQUENCE.incrementAndGet()));
			RESERVATIONS.add(r);
		}
		result(ex, "SUCCESS");
	}

	/** updateExtvPushService.do: changes the fields the request names (onoff alone, or days, tm and repeat). */
	private static void update(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		synchronized (RESERVATIONS) {
			Map<String, String> r = find(p.get("seqNum"));
			if (r == null) {
				result(ex, "FAIL");
				return;
			}
			Map<String, String> changed = new LinkedHashMap<>(r);
			for (String name : new String[] { "tm", "onoff", "repeat", "mon", "tue", "wed", "thu", "fri", "sat", "sun" }) {
				if (p.containsKey(name)) {
					changed.put(name, p.get(name));
				}
			}
			if (dayTaken(changed)) {
				result(ex, "WEEK_DUPLICATED");
				return;
			}
			r.putAll(changed);
		}
		result(ex, "SUCCESS");
	}

	private static void delete(HttpExchange ex) throws IOException {
		Map<String, String> r = find(StandInServer.params(ex).get("seqNum"));
		result(ex, r != null && RESERVATIONS.remove(r) ? "SUCCESS" : "FAIL");
	}

	private static Map<String, String> find(String seqNum) {
		for (Map<String, String> r : RESERVATIONS) {
			if (r.get("seqNum").equals(seqNum)) {
				return r;
			}
		}
		return null;
	}

	/** Whether another reservation of the same device already has one of the days of r. */
	private static boolean dayTaken(Map<String, String> r) {
		for (Map<String, String> other : RESERVATIONS) {
			if (other.get("devId").equals(r.get("devId")) && !other.get("seqNum").equals(r.get("seqNum"))) {
				for (String day : DAYS) {
					if ("Y".equals(r.get(day)) && "Y".equals(other.get(day))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void result(HttpExchange ex, String result) throws IOException {
		StandInServer.send(ex, 200, "application/json", "{\"Result\":\"" + result + "\"}");
	}

	/** getLiveBroadListResult.do: the live broadcasts the commute bookings choose from. */
	private static void liveBroadcasts(HttpExchange ex) throws IOException {
		List<String> items = new ArrayList<>();
		for (Map<String, String> row : DATA.get("live")) {
			List<String> times = new ArrayList<>();
			for (String time : row.get("ST_TM").split(",")) {
				times.add(object("ST_TM", time));
			}
			items.add("{\"BRD_CD\":\"" + row.get("BRD_CD") + "\",\"BRD_NAME\":\"" + row.get("BRD_NAME") + "\",\"PLAY_TM\":"
					+ row.get("PLAY_TM") + ",\"BRD_TYPE\":\"" + row.get("BRD_TYPE") + "\",\"BRD_ST_TM\":["
					+ String.join(",", times) + "]}");
		}
		StandInServer.send(ex, 200, "application/json", "{\"liveBroadListResult\":[" + String.join(",", items) + "]}");
	}

	private static void commuteHistory(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		Map<String, String> row = new LinkedHashMap<>();
		row.put("commtype", p.getOrDefault("commtype", ""));
		row.put("roadname", p.getOrDefault("roadname", ""));
		COMMUTE_HISTORY.add(row);
		result(ex, "SUCCESS");
	}

	/** A placeholder for the media a path names, by its ending: thumbnail, mp4, HLS playlist or segment. */
	private static void media(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith(".png")) {
			StandInServer.sendBytes(ex, "image/png", StandInServer.image(160, 90, path.hashCode() & 0x7F7F7F, "png"));
		} else if (path.endsWith(".mp4")) {
			StandInServer.sendBytes(ex, "video/mp4", StandInServer.mp4(path));
		} else if (path.endsWith(".m3u8")) {
			StandInServer.send(ex, 200, "application/vnd.apple.mpegurl",
					"#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\nsegment0.ts\n"
							+ (path.contains("/live/") || path.contains("/morninglive/") ? "" : "#EXT-X-ENDLIST\n"));
		} else if (path.endsWith(".ts")) {
			byte[] ts = new byte[188 * 16];
			for (int i = 0; i < ts.length; i += 188) {
				ts[i] = 0x47;
				ts[i + 1] = 0x1F;
				ts[i + 2] = (byte) 0xFF;
				ts[i + 3] = 0x10;
			}
			StandInServer.sendBytes(ex, "video/mp2t", ts);
		} else {
			StandInServer.send(ex, 404, "text/plain", "no media " + path);
		}
	}

	/** A JSON object of string fields, given as name, value pairs. */
	private static String object(String... fields) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < fields.length; i += 2) {
			map.put(fields[i], fields[i + 1]);
		}
		return object(map);
	}

	private static String object(Map<String, String> fields) {
		List<String> pairs = new ArrayList<>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			pairs.add('"' + field.getKey() + "\":\"" + field.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + '"');
		}
		return "{" + String.join(",", pairs) + "}";
	}
}
