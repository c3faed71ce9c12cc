/*
 * Stand-in for the traffic map's servers, which can't be had: the link severities of the map kinds
 * {real_server2}/api/map1.do (expressways), map3.do (national roads) and map5.do (capital-region links), the
 * national-road cameras map3cctv.do (op=aliveCount, and the camera list), all encrypted; the forecast getTraffic.do
 * of the route server (Define.VALLEVEL_SERVER_IP, Host 127.0.0.1 in the runs); the camera positions
 * drive.trafficinfo.example/getCctvInfo4Vallevel.do; and the national-road streams cctv.videostream.example/con.php.
 * Answers come from the shared data set roads.tsv (@road, @link, @cctv, @sudokwon) and the map's own stubs/data/map.tsv
 * (the grades of the capital-region links, the forecast hours).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MapServer {
	/** The route and forecast server: Define.VALLEVEL_SERVER_IP as the runs set it. */
	static final String ROUTE = "127.0.0.1";
	static final String CCTV_INFO = "drive.trafficinfo.example";
	static final String STREAM = "cctv.videostream.example";
	/** The national-road stream of a camera, as the road database's map names it. */
	static final String STREAM_URL = "http://" + STREAM + "/con.php?co=3268&id=";

	private static final Map<String, List<Map<String, String>>> MAP = StandInServer.load("map.tsv");
	/** Road numbers whose cameras the operators have taken off the air. */
	private static final Set<String> OFF_AIR = ConcurrentHashMap.newKeySet();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private MapServer() {
	}

	static void register() {
		int port = AppServer.PORT;
		String api = AppServer.API;
		StandInServer.route(port, api, "/api/map1.do", "op", "selectedList",
				ex -> severities(ex, "express", "map1TrafficList"));
		StandInServer.route(port, api, "/api/map3.do", "op", "selectedList",
				ex -> severities(ex, "kukdo", "map3TrafficList"));
		StandInServer.route(port, api, "/api/map5.do", "op", "selectedList", MapServer::capitalRegion);
		StandInServer.route(port, api, "/api/map3cctv.do", "op", "aliveCount", MapServer::aliveCount);
		StandInServer.route(port, api, "/api/map3cctv.do", MapServer::cameras);
		StandInServer.route(port, ROUTE, "/api/getTraffic.do", MapServer::forecast);
		StandInServer.route(port, CCTV_INFO, "/getCctvInfo4Vallevel.do", MapServer::cctvInfo);
		StandInServer.route(port, STREAM, "/con.php", MapServer::stream);
	}

	/** Takes the cameras of a national road (its number) off the air or back on, as the operators do. */
	public static void setOnAir(String roadNo, boolean onAir) {
		if (onAir) {
			OFF_AIR.remove(roadNo);
		} else {
			OFF_AIR.add(roadNo);
		}
	}

	/** Whether the cameras of a national road (its number) are on the air. */
	static boolean onAir(String roadNo) {
		return !OFF_AIR.contains(roadNo);
	}

	/** The road of a direction's id (roadIdS or roadIdE). */
	private static Map<String, String> road(String roadId) {
		for (Map<String, String> road : AppServer.DATA.get("road")) {
			if (road.get("roadIdS").equals(roadId) || road.get("roadIdE").equals(roadId)) {
				return road;
			}
		}
		return null;
	}

	private static Map<String, String> kukdo(String roadNo) {
		for (Map<String, String> road : AppServer.DATA.get("road")) {
			if (road.get("kind").equals("kukdo") && road.get("roadNo").equals(roadNo)) {
				return road;
			}
		}
		return null;
	}

	/** Data set grades 1, 2, 3 as the map's letters. */
	private static String letter(String grade) {
		return "1".equals(grade) ? "G" : "2".equals(grade) ? "Y" : "3".equals(grade) ? "R" : "N";
	}

	private static Map<String, Object> entry(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static void sendSeverities(HttpExchange ex, String list, List<Map<String, Object>> links) throws IOException {
		StandInServer.sendEncrypted(ex, GSON.toJson(entry("resultCode", "0", "resultMsg", "",
				"strDate", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()), list, links)));
	}

	/** The links of the roads of a kind (both directions) with the grade letter of each. */
	private static void severities(HttpExchange ex, String kind, String list) throws IOException {
		List<Map<String, Object>> links = new ArrayList<>();
		for (Map<String, String> link : AppServer.DATA.get("link")) {
			if (kind.equals(road(link.get("roadId")).get("kind"))) {
				links.add(entry("id", link.get("linkId"), "g", letter(link.get("grade"))));
			}
		}
		sendSeverities(ex, list, links);
	}

	/** The capital-region map links (sudokwon.vdsId) with their grades from map.tsv. */
	private static void capitalRegion(HttpExchange ex) throws IOException {
		Map<String, String> grades = new LinkedHashMap<>();
		for (Map<String, String> vds : MAP.get("vds")) {
			grades.put(vds.get("vdsId"), vds.get("grade"));
		}
		List<Map<String, Object>> links = new ArrayList<>();
		for (Map<String, String> vds : AppServer.DATA.get("sudokwon")) {
			links.add(entry("id", vds.get("vdsId"), "g", letter(grades.get(vds.get("vdsId")))));
		}
		sendSeverities(ex, "map2TrafficList", links);
	}

	/** The cameras of a national road (roadNo) in link order, on its S direction. */
	private static List<Map<String, String>> roadCameras(Map<String, String> road) {
		List<Map<String, String>> cameras = new ArrayList<>();
		for (Map<String, String> cctv : AppServer.DATA.get("cctv")) {
			if (road != null && cctv.get("roadIdS").equals(road.get("roadIdS"))) {
				cameras.add(cctv);
			}
		}
		cameras.sort((a, b) -> Integer.parseInt(a.get("linkSeq")) - Integer.parseInt(b.get("linkSeq")));
		return cameras;
	}

	/** resultMsg "" when the road's cameras can be watched, else the text the map shows. */
	private static void aliveCount(HttpExchange ex) throws IOException {
		String roadNo = StandInServer.params(ex).get("roadNo");
		int alive = OFF_AIR.contains(roadNo) ? 0 : roadCameras(kukdo(roadNo)).size();
		StandInServer.sendEncrypted(ex, GSON.toJson(entry("resultCode", "0", "resultMsg",
				alive > 0 ? "" : "지금은 국도 " + roadNo + "호선의 CCTV 영상을 볼 수 없습니다.", "aliveCount", alive)));
	}

	/** The road's cameras as one section from its first to its last node, grouped by link (groupNo). */
	private static void cameras(HttpExchange ex) throws IOException {
		String roadNo = StandInServer.params(ex).get("roadNo");
		Map<String, String> road = kukdo(roadNo);
		List<Map<String, Object>> sections = new ArrayList<>();
		if (road != null) {
			List<Map<String, String>> links = new ArrayList<>();
			for (Map<String, String> link : AppServer.DATA.get("link")) {
				if (link.get("roadId").equals(road.get("roadIdS"))) {
					links.add(link);
				}
			}
			String grade = "1";
			for (Map<String, String> link : links) {
				grade = link.get("grade").compareTo(grade) > 0 ? link.get("grade") : grade;
			}
			String time = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date());
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, String> cctv : roadCameras(road)) {
				list.add(entry("cctvArea", cctv.get("area"), "imgUrl", "", "streamUrl", STREAM_URL + cctv.get("cctvId"),
						"cctvId", cctv.get("cctvId"), "cctvCreateTime", time, "groupNo", cctv.get("linkSeq")));
			}
			sections.add(entry("roadNo", roadNo, "fnodeName", links.get(0).get("fNodeName"), "tnodeName",
					links.get(links.size() - 1).get("tNodeName"), "roadId", road.get("roadIdS"), "linkSeq", "",
					"cctvCnt", String.valueOf(list.size()), "trafficGrade", grade, "cctvList", list));
		}
		StandInServer.sendEncrypted(ex, GSON.toJson(entry("resultCode", "0", "resultMsg", "", "map3CctvList", sections)));
	}

	/**
	 * The forecast grade (1, 2, 3) of every expressway link at the hour of STIME (HHmm): a forecast row of map.tsv
	 * whose hours hold it gives the grade of its road's links, the other links keep their data set grade.
	 */
	private static void forecast(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		String time = String.valueOf(p.get("STIME"));
		if (!time.matches("\\d{4}") || !String.valueOf(p.get("SDATE")).matches("\\d{8}")) {
			StandInServer.send(ex, 200, "application/json", GSON.toJson(entry("CODE", "9", "MSG", "SDATE, STIME", "LIST",
					new ArrayList<>())));
			return;
		}
		int hour = Integer.parseInt(time.substring(0, 2));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, String> link : AppServer.DATA.get("link")) {
			if (!"express".equals(road(link.get("roadId")).get("kind"))) {
				continue;
			}
			String grade = link.get("grade");
			for (Map<String, String> f : MAP.get("forecast")) {
				if (f.get("roadId").equals(link.get("roadId")) && Integer.parseInt(f.get("fromHour")) <= hour
						&& hour <= Integer.parseInt(f.get("toHour"))) {
					grade = f.get("grade");
				}
			}
			list.add(entry("VLINK", link.get("linkId"), "GRADE", grade));
		}
		StandInServer.send(ex, 200, "application/json", GSON.toJson(entry("CODE", "0", "MSG", "", "LIST", list)));
	}

	/** Every camera with its map position, as the road database's cctv table holds it (roadID: the number of a national road). */
	private static void cctvInfo(HttpExchange ex) throws IOException {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, String> cctv : AppServer.DATA.get("cctv")) {
			Map<String, String> road = road(cctv.get("roadIdS"));
			list.add(entry("CCTV_ID", cctv.get("cctvId"), "MAPTYPE", Integer.parseInt(cctv.get("mapType")), "ROAD_NAME",
					road.get("roadName"), "CCTVX", Integer.parseInt(cctv.get("mapX")), "CCTVY",
					Integer.parseInt(cctv.get("mapY")), "CCTVZOOMLEVEL", Integer.parseInt(cctv.get("zoom")), "ROAD_ID",
					road.get("kind").equals("kukdo") ? road.get("roadNo") : road.get("roadIdS"), "ROAD_CLASS", "1",
					"ROAD_DESC", cctv.get("area")));
		}
		StandInServer.send(ex, 200, "application/json", GSON.toJson(entry("cctvInfo4Roadplus", list)));
	}

	/** A camera's live stream: an HLS playlist of no segments (a placeholder); an unknown camera is a 404. */
	private static void stream(HttpExchange ex) throws IOException {
		String id = StandInServer.params(ex).get("id");
		if (AppServer.DATA.get("cctv").stream().noneMatch(c -> c.get("cctvId").equals(id))) {
			StandInServer.send(ex, 404, "text/plain", "no camera " + id);
			return;
		}
		StandInServer.send(ex, 200, "application/vnd.apple.mpegurl",
				"#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n");
	}
}
