/*
 * Stand-in for the incident push server, which can't be had. One push API under the three hosts the app names for it
 * (traffic.service.example: the alarm list; traffic-api.example: the add screen and the all-roads incident screen;
 * traffic-push.example: the modify screen), answering plain JSON from the shared data set stubs/data/roads.tsv:
 *   - getPushListByDevId.do (devId): {"pushList": [the device's subscriptions]}, none for a new device;
 *   - reservePushService.do (devId, roadId, onOff): ON makes or replaces the device's subscription of that road (its
 *     section fromSeq..toSeq, inciTpCd, startTm, endTm, day "Y,N,..." from Monday, repeat), OFF switches it off, DEL
 *     deletes it: {"Result": "SUCCESS"}, or "FAIL" for an unknown road or link or a subscription the device lacks;
 *   - getRoadList4Push.do: the expressways with their two directions;
 *   - getFnodeTnodeInfo4Push.do (roadId): the links of the direction in travel order, NODE_SEQ the linkSeq, fnode
 *     their start and tnode their end nodes;
 *   - pushDuplCheck.do (devid, roadid): result "Y" when the device has a subscription of that road, else "N";
 * and incident.example/getIncidentInfoByRoadId.do (roadId): the @incident rows of that road direction with their
 * linkSeq, code, the place of their link's start node (stubs/data/push.tsv) and the km from the start of the
 * direction; an unknown road gets empty names and no incidents. Each device's subscriptions are kept in memory as the
 * requests make them; the lookups and all requests received are kept too (lookups(), requests()).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {
	/** The hosts that serve the push paths. */
	static final String[] HOSTS = { "traffic.service.example", EventServer.TRAFFIC_API, "traffic-push.example" };
	static final String INCIDENT = "incident.example";
	private static final String[] DAYS = { "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY",
			"SUNDAY" };
	private static final Map<String, List<Map<String, String>>> NODES = StandInServer.load("push.tsv");

	private static final Map<String, List<Map<String, Object>>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
	private static final List<Map<String, String>> LOOKUPS = new CopyOnWriteArrayList<>();
	private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

	private PushServer() {
	}

	static void register() {
		for (String host : HOSTS) {
			route(host, "/getPushListByDevId.do", PushServer::pushList);
			route(host, "/reservePushService.do", PushServer::reserve);
			route(host, "/getRoadList4Push.do", PushServer::roads);
			route(host, "/getFnodeTnodeInfo4Push.do", PushServer::nodes);
			route(host, "/pushDuplCheck.do", PushServer::duplicate);
		}
		route(INCIDENT, "/getIncidentInfoByRoadId.do", PushServer::incidents);
	}

	/** The subscriptions of a device (its pushList rows, by the answer's field names), empty for a new device. */
	public static List<Map<String, Object>> subscriptions(String devId) {
		return SUBSCRIPTIONS.computeIfAbsent(devId, d -> new CopyOnWriteArrayList<>());
	}

	/** The query parameters of the getPushListByDevId.do requests received. */
	public static List<Map<String, String>> lookups() {
		return Collections.unmodifiableList(LOOKUPS);
	}

	/** Every request received, as host + path + "?" + query. */
	public static List<String> requests() {
		return Collections.unmodifiableList(REQUESTS);
	}

	private static void route(String host, String path, HttpHandler handler) {
		StandInServer.route(AppServer.PORT, host, path, ex -> {
			REQUESTS.add(host + path + "?" + ex.getRequestURI().getRawQuery());
			handler.handle(ex);
		});
	}

	private static void pushList(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		LOOKUPS.add(p);
		JsonObject json = new JsonObject();
		json.add("pushList", new Gson().toJsonTree(subscriptions(String.valueOf(p.get("devId")))));
		send(ex, json);
	}

	private static void reserve(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		List<Map<String, Object>> list = subscriptions(String.valueOf(p.get("devId")));
		String roadId = String.valueOf(p.get("roadId"));
		int at = indexOf(list, roadId);
		boolean done = false;
		if ("ON".equals(p.get("onOff"))) {
			Map<String, Object> row = subscription(p, at < 0 ? "N" : String.valueOf(list.get(at).get("REPEAT")));
			done = row != null;
			if (done && at < 0) {
				list.add(row);
			} else if (done) {
				list.set(at, row);
			}
		} else if ("OFF".equals(p.get("onOff")) && at >= 0) {
			Map<String, Object> row = new LinkedHashMap<>(list.get(at));
			row.put("ONOFF", "OFF");
			list.set(at, row);
			done = true;
		} else if ("DEL".equals(p.get("onOff")) && at >= 0) {
			list.remove(at);
			done = true;
		}
		JsonObject json = new JsonObject();
		json.addProperty("Result", done ? "SUCCESS" : "FAIL");
		send(ex, json);
	}

	/** The pushList row an ON request makes, or null when its road, links or days are not known. */
	private static Map<String, Object> subscription(Map<String, String> p, String repeat) {
		String roadId = String.valueOf(p.get("roadId"));
		String[] days = String.valueOf(p.get("day")).split(",");
		Map<String, String> road = EventServer.road(roadId);
		Map<String, String> from = EventServer.link(roadId, String.valueOf(p.get("fromSeq")));
		Map<String, String> to = EventServer.link(roadId, String.valueOf(p.get("toSeq")));
		if (road == null || from == null || to == null || days.length != DAYS.length) {
			return null;
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("ROAD_NM", road.get("roadName"));
		row.put("ROAD_ID", roadId);
		row.put("FROM_SEQ", Integer.parseInt(from.get("linkSeq")));
		row.put("TO_SEQ", Integer.parseInt(to.get("linkSeq")));
		row.put("FROM_SEQ_NM", from.get("fNodeName"));
		row.put("TO_SEQ_NM", to.get("tNodeName"));
		row.put("BOUND_NM", EventServer.boundName(roadId));
		row.put("ONOFF", "ON");
		row.put("INCI_TP_CD", p.get("inciTpCd"));
		row.put("START_TM", p.get("startTm"));
		row.put("END_TM", p.get("endTm"));
		for (int i = 0; i < DAYS.length; i++) {
			row.put(DAYS[i], days[i]);
		}
		row.put("REPEAT", p.getOrDefault("repeat", repeat));
		return row;
	}

	private static int indexOf(List<Map<String, Object>> list, String roadId) {
		for (int i = 0; i < list.size(); i++) {
			if (roadId.equals(list.get(i).get("ROAD_ID"))) {
				return i;
			}
		}
		return -1;
	}

	private static void roads(HttpExchange ex) throws IOException {
		JsonArray roads = new JsonArray();
		for (Map<String, String> road : AppServer.DATA.get("road")) {
			if (road.get("kind").equals("express")) {
				JsonObject row = new JsonObject();
				row.addProperty("ROAD_NAME", road.get("roadName"));
				row.addProperty("ROAD_ID_E", road.get("roadIdE"));
				row.addProperty("BOUND_E_NM", road.get("boundEName"));
				row.addProperty("ROAD_ID_S", road.get("roadIdS"));
				row.addProperty("BOUND_S_NM", road.get("boundSName"));
				roads.add(row);
			}
		}
		JsonObject json = new JsonObject();
		json.add("roadList4Push", roads);
		send(ex, json);
	}

	private static void nodes(HttpExchange ex) throws IOException {
		String roadId = String.valueOf(StandInServer.params(ex).get("roadId"));
		JsonArray from = new JsonArray();
		JsonArray to = new JsonArray();
		if (EventServer.road(roadId) != null) {
			for (Map<String, String> link : EventServer.travelOrder(roadId)) {
				from.add(node(link, "fNodeName"));
				to.add(node(link, "tNodeName"));
			}
		}
		JsonObject json = new JsonObject();
		json.add("fnode", from);
		json.add("tnode", to);
		send(ex, json);
	}

	private static JsonObject node(Map<String, String> link, String name) {
		JsonObject node = new JsonObject();
		node.addProperty("NODE_SEQ", Integer.parseInt(link.get("linkSeq")));
		node.addProperty("NODE_NM", link.get(name));
		return node;
	}

	private static void duplicate(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		JsonObject json = new JsonObject();
		json.addProperty("result", indexOf(subscriptions(String.valueOf(p.get("devid"))),
				String.valueOf(p.get("roadid"))) < 0 ? "N" : "Y");
		send(ex, json);
	}

	private static void incidents(HttpExchange ex) throws IOException {
		String roadId = String.valueOf(StandInServer.params(ex).get("roadId"));
		Map<String, String> road = EventServer.road(roadId);
		JsonObject json = new JsonObject();
		json.addProperty("ROAD_NM", road == null ? "" : road.get("roadName"));
		json.addProperty("BOUND_NM", road == null ? "" : EventServer.boundName(roadId));
		json.addProperty("ROAD_NO", road == null ? "" : road.get("roadNo"));
		JsonArray list = new JsonArray();
		if (road != null) {
			for (Map<String, String> i : EventServer.incidents(roadId)) {
				Map<String, String> link = EventServer.link(roadId, i.get("linkSeq"));
				Map<String, String> node = place(link.get("fNodeName"));
				JsonObject row = new JsonObject();
				row.addProperty("MSG", i.get("message"));
				row.addProperty("LINK_SEQ", Integer.parseInt(i.get("linkSeq")));
				row.addProperty("INCI_ID", EventServer.raised(i).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
						+ i.get("incidentId"));
				row.addProperty("Y", Double.parseDouble(node.get("lat")));
				row.addProperty("X", Double.parseDouble(node.get("lng")));
				row.addProperty("MILEPOS", String.format(Locale.ROOT, "%.1fK", km(roadId, link)));
				row.addProperty("INCI_TP_CD", i.get("code"));
				row.addProperty("RAISE_TM", EventServer.raised(i).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
				list.add(row);
			}
		}
		json.add("incidentInfo", list);
		send(ex, json);
	}

	private static Map<String, String> place(String name) {
		for (Map<String, String> node : NODES.get("node")) {
			if (node.get("name").equals(name)) {
				return node;
			}
		}
		throw new IllegalStateException("no place of " + name + " in push.tsv");
	}

	/** The length of the links before this one in the direction's travel order. */
	private static double km(String roadId, Map<String, String> link) {
		double km = 0;
		for (Map<String, String> before : EventServer.travelOrder(roadId)) {
			if (before == link) {
				break;
			}
			km += Double.parseDouble(before.get("length"));
		}
		return km;
	}

	private static void send(HttpExchange ex, JsonObject json) throws IOException {
		StandInServer.send(ex, 200, "application/json", json.toString());
	}
}
