/*
 * Stand-in for the one-click route search and the route/forecast server, which can't be had:
 *   - {real_server2}/api/oneclick.do, typeCd map, detail and cctvList (encrypted): the route between the start, the
 *     optional pass and the end city along the expressway links of the data set, searchType T (fastest at the links'
 *     present speeds) or D (shortest), with the links' grades, speeds, incidents and cameras;
 *   - http://incident-info.example/getNewIncidentInfo.do: the incidents of the data set on the roads named in app2;
 *   - the route server at the fixed address the setting Define.VALLEVEL_SERVER_IP points here (Host 127.0.0.1):
 *     /api/getRecomment.do (hourly optimal and alternative travel times between network nodes, by departure or
 *     arrival time), /api/getPath.do (the LINK ids of the two paths of a BI_PATH_SEQ) and /api/getName.do (roads and
 *     nodes of one path);
 *   - the camera images and streams the answers name (http://cctv.videostream.example/oneclick/<id>.jpg|.mp4).
 * Data set: stubs/data/roads.tsv (@road, @link, @city, @cctv, @incident). Forecast speeds: a link runs at its
 * present @link speed in the peak hours and at the free speed (the fastest link of the data set) otherwise.
 * A BI_PATH_SEQ part is "<node>-[<node>-]<node>-<HH>-<1 optimal|2 alternative>", so the paths are computed again.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;


public final class OneClickServer {
	/** Host of the route server: what Define.VALLEVEL_SERVER_IP names in the runs. */
	static final String ROUTE = "127.0.0.1";
	static final String CCTV = "cctv.videostream.example";
	private static final Map<String, List<Map<String, String>>> DATA = AppServer.DATA;
	private static final Set<Integer> PEAK = Set.of(7, 8, 9, 17, 18, 19);
	/** Roads whose node names the server gives in the other direction's order (the app swaps them back). */
	private static final Set<String> SWAPPED = Set.of("50", "100");
	private static final double FREE = DATA.get("link").stream().mapToDouble(l -> num(l, "speed")).max().orElse(100);

	private OneClickServer() {
	}

	static void register() {
		for (String typeCd : new String[] { "map", "detail", "cctvList" }) {
			StandInServer.route(AppServer.PORT, AppServer.API, "/api/oneclick.do", "typeCd", typeCd, OneClickServer::oneclick);
		}
		StandInServer.route(AppServer.PORT, "incident-info.example", "/getNewIncidentInfo.do", OneClickServer::incidents);
		StandInServer.route(AppServer.PORT, ROUTE, "/api/getRecomment.do", OneClickServer::recommend);
		StandInServer.route(AppServer.PORT, ROUTE, "/api/getPath.do", OneClickServer::path);
		StandInServer.route(AppServer.PORT, ROUTE, "/api/getName.do", OneClickServer::names);
		StandInServer.route(AppServer.PORT, CCTV, "/oneclick/", OneClickServer::media);
	}

	private static double num(Map<String, String> row, String column) {
		return Double.parseDouble(row.get(column));
	}

	private static Map<String, String> find(String table, String column, String value) {
		return DATA.get(table).stream().filter(r -> r.get(column).equals(value)).findFirst().orElse(null);
	}

	/** The road (of @road) that a road id belongs to, and that id's direction S (even) or E (odd). */
	private static Map<String, String> road(String roadId) {
		Map<String, String> road = find("road", "roadIdS", roadId);
		return road != null ? road : find("road", "roadIdE", roadId);
	}

	private static String bound(String roadId) {
		return (roadId.charAt(roadId.length() - 1) - '0') % 2 == 0 ? "S" : "E";
	}

	/** A city of @city by the name the app sends: cityNM, cityNM_param, or cityNM_param without "IC". */
	private static Map<String, String> city(String name) {
		for (Map<String, String> city : DATA.get("city")) {
			String param = city.get("cityNM_param");
			if (name.equals(city.get("cityNM")) || name.equals(param) || name.equals(param.replace("IC", ""))) {
				return city;
			}
		}
		return null;
	}

	/** Hours a link takes at the hour given (-1: its present speed). */
	private static double hours(Map<String, String> link, int hour) {
		return num(link, "length") / (hour < 0 || PEAK.contains(hour) ? num(link, "speed") : FREE);
	}

	/**
	 * The cheapest path between two IC/JC nodes over the expressway links (cost: hours at the hour given, or km when
	 * hour is null), leaving out the links of avoid; null when there is none.
	 */
	private static List<Map<String, String>> cheapest(String from, String to, Integer hour, Set<Map<String, String>> avoid) {
		Map<String, Double> cost = new HashMap<>(Map.of(from, 0.0));
		Map<String, Map<String, String>> via = new HashMap<>();
		PriorityQueue<Object[]> queue = new PriorityQueue<>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
		queue.add(new Object[] { from, 0.0 });
		while (!queue.isEmpty()) {
			Object[] head = queue.poll();
			String node = (String) head[0];
			if ((Double) head[1] > cost.get(node)) {
				continue;
			}
			for (Map<String, String> link : DATA.get("link")) {
				if (!link.get("fNodeName").equals(node) || !link.get("roadId").startsWith("H") || avoid.contains(link)) {
					continue;
				}
				double c = cost.get(node) + (hour == null ? num(link, "length") : hours(link, hour));
				String next = link.get("tNodeName");
				if (c < cost.getOrDefault(next, Double.MAX_VALUE)) {
					cost.put(next, c);
					via.put(next, link);
					queue.add(new Object[] { next, c });
				}
			}
		}
		if (!cost.containsKey(to)) {
			return null;
		}
		List<Map<String, String>> path = new ArrayList<>();
		for (String node = to; !node.equals(from); node = via.get(node).get("fNodeName")) {
			path.add(0, via.get(node));
		}
		return path;
	}

	private static List<Map<String, String>> route(List<String> nodes, Integer hour, Set<Map<String, String>> avoid) {
		List<Map<String, String>> path = new ArrayList<>();
		for (int i = 1; i < nodes.size(); i++) {
			List<Map<String, String>> leg = cheapest(nodes.get(i - 1), nodes.get(i), hour, avoid);
			if (leg == null) {
				return null;
			}
			path.addAll(leg);
		}
		return path;
	}

	private static double total(List<Map<String, String>> path, int hour) {
		return path.stream().mapToDouble(l -> hours(l, hour)).sum();
	}

	private static double km(List<Map<String, String>> path) {
		return path.stream().mapToDouble(l -> num(l, "length")).sum();
	}

	/** The best path that differs from the optimal one: the optimal path with one of its links left out, at best. */
	private static List<Map<String, String>> alternative(List<String> nodes, List<Map<String, String>> optimal, int hour) {
		List<Map<String, String>> best = null;
		for (Map<String, String> link : optimal) {
			List<Map<String, String>> other = route(nodes, hour, Set.of(link));
			if (other != null && !other.equals(optimal) && (best == null || total(other, hour) < total(best, hour))) {
				best = other;
			}
		}
		return best;
	}

	// ---- oneclick.do

	private static void oneclick(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		List<String> nodes = new ArrayList<>();
		String unknown = null;
		for (String name : new String[] { p.get("start"), p.get("pass"), p.get("end") }) {
			Map<String, String> city = name == null || name.isEmpty() ? null : city(name);
			if (city != null) {
				nodes.add(city.get("cityNM_param"));
			} else if (name != null && !name.isEmpty()) {
				unknown = name;
			}
		}
		List<Map<String, String>> path = unknown != null || nodes.size() < 2 ? null
				: route(nodes, "D".equals(p.get("searchType")) ? null : -1, Set.of());
		double km = path == null ? 0 : km(path);
		long minutes = path == null ? 0 : Math.round(total(path, -1) * 60);
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", path == null ? "1" : "0");
		answer.addProperty("resultMsg", path != null ? "" : unknown != null ? "unknown place " + unknown : "no route");
		answer.addProperty("totalDistance", km == 0 ? "0km" : String.format("%.1fkm", km));
		answer.addProperty("totalTime", minutes >= 60 ? String.format("%d시간 %d분", minutes / 60, minutes % 60) : minutes + "분");
		answer.addProperty("totalPrice", km == 0 ? "0원" : String.format("%,d원", (900 + Math.round(km * 45)) / 100 * 100));
		JsonArray rows = new JsonArray();
		String type = p.get("typeCd");
		String roadId = null;
		for (Map<String, String> link : path == null ? List.<Map<String, String>>of() : path) {
			if ("map".equals(type)) {
				JsonObject row = new JsonObject();
				row.addProperty("id", link.get("linkId"));
				row.addProperty("g", grade(link));
				rows.add(row);
			} else if ("detail".equals(type)) {
				if (!link.get("roadId").equals(roadId)) {
					rows.add(segment(link, true));
				}
				rows.add(segment(link, false));
			} else if (!cameras(link).isEmpty()) {
				rows.add(cameraGroup(link));
			}
			roadId = link.get("roadId");
		}
		answer.add("searchResult", rows);
		StandInServer.sendEncrypted(ex, answer.toString());
	}

	private static String grade(Map<String, String> link) {
		return new String[] { "N", "G", "Y", "R" }[Integer.parseInt(link.get("grade"))];
	}

	/** A detail row: the road's header row, or the link's row with its speed, grade, incidents and first camera. */
	private static JsonObject segment(Map<String, String> link, boolean header) {
		Map<String, String> road = road(link.get("roadId"));
		boolean swap = SWAPPED.contains(road.get("roadNo"));
		JsonObject row = new JsonObject();
		row.addProperty("roadName", header ? road.get("roadName") : "");
		row.addProperty("roadNo", road.get("roadNo"));
		row.addProperty("bound", bound(link.get("roadId")));
		row.addProperty("fnodeName", header ? "" : link.get(swap ? "tNodeName" : "fNodeName"));
		row.addProperty("tnodeName", header ? "" : link.get(swap ? "fNodeName" : "tNodeName"));
		row.addProperty("s", header ? "" : link.get("speed"));
		row.addProperty("len", header ? "" : link.get("length"));
		row.addProperty("g", header ? "" : grade(link));
		row.addProperty("c", "");
		row.addProperty("ic", "");
		row.addProperty("flat", "");
		row.addProperty("flng", "");
		List<Map<String, String>> cameras = cameras(link);
		row.addProperty("cctvId", header || cameras.isEmpty() ? "" : cameras.get(0).get("cctvId"));
		String[] news = { "", "", "" };
		for (Map<String, String> incident : DATA.get("incident")) {
			if (!header && incident.get("roadId").equals(link.get("roadId")) && incident.get("linkSeq").equals(link.get("linkSeq"))) {
				news["00".equals(incident.get("code")) ? 0 : "04".equals(incident.get("code")) ? 1 : 2] = incident.get("message");
			}
		}
		row.addProperty("news_accident", news[0]);
		row.addProperty("news_truble", news[1]);
		row.addProperty("news_obstacle", news[2]);
		return row;
	}

	/** The cameras of @cctv on a link (on the same linkSeq of either direction of its road). */
	private static List<Map<String, String>> cameras(Map<String, String> link) {
		Map<String, String> road = road(link.get("roadId"));
		List<Map<String, String>> cameras = new ArrayList<>();
		for (Map<String, String> cctv : DATA.get("cctv")) {
			if (cctv.get("roadIdS").equals(road.get("roadIdS")) && cctv.get("linkSeq").equals(link.get("linkSeq"))) {
				cameras.add(cctv);
			}
		}
		return cameras;
	}

	private static JsonObject cameraGroup(Map<String, String> link) {
		Map<String, String> road = road(link.get("roadId"));
		JsonObject group = new JsonObject();
		group.addProperty("roadNo", road.get("roadNo"));
		group.addProperty("roadName", road.get("roadName"));
		group.addProperty("linkId", link.get("linkId"));
		group.addProperty("fnodeName", link.get("fNodeName"));
		group.addProperty("tnodeName", link.get("tNodeName"));
		group.addProperty("trafficGrade", link.get("grade"));
		group.addProperty("accident", DATA.get("incident").stream().anyMatch(i -> "00".equals(i.get("code"))
				&& i.get("roadId").equals(link.get("roadId")) && i.get("linkSeq").equals(link.get("linkSeq"))) ? "Y" : "N");
		group.addProperty("len", link.get("length"));
		group.addProperty("s", link.get("speed"));
		group.addProperty("flat", "");
		group.addProperty("flng", "");
		JsonArray list = new JsonArray();
		for (Map<String, String> cctv : cameras(link)) {
			JsonObject camera = new JsonObject();
			camera.addProperty("cctvArea", cctv.get("area"));
			camera.addProperty("cctvId", cctv.get("cctvId"));
			camera.addProperty("imgUrl", "http://" + CCTV + "/oneclick/" + cctv.get("cctvId") + ".jpg");
			camera.addProperty("streamUrl", "http://" + CCTV + "/oneclick/" + cctv.get("cctvId") + ".mp4");
			camera.addProperty("grade", link.get("grade"));
			list.add(camera);
		}
		group.addProperty("cctvCnt", String.valueOf(list.size()));
		group.add("cctvList", list);
		return group;
	}

	// ---- getNewIncidentInfo.do

	private static void incidents(HttpExchange ex) throws IOException {
		List<String> roads = Arrays.asList(StandInServer.params(ex).getOrDefault("app2", "").split(","));
		JsonArray list = new JsonArray();
		for (Map<String, String> incident : DATA.get("incident")) {
			Map<String, String> road = road(incident.get("roadId"));
			if (roads.contains(road.get("roadName"))) {
				String bound = bound(incident.get("roadId"));
				JsonObject row = new JsonObject();
				row.addProperty("ROAD_NM", road.get("roadName"));
				row.addProperty("BOUND_NM", road.get("S".equals(bound) ? "boundSName" : "boundEName"));
				row.addProperty("INCI_TP", incident.get("type"));
				row.addProperty("MSG", incident.get("message"));
				row.addProperty("ROW_NO", list.size() + 1);
				row.addProperty("ROAD_NO", road.get("roadNo"));
				row.addProperty("BOUND", bound);
				list.add(row);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("newIncidentInfo", list);
		StandInServer.send(ex, 200, "application/json", answer.toString());
	}

	// ---- route server: getRecomment.do, getPath.do, getName.do

	/** The IC/JC nodes of network node ids ("9"+cityID), blank ids left out; null when one is unknown. */
	private static List<String> nodes(String... ids) {
		List<String> nodes = new ArrayList<>();
		for (String id : ids) {
			if (id != null && !id.isEmpty()) {
				Map<String, String> city = find("city", "nodeId", id);
				if (city == null) {
					return null;
				}
				nodes.add(city.get("cityNM_param"));
			}
		}
		return nodes.size() < 2 || nodes.get(0).equals(nodes.get(nodes.size() - 1)) ? null : nodes;
	}

	private static String seq(String[] ids, int hour, int kind) {
		StringBuilder seq = new StringBuilder();
		for (String id : ids) {
			if (id != null && !id.isEmpty()) {
				seq.append(id).append('-');
			}
		}
		return seq.append(String.format("%02d-%d", hour, kind)).toString();
	}

	/** The path of one BI_PATH_SEQ part, or null. */
	private static List<Map<String, String>> path(String part) {
		String[] f = part.split("-");
		if (f.length < 4 || !f[f.length - 2].matches("\\d\\d")) {
			return null;
		}
		List<String> nodes = nodes(Arrays.copyOf(f, f.length - 2));
		int hour = Integer.parseInt(f[f.length - 2]);
		List<Map<String, String>> optimal = nodes == null ? null : route(nodes, hour, Set.of());
		return optimal == null || "1".equals(f[f.length - 1]) ? optimal : alternative(nodes, optimal, hour);
	}

	private static void recommend(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		String[] ids = { p.get("ST_NODE_ID"), p.get("MI_NODE_ID"), p.get("ED_NODE_ID") };
		List<String> nodes = nodes(ids);
		JsonObject answer = new JsonObject();
		if (nodes == null || route(nodes, 0, Set.of()) == null) {
			answer.addProperty("CODE", "1");
			answer.addProperty("MSG", "no route");
			StandInServer.send(ex, 200, "application/json", answer.toString());
			return;
		}
		int start = Integer.parseInt(p.getOrDefault("STIME", "0000").substring(0, 2));
		boolean arrival = "2".equals(p.get("ST_ED_GUBUN"));
		JsonArray list = new JsonArray();
		for (int i = 0; i < 24; i++) {
			// departure: the hours of the day; arrival: the arrival hours from STIME on, each left at the hour that
			// the travel time at free speed puts before it
			int slot = arrival ? (start + i) % 24 : i;
			int hour = arrival ? Math.floorMod((int) Math.floor(slot - total(route(nodes, 0, Set.of()), 0)), 24) : slot;
			List<Map<String, String>> optimal = route(nodes, hour, Set.of());
			List<Map<String, String>> alternative = alternative(nodes, optimal, hour);
			JsonObject row = new JsonObject();
			row.addProperty("TTIME", String.format("%02d00", slot));
			row.addProperty("OPT_TIME", Math.round(total(optimal, hour) * 3600));
			row.addProperty("OPT_LENGTH", Math.round(km(optimal) * 1000));
			row.addProperty("ALT_TIME", alternative == null ? 0 : Math.round(total(alternative, hour) * 3600));
			row.addProperty("ALT_LENGTH", alternative == null ? "0" : String.valueOf(Math.round(km(alternative) * 1000)));
			row.addProperty("BI_PATH_SEQ", seq(ids, hour, 1) + (alternative == null ? "" : "$" + seq(ids, hour, 2)));
			list.add(row);
			if (slot == start) {
				answer.addProperty("OPT_LENGTH", row.get("OPT_LENGTH").getAsString());
				answer.addProperty("ALT_LENGTH", alternative == null ? "" : row.get("ALT_LENGTH").getAsString());
			}
		}
		answer.addProperty("CODE", "0");
		answer.addProperty("MSG", "");
		answer.add("LIST", list);
		StandInServer.send(ex, 200, "application/json", answer.toString());
	}

	private static void path(HttpExchange ex) throws IOException {
		String[] parts = StandInServer.params(ex).getOrDefault("BI_PATH_SEQ", "").split("\\$");
		JsonObject answer = new JsonObject();
		String[] lists = new String[2];
		for (int i = 0; i < 2; i++) {
			List<Map<String, String>> path = i < parts.length ? path(parts[i]) : null;
			lists[i] = path == null ? "" : String.join(",", path.stream().map(l -> l.get("linkId")).toList());
		}
		answer.addProperty("CODE", lists[0].isEmpty() ? "1" : "0");
		answer.addProperty("MSG", lists[0].isEmpty() ? "unknown BI_PATH_SEQ" : "");
		answer.addProperty("LINK_LIST_OPT", lists[0]);
		answer.addProperty("LINK_LIST_ALT", lists[1]);
		StandInServer.send(ex, 200, "application/json", answer.toString());
	}

	/**
	 * Rows of one path: the start pin, a row per road (its first and last node, metres; a road is cut at the pass
	 * point), the pass pin after the road that reaches it, the goal pin.
	 */
	private static void names(HttpExchange ex) throws IOException {
		String part = StandInServer.params(ex).getOrDefault("BI_PATH_SEQ", "");
		List<Map<String, String>> path = path(part);
		if (path == null) {
			StandInServer.send(ex, 404, "text/plain", "unknown BI_PATH_SEQ " + part);
			return;
		}
		String[] f = part.split("-");
		Map<String, String> start = find("city", "nodeId", f[0]);
		Map<String, String> pass = f.length > 4 ? find("city", "nodeId", f[1]) : null;
		Map<String, String> goal = find("city", "nodeId", f[f.length - 3]);
		JsonArray list = new JsonArray();
		list.add(name("출발지", start.get("cityNM"), 0, "Y"));
		for (int i = 0, from = 0; i < path.size(); i++) {
			Map<String, String> link = path.get(i);
			boolean atPass = pass != null && pass.get("cityNM_param").equals(link.get("tNodeName"));
			if (atPass || i == path.size() - 1 || !path.get(i + 1).get("roadId").equals(link.get("roadId"))) {
				list.add(name(road(link.get("roadId")).get("roadName"), path.get(from).get("fNodeName") + " - "
						+ link.get("tNodeName"), km(path.subList(from, i + 1)), "N"));
				from = i + 1;
			}
			if (atPass) {
				list.add(name("경유지", pass.get("cityNM"), 0, "Y"));
				pass = null;
			}
		}
		list.add(name("도착지", goal.get("cityNM"), 0, "Y"));
		JsonObject answer = new JsonObject();
		answer.add("LIST", list);
		StandInServer.send(ex, 200, "application/json", answer.toString());
	}

	private static JsonObject name(String road, String node, double km, String pin) {
		JsonObject row = new JsonObject();
		row.addProperty("ROAD_NM", road);
		row.addProperty("NODE_NM", node);
		row.addProperty("ROAD_LENGTH", String.valueOf(Math.round(km * 1000)));
		row.addProperty("ICON_DISABLE", pin);
		return row;
	}

	// ---- camera images and streams

	/** A camera's still (a JPEG in a colour of its own) or its stream (the head of an MP4 file); 404 for others. */
	private static void media(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring("/oneclick/".length());
		String id = file.replaceFirst("\\.(jpg|mp4)$", "");
		if (id.equals(file) || find("cctv", "cctvId", id) == null) {
			StandInServer.send(ex, 404, "text/plain", "no camera " + file);
			return;
		}
		if (file.endsWith(".jpg")) {
			StandInServer.sendBytes(ex, "image/jpeg", StandInServer.image(160, 120, 0x204060 + (id.hashCode() & 0x3F3F3F), "jpg"));
		} else {
			StandInServer.sendBytes(ex, "video/mp4", StandInServer.mp4(file));
		}
	}
}
