/*
 * Stand-in for the incident, fuel price and rest area answers of the app's servers, which can't be had, from the
 * shared data set stubs/data/roads.tsv (@road, @link, @cctv, @restarea, @incident):
 *   - {real_server2}/api/eventLite.do?roadId= : the incidents of both directions of the road, newest first (encrypted);
 *   - traffic-api.example/getNewIncidentInfo.do (POST, filters app1 = type code, app2 = road name in the query): the
 *     expressways' incidents grouped by road and direction, newest first in each group (plain JSON);
 *   - {real_server}/xml/Gas/G{code}{E|S}.xml : the rest areas of the road and direction with their fuel prices
 *     (encrypted XML; code is the road's 4-digit id of Global.getGasStationId, roadNo and a 0);
 *   - {real_server2}/api/restingPlace.do (typeCd=json, op=rpTab, op=rpList, op=cctvList): the roads with their rest
 *     areas, a rest area's road tabs, the links of a tab with traffic and incidents, the cameras of a tab's links;
 *   - the camera stills and stream playlists those answers name ({real_server2}/restingPlace/cctv/{cctvId}.jpg|.m3u8).
 * It also registers the push server's paths (PushServer).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public final class EventServer {
	/** The host of the all-roads incident feed (HiwaySortEventActivity). */
	static final String TRAFFIC_API = "traffic-api.example";
	private static final String MEDIA = "/restingPlace/cctv/";
	private static final Map<String, List<Map<String, String>>> DATA = AppServer.DATA;

	private EventServer() {
	}

	static void register() {
		int port = AppServer.PORT;
		StandInServer.route(port, AppServer.API, "/api/eventLite.do", EventServer::eventLite);
		StandInServer.route(port, TRAFFIC_API, "/getNewIncidentInfo.do", EventServer::newIncidents);
		StandInServer.route(port, AppServer.XML, "/xml/Gas/", EventServer::gas);
		StandInServer.route(port, AppServer.API, "/api/restingPlace.do", "op", "rpTab", EventServer::tabs);
		StandInServer.route(port, AppServer.API, "/api/restingPlace.do", "op", "rpList", EventServer::tabLinks);
		StandInServer.route(port, AppServer.API, "/api/restingPlace.do", "op", "cctvList", EventServer::tabCameras);
		StandInServer.route(port, AppServer.API, "/api/restingPlace.do", "typeCd", "json", EventServer::restAreas);
		StandInServer.route(port, AppServer.API, MEDIA, EventServer::media);
		PushServer.register();
	}

	/** The incidents of the road of roadId, both directions ("S" or "E" by the incident's id), newest first. */
	private static void eventLite(HttpExchange ex) throws IOException {
		String id = String.valueOf(StandInServer.params(ex).get("roadId"));
		Map<String, String> road = road(id);
		JsonObject json = result(road == null ? "1" : "0", road == null ? "no road " + id : "");
		json.addProperty("roadName", road == null ? "" : road.get("roadName"));
		json.addProperty("roadId", id);
		JsonArray list = new JsonArray();
		if (road != null) {
			List<Map<String, String>> found = incidents(road.get("roadIdS"));
			found.addAll(incidents(road.get("roadIdE")));
			found.sort(Comparator.comparingInt(i -> Integer.parseInt(i.get("minutesAgo"))));
			for (Map<String, String> i : found) {
				Map<String, String> link = link(i.get("roadId"), i.get("linkSeq"));
				JsonObject e = new JsonObject();
				e.addProperty("eventSeq", i.get("incidentId"));
				e.addProperty("eventId", i.get("incidentId"));
				e.addProperty("weather", "");
				e.addProperty("routeType", direction(i.get("roadId")));
				e.addProperty("boundSName", boundName(i.get("roadId")));
				e.addProperty("milePostName", link.get("fNodeName") + "~" + link.get("tNodeName"));
				e.addProperty("contents", i.get("message"));
				e.addProperty("raiseTime", raised(i).format(DateTimeFormatter.ofPattern("HH:mm")));
				e.addProperty("incidentType", i.get("type"));
				e.addProperty("incidentName", i.get("type"));
				e.addProperty("regionName", link.get("tNodeName"));
				e.addProperty("vlinkId", link.get("linkId"));
				e.addProperty("speedRate", link.get("speed"));
				list.add(e);
			}
		}
		json.add("eventList", list);
		StandInServer.sendEncrypted(ex, json.toString());
	}

	/**
	 * The expressways' incidents by road (data set order) and direction (S, E), newest first in each; app1 "" is
	 * every type, 00/03/04 that code, 99 the other codes; app2 "" is every road, else the road's name.
	 */
	private static void newIncidents(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		String type = String.valueOf(p.getOrDefault("app1", ""));
		String name = String.valueOf(p.getOrDefault("app2", ""));
		JsonArray rows = new JsonArray();
		for (Map<String, String> road : DATA.get("road")) {
			if (!road.get("kind").equals("express") || !(name.isEmpty() || name.equals(road.get("roadName")))) {
				continue;
			}
			for (String id : new String[] { road.get("roadIdS"), road.get("roadIdE") }) {
				List<Map<String, String>> found = incidents(id);
				found.sort(Comparator.comparingInt(i -> Integer.parseInt(i.get("minutesAgo"))));
				for (Map<String, String> i : found) {
					String code = i.get("code");
					boolean other = !Set.of("00", "03", "04").contains(code);
					if (!(type.isEmpty() || type.equals(code) || (type.equals("99") && other))) {
						continue;
					}
					JsonObject row = new JsonObject();
					row.addProperty("ROAD_NM", road.get("roadName"));
					row.addProperty("ROAD_NO", road.get("roadNo"));
					row.addProperty("BOUND_NM", boundName(id));
					row.addProperty("INCI_TP", i.get("type"));
					row.addProperty("MSG", "[" + raised(i).format(DateTimeFormatter.ofPattern("HH:mm")) + "] "
							+ i.get("message"));
					row.addProperty("ROW_NO", String.valueOf(rows.size() + 1));
					rows.add(row);
				}
			}
		}
		JsonObject json = new JsonObject();
		json.add("newIncidentInfo", rows);
		StandInServer.send(ex, 200, "application/json", json.toString());
	}

	/** G{code}{S|E}.xml: the rest areas selling fuel in that direction, by mile post; an unknown road is a 404. */
	private static void gas(HttpExchange ex) throws IOException {
		Matcher m = Pattern.compile("/xml/Gas/G(\\d{4})([ES])\\.xml").matcher(ex.getRequestURI().getPath());
		Map<String, String> road = null;
		for (Map<String, String> r : DATA.get("road")) {
			if (m.matches() && code(r).equals(m.group(1))) {
				road = r;
			}
		}
		if (road == null) {
			StandInServer.send(ex, 404, "text/plain", "no gas prices at " + ex.getRequestURI().getPath());
			return;
		}
		StringBuilder items = new StringBuilder();
		int count = 0;
		for (Map<String, String> area : restAreasOf(road.get("roadIdS"))) {
			if (!area.get("bounds").contains(m.group(2))) {
				continue;
			}
			count++;
			boolean budget = area.get("brand").equals("알뜰");
			items.append("<item><restName>").append(area.get("name")).append("</restName><gasStationName>")
					.append(area.get("name").replace("휴게소", "주유소")).append("</gasStationName><gasCompany>")
					.append(area.get("brand")).append("</gasCompany><diesel>").append(area.get("diesel"))
					.append("</diesel><gasoline>").append(area.get("gasoline")).append("</gasoline><lpg>")
					.append(area.get("lpg")).append("</lpg><position>").append(area.get("milePost"))
					.append("</position><alcode>").append(budget ? "AL" : "").append("</alcode></item>");
		}
		StandInServer.sendEncrypted(ex, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><gasInfo><reNew>" + now()
				+ "</reNew><count>" + count + "</count><list>" + items + "</list></gasInfo>");
	}

	/** restingPlace.do?typeCd=json: the roads with rest areas (roadId is the road's 4-digit id) and their areas. */
	private static void restAreas(HttpExchange ex) throws IOException {
		JsonArray roads = new JsonArray();
		for (Map<String, String> road : DATA.get("road")) {
			JsonArray areas = new JsonArray();
			for (Map<String, String> area : restAreasOf(road.get("roadIdS"))) {
				JsonObject rp = new JsonObject();
				rp.addProperty("restingIdx", area.get("idx"));
				rp.addProperty("restingNm", area.get("name"));
				areas.add(rp);
			}
			if (areas.size() > 0) {
				JsonObject r = new JsonObject();
				r.addProperty("roadId", code(road));
				r.addProperty("roadNm", road.get("roadName"));
				r.add("rp", areas);
				roads.add(r);
			}
		}
		JsonObject json = result("0", "");
		json.add("restingPlace", roads);
		StandInServer.sendEncrypted(ex, json.toString());
	}

	/** op=rpTab: the rest area's road tabs, roadTabSeq 0-3. */
	private static void tabs(HttpExchange ex) throws IOException {
		Map<String, String> area = restArea(StandInServer.params(ex).get("restingIdx"));
		if (area == null) {
			StandInServer.send(ex, 404, "text/plain", "no rest area");
			return;
		}
		JsonArray tabs = new JsonArray();
		List<String> ids = tabRoadIds(area);
		for (int seq = 0; seq < ids.size(); seq++) {
			String id = ids.get(seq);
			List<Map<String, String>> links = travelOrder(id);
			Map<String, String> road = road(id);
			JsonObject tab = new JsonObject();
			tab.addProperty("roadTabSeq", String.valueOf(seq));
			tab.addProperty("roadId", id);
			tab.addProperty("roadNm", road.get("shotcutName") + "(" + boundName(id) + ")");
			tab.addProperty("boundSe", direction(id));
			tab.addProperty("start", links.get(0).get("fNodeName"));
			tab.addProperty("end", links.get(links.size() - 1).get("tNodeName"));
			tabs.add(tab);
		}
		JsonObject json = result("0", "");
		json.addProperty("restingNm", area.get("name"));
		json.addProperty("restingIdx", area.get("idx"));
		json.add("highWayTab", tabs);
		StandInServer.sendEncrypted(ex, json.toString());
	}

	/**
	 * op=rpList: the links of the tab's road direction in travel order with grade (G smooth, Y slow, R congested),
	 * speed, length, first camera and the accident/breakdown incidents on them. The server's lists of the roads whose
	 * node order is reversed (영동, 서울외곽, 서울양양) name each link's nodes the other way round.
	 */
	private static void tabLinks(HttpExchange ex) throws IOException {
		String id = tabRoadId(ex);
		if (id == null) {
			StandInServer.send(ex, 404, "text/plain", "no tab");
			return;
		}
		String roadName = road(id).get("roadName");
		boolean reversed = roadName.matches(".*(영동|서울외곽|서울양양).*");
		JsonArray list = new JsonArray();
		for (Map<String, String> link : travelOrder(id)) {
			List<Map<String, String>> cameras = cameras(id, link.get("linkSeq"));
			JsonObject l = new JsonObject();
			l.addProperty("g", new String[] { "O", "G", "Y", "R" }[Integer.parseInt(link.get("grade"))]);
			l.addProperty("fnodeName", link.get(reversed ? "tNodeName" : "fNodeName"));
			l.addProperty("tnodeName", link.get(reversed ? "fNodeName" : "tNodeName"));
			l.addProperty("s", link.get("speed"));
			l.addProperty("len", link.get("length"));
			l.addProperty("cctvId", cameras.isEmpty() ? "" : cameras.get(0).get("cctvId"));
			for (Map<String, String> i : incidents(id)) {
				if (i.get("linkSeq").equals(link.get("linkSeq")) && i.get("code").matches("00|01")) {
					l.addProperty(i.get("code").equals("00") ? "news_accident" : "news_truble", i.get("message"));
				}
			}
			list.add(l);
		}
		JsonObject json = result("0", "");
		json.addProperty("roadNm", roadName);
		json.addProperty("roadId", id);
		json.addProperty("strDate", now());
		json.add("highWayList", list);
		StandInServer.sendEncrypted(ex, json.toString());
	}

	/** op=cctvList: per link of the tab (as rpList) its cameras with still and stream URLs on this server. */
	private static void tabCameras(HttpExchange ex) throws IOException {
		String id = tabRoadId(ex);
		if (id == null) {
			StandInServer.send(ex, 404, "text/plain", "no tab");
			return;
		}
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + MEDIA;
		JsonArray list = new JsonArray();
		for (Map<String, String> link : travelOrder(id)) {
			JsonArray cameras = new JsonArray();
			for (Map<String, String> c : cameras(id, link.get("linkSeq"))) {
				JsonObject camera = new JsonObject();
				camera.addProperty("cctvId", c.get("cctvId"));
				camera.addProperty("cctvArea", c.get("area"));
				camera.addProperty("imgUrl", base + c.get("cctvId") + ".jpg");
				camera.addProperty("streamUrl", base + c.get("cctvId") + ".m3u8");
				cameras.add(camera);
			}
			JsonObject l = new JsonObject();
			l.addProperty("roadID", id);
			l.addProperty("roadName", road(id).get("roadName"));
			l.addProperty("linkId", link.get("linkId"));
			l.addProperty("linkSeq", link.get("linkSeq"));
			l.addProperty("fnodeName", link.get("fNodeName"));
			l.addProperty("tnodeName", link.get("tNodeName"));
			l.addProperty("trafficGrade", link.get("grade"));
			l.addProperty("cctvCnt", String.valueOf(cameras.size()));
			l.add("cctvList", cameras);
			list.add(l);
		}
		JsonObject json = result("0", "");
		json.addProperty("boundSe", direction(id));
		json.addProperty("strDate", now());
		json.add("cctvListResult", list);
		StandInServer.sendEncrypted(ex, json.toString());
	}

	/** A camera's still (a grey JPEG) or its live stream playlist; an unknown camera is a 404. */
	private static void media(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring(MEDIA.length());
		String id = file.replaceFirst("\\.(jpg|m3u8)$", "");
		if (file.equals(id) || DATA.get("cctv").stream().noneMatch(c -> c.get("cctvId").equals(id))) {
			StandInServer.send(ex, 404, "text/plain", "no camera " + file);
			return;
		}
		if (file.endsWith(".m3u8")) {
			StandInServer.send(ex, 200, "application/vnd.apple.mpegurl",
					"#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\n" + id + "-0.ts\n");
			return;
		}
		StandInServer.sendBytes(ex, "image/jpeg", StandInServer.image(160, 120, Color.GRAY.getRGB(), "jpg"));
	}

	/**
	 * A rest area's tabs: its road in both directions, then the other expressways that meet that road at one of its
	 * nodes (their S direction), at most four.
	 */
	private static List<String> tabRoadIds(Map<String, String> area) {
		Map<String, String> own = road(area.get("roadIdS"));
		List<String> ids = new ArrayList<>(List.of(own.get("roadIdS"), own.get("roadIdE")));
		Set<String> nodes = new LinkedHashSet<>();
		for (Map<String, String> link : travelOrder(own.get("roadIdS"))) {
			nodes.add(link.get("fNodeName"));
			nodes.add(link.get("tNodeName"));
		}
		for (Map<String, String> road : DATA.get("road")) {
			boolean meets = travelOrder(road.get("roadIdS")).stream()
					.anyMatch(l -> nodes.contains(l.get("fNodeName")) || nodes.contains(l.get("tNodeName")));
			if (road.get("kind").equals("express") && road != own && meets && ids.size() < 4) {
				ids.add(road.get("roadIdS"));
			}
		}
		return ids;
	}

	/** The road direction of the request's restingIdx and roadTabSeq, or null. */
	private static String tabRoadId(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		Map<String, String> area = restArea(p.get("restingIdx"));
		List<String> ids = area == null ? List.of() : tabRoadIds(area);
		String seq = String.valueOf(p.get("roadTabSeq"));
		return seq.matches("\\d") && Integer.parseInt(seq) < ids.size() ? ids.get(Integer.parseInt(seq)) : null;
	}

	private static JsonObject result(String code, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("resultCode", code);
		json.addProperty("resultMsg", msg);
		return json;
	}

	static Map<String, String> road(String roadId) {
		for (Map<String, String> road : DATA.get("road")) {
			if (road.get("roadIdS").equals(roadId) || road.get("roadIdE").equals(roadId)) {
				return road;
			}
		}
		return null;
	}

	/** "S" for the road's roadIdS, else "E". */
	private static String direction(String roadId) {
		return road(roadId).get("roadIdS").equals(roadId) ? "S" : "E";
	}

	static String boundName(String roadId) {
		return road(roadId).get(direction(roadId).equals("S") ? "boundSName" : "boundEName");
	}

	/** The road's 4-digit id of the gas and rest area lists: roadNo in three digits and a 0 ("0010" for road 1). */
	private static String code(Map<String, String> road) {
		return String.format("%03d0", Integer.parseInt(road.get("roadNo")));
	}

	static Map<String, String> link(String roadId, String linkSeq) {
		for (Map<String, String> link : DATA.get("link")) {
			if (link.get("roadId").equals(roadId) && link.get("linkSeq").equals(linkSeq)) {
				return link;
			}
		}
		return null;
	}

	/** The links of a road direction in travel order: S by rising linkSeq, E by falling linkSeq. */
	static List<Map<String, String>> travelOrder(String roadId) {
		List<Map<String, String>> links = new ArrayList<>();
		for (Map<String, String> link : DATA.get("link")) {
			if (link.get("roadId").equals(roadId)) {
				links.add(link);
			}
		}
		links.sort(Comparator.comparingInt(l -> Integer.parseInt(l.get("linkSeq"))));
		if (direction(roadId).equals("E")) {
			Collections.reverse(links);
		}
		return links;
	}

	/** The cameras on the link of linkSeq of the road (both directions share them). */
	private static List<Map<String, String>> cameras(String roadId, String linkSeq) {
		String roadIdS = road(roadId).get("roadIdS");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> c : DATA.get("cctv")) {
			if (c.get("roadIdS").equals(roadIdS) && c.get("linkSeq").equals(linkSeq)) {
				found.add(c);
			}
		}
		return found;
	}

	static List<Map<String, String>> incidents(String roadId) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> i : DATA.get("incident")) {
			if (i.get("roadId").equals(roadId)) {
				found.add(i);
			}
		}
		return found;
	}

	private static Map<String, String> restArea(String idx) {
		for (Map<String, String> area : DATA.get("restarea")) {
			if (area.get("idx").equals(idx)) {
				return area;
			}
		}
		return null;
	}

	/** The rest areas on the road of roadIdS by mile post. */
	private static List<Map<String, String>> restAreasOf(String roadIdS) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> area : DATA.get("restarea")) {
			if (area.get("roadIdS").equals(roadIdS)) {
				found.add(area);
			}
		}
		found.sort(Comparator.comparingDouble(a -> Double.parseDouble(a.get("milePost"))));
		return found;
	}

	static LocalDateTime raised(Map<String, String> incident) {
		return LocalDateTime.now().minusMinutes(Integer.parseInt(incident.get("minutesAgo")));
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
	}
}
