/*
 * Stand-in for the highway info servers, which can't be had: the encrypted traffic API of {real_server2}
 * (/api/trafficStatus.do and /api/kukDoTrafficStatus.do, type traffic and type cctv, /api/trafficVdsStatus.do), the
 * wide-area road list of api.highway.example (getRoadList.do, getCctvInfoByRoadIdCity.do), the CCTV loading images of
 * drive.cctv-portal.example (getCctvLoadingImgUrl.do and the images it names) and the CCTV still images and streams of
 * cctv.videostream.example; traffic-api.example/getCctvInfoByRoadIdCity.do (the city CCTV player) gets the answer of
 * api.highway.example. Traffic comes from the shared data set roads.tsv (@link grade and speed, @incident, @cctv), the
 * detectors, wide-area roads, recorded-clip cameras and loading images from stubs/data/info.tsv. The cameras of a
 * national road that MapServer.setOnAir took off the air are left out of its answers.
 * Camera URLs, built from the camera id:
 *   stream  http://cctv.videostream.example/live/<cctvId>/playlist.m3u8  (HLS, hlsDuration HLS_SECONDS)
 *           http://cctv.videostream.example/clip/<cctvId>.mp4  (a recorded clip, hlsDuration "", for @clip cameras)
 *   still   http://cctv.videostream.example/image/<cctvId>_<yyyyMMddHHmm of the answer>.jpg
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public final class InfoServer {
	static final String ROADS = "api.highway.example";
	static final String PORTAL = "drive.cctv-portal.example";
	static final String CCTV = "cctv.videostream.example";
	/** Seconds of one HLS session the players keep a stream open (hlsDuration of every camera). */
	static final int HLS_SECONDS = 60;

	private static final Map<String, List<Map<String, String>>> DATA = StandInServer.load("info.tsv");
	private static final Pattern STILL = Pattern.compile("/image/(\\w+)_\\d{12}\\.jpg");
	private static final Pattern STREAM = Pattern.compile("/(live|clip)/(\\w+)(/playlist\\.m3u8|\\.mp4)");

	private InfoServer() {
	}

	static void register() {
		int port = AppServer.PORT;
		StandInServer.route(port, AppServer.API, "/api/trafficStatus.do", "type", "traffic", ex -> traffic(ex, "express"));
		StandInServer.route(port, AppServer.API, "/api/trafficStatus.do", "type", "cctv", ex -> cctv(ex, "express"));
		StandInServer.route(port, AppServer.API, "/api/kukDoTrafficStatus.do", "type", "traffic", ex -> traffic(ex, "kukdo"));
		StandInServer.route(port, AppServer.API, "/api/kukDoTrafficStatus.do", "type", "cctv", ex -> cctv(ex, "kukdo"));
		StandInServer.route(port, AppServer.API, "/api/trafficVdsStatus.do", InfoServer::vds);
		StandInServer.route(port, ROADS, "/getRoadList.do", InfoServer::wideRoads);
		StandInServer.route(port, ROADS, "/getCctvInfoByRoadIdCity.do", InfoServer::wideCctv);
		StandInServer.route(port, EventServer.TRAFFIC_API, "/getCctvInfoByRoadIdCity.do", InfoServer::wideCctv);
		StandInServer.route(port, PORTAL, "/getCctvLoadingImgUrl.do", InfoServer::loading);
		StandInServer.route(port, PORTAL, "/images/", InfoServer::loadingImage);
		StandInServer.route(port, CCTV, "/image/", InfoServer::still);
		StandInServer.route(port, CCTV, "/live/", InfoServer::stream);
		StandInServer.route(port, CCTV, "/clip/", InfoServer::stream);
	}

	/** The @road row of a road id of either direction, when it is of the kind asked (express or kukdo). */
	private static Map<String, String> road(String roadId, String kind) {
		for (Map<String, String> row : AppServer.DATA.get("road")) {
			if (row.get("kind").equals(kind) && (row.get("roadIdS").equals(roadId) || row.get("roadIdE").equals(roadId))) {
				return row;
			}
		}
		return null;
	}

	/** The rows of a table whose columns have the values given in pairs (column, value, ...). */
	private static List<Map<String, String>> rows(List<Map<String, String>> table, String... match) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : table) {
			boolean all = true;
			for (int i = 0; i < match.length; i += 2) {
				all &= match[i + 1].equals(row.get(match[i]));
			}
			if (all) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The links of a road direction in linkSeq order; none for a road not of the kind asked. */
	private static List<Map<String, String>> links(String roadId, String kind) {
		return road(roadId, kind) == null ? new ArrayList<>() : rows(AppServer.DATA.get("link"), "roadId", roadId);
	}

	/** The cameras of a link: those of the same linkSeq of the road's S direction (none while they are off the air). */
	private static List<Map<String, String>> cameras(String roadId, String kind, String linkSeq) {
		Map<String, String> road = road(roadId, kind);
		if (kind.equals("kukdo") && !MapServer.onAir(road.get("roadNo"))) {
			return new ArrayList<>();
		}
		return rows(AppServer.DATA.get("cctv"), "roadIdS", road.get("roadIdS"), "linkSeq", linkSeq);
	}

	/** The @wideroad row of a wide-area road id of either direction, or null. */
	private static Map<String, String> wideRoad(String roadId) {
		for (Map<String, String> road : DATA.get("wideroad")) {
			if (road.get("roadIdS").equals(roadId) || road.get("roadIdE").equals(roadId)) {
				return road;
			}
		}
		return null;
	}

	private static boolean isClip(String cctvId) {
		return !rows(DATA.get("clip"), "cctvId", cctvId).isEmpty();
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String streamUrl(String cctvId) {
		return isClip(cctvId) ? "http://" + CCTV + "/clip/" + cctvId + ".mp4" : "http://" + CCTV + "/live/" + cctvId + "/playlist.m3u8";
	}

	static String stillUrl(String cctvId) {
		return "http://" + CCTV + "/image/" + cctvId + "_" + now("yyyyMMddHHmm") + ".jpg";
	}

	private static JsonObject answer(JsonArray list) {
		JsonObject root = new JsonObject();
		root.addProperty("resultCode", "0");
		root.addProperty("resultMsg", "");
		root.addProperty("reNew", now("yyyyMMddHHmm"));
		root.add("searchResult", list);
		return root;
	}

	/** Traffic per link: grade, speed, the first camera and the incidents (their messages joined by '@' per kind). */
	private static void traffic(HttpExchange ex, String kind) throws IOException {
		String roadId = String.valueOf(StandInServer.params(ex).get("roadId"));
		JsonArray list = new JsonArray();
		for (Map<String, String> link : links(roadId, kind)) {
			JsonObject o = new JsonObject();
			o.addProperty("linkId", link.get("linkId"));
			o.addProperty("trafficGrade", link.get("grade"));
			o.addProperty("speedRate", link.get("speed"));
			List<Map<String, String>> cams = cameras(roadId, kind, link.get("linkSeq"));
			o.addProperty("cctvID", cams.isEmpty() ? "" : cams.get(0).get("cctvId"));
			o.addProperty("cctvArea", cams.isEmpty() ? "" : cams.get(0).get("area"));
			List<Map<String, String>> incidents = rows(AppServer.DATA.get("incident"), "roadId", roadId, "linkSeq",
					link.get("linkSeq"));
			o.addProperty("accidentType", incidents.isEmpty() ? "" : incidents.get(0).get("type"));
			o.addProperty("accidentMsg", incidents.isEmpty() ? "" : incidents.get(0).get("message"));
			String[][] news = { { "news_accident", "00" }, { "news_truble", "01" }, { "news_obstacle", "02" },
					{ "news_work", "03" }, { "news_info", "04" } };
			for (String[] n : news) {
				List<String> messages = new ArrayList<>();
				for (Map<String, String> incident : incidents) {
					if (incident.get("code").equals(n[1])) {
						messages.add(incident.get("message"));
					}
				}
				o.addProperty(n[0], String.join("@", messages));
			}
			o.addProperty("rn_15min", "0");
			o.addProperty("new_snow_day", "0");
			list.add(o);
		}
		StandInServer.sendEncrypted(ex, answer(list).toString());
	}

	/** Each link with its camera count, followed by its cameras (linkId "cctv"). */
	private static void cctv(HttpExchange ex, String kind) throws IOException {
		String roadId = String.valueOf(StandInServer.params(ex).get("roadId"));
		JsonArray list = new JsonArray();
		for (Map<String, String> link : links(roadId, kind)) {
			List<Map<String, String>> cams = cameras(roadId, kind, link.get("linkSeq"));
			JsonObject o = new JsonObject();
			o.addProperty("linkId", link.get("linkId"));
			o.addProperty("cctvCnt", cams.size());
			o.addProperty("trafficGrade", link.get("grade"));
			o.addProperty("speedRate", link.get("speed"));
			list.add(o);
			for (Map<String, String> cam : cams) {
				list.add(camera(cam.get("cctvId"), cam.get("area")));
			}
		}
		Map<String, String> road = road(roadId, kind);
		if (kind.equals("kukdo") && wideRoad(roadId) != null) {
			// A wide-area road: each camera of @widecctv on a link of its own.
			road = wideRoad(roadId);
			for (Map<String, String> cam : rows(DATA.get("widecctv"), "roadIdS", road.get("roadIdS"))) {
				JsonObject o = new JsonObject();
				o.addProperty("linkId", cam.get("linkId"));
				o.addProperty("cctvCnt", 1);
				o.addProperty("trafficGrade", cam.get("grade"));
				list.add(o);
				list.add(camera(cam.get("cctvId"), cam.get("area")));
			}
		}
		JsonObject root = answer(list);
		root.addProperty("boundName", road == null ? "" : road.get(road.get("roadIdS").equals(roadId) ? "boundSName" : "boundEName"));
		StandInServer.sendEncrypted(ex, root.toString());
	}

	private static JsonObject camera(String cctvId, String area) {
		JsonObject o = new JsonObject();
		o.addProperty("linkId", "cctv");
		o.addProperty("cctvID", cctvId);
		o.addProperty("cctvArea", area);
		o.addProperty("streamUrl", streamUrl(cctvId));
		o.addProperty("imageUrl", stillUrl(cctvId));
		o.addProperty("cctvCreateTime", now("yyyy.MM.dd HH:mm"));
		o.addProperty("hlsDuration", isClip(cctvId) ? "" : String.valueOf(HLS_SECONDS));
		return o;
	}

	/** Each link with detectors and their count, followed by its detectors (vlinkId "vds"). */
	private static void vds(HttpExchange ex) throws IOException {
		String roadId = String.valueOf(StandInServer.params(ex).get("roadId"));
		JsonArray list = new JsonArray();
		for (Map<String, String> link : links(roadId, "express")) {
			List<Map<String, String>> detectors = rows(DATA.get("vds"), "roadId", roadId, "linkSeq", link.get("linkSeq"));
			if (detectors.isEmpty()) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("vlinkId", link.get("linkId"));
			o.addProperty("vdsCnt", detectors.size());
			list.add(o);
			for (Map<String, String> d : detectors) {
				JsonObject v = new JsonObject();
				v.addProperty("vlinkId", "vds");
				v.addProperty("vdsId", d.get("vdsId"));
				v.addProperty("grade", d.get("grade"));
				v.addProperty("speedrate", d.get("speed"));
				list.add(v);
			}
		}
		StandInServer.sendEncrypted(ex, answer(list).toString());
	}

	private static void wideRoads(HttpExchange ex) throws IOException {
		JsonArray list = new JsonArray();
		for (Map<String, String> road : DATA.get("wideroad")) {
			JsonObject o = new JsonObject();
			o.addProperty("ROAD_NO", road.get("roadNo"));
			o.addProperty("ROAD_NAME", road.get("roadName"));
			o.addProperty("ROAD_ID_E", road.get("roadIdE"));
			o.addProperty("ROAD_ID_S", road.get("roadIdS"));
			o.addProperty("S_NM", road.get("boundSName"));
			o.addProperty("E_NM", road.get("boundEName"));
			list.add(o);
		}
		JsonObject root = new JsonObject();
		root.add("wr", list);
		StandInServer.send(ex, 200, "application/json", root.toString());
	}

	/** The cameras of a wide-area road (either direction) by district: a header row (no MP4_A), then its cameras. */
	private static void wideCctv(HttpExchange ex) throws IOException {
		String roadId = String.valueOf(StandInServer.params(ex).get("roadId"));
		JsonArray list = new JsonArray();
		Map<String, String> road = wideRoad(roadId);
		if (road != null) {
			String bound = road.get(road.get("roadIdS").equals(roadId) ? "boundSName" : "boundEName");
			String group = null;
			for (Map<String, String> cam : rows(DATA.get("widecctv"), "roadIdS", road.get("roadIdS"))) {
				if (!cam.get("group").equals(group)) {
					group = cam.get("group");
					list.add(wideRow(road, bound, group, "", "", "", "", "", ""));
				}
				list.add(wideRow(road, bound, cam.get("area"), cam.get("cctvId"), cam.get("linkId"), cam.get("grade"),
						stillUrl(cam.get("cctvId")), streamUrl(cam.get("cctvId")), now("yyyy.MM.dd HH:mm")));
			}
		}
		JsonObject root = new JsonObject();
		root.add("cctvInfoCity", list);
		StandInServer.send(ex, 200, "application/json", root.toString());
	}

	private static JsonObject wideRow(Map<String, String> road, String bound, String area, String cctvId, String linkId,
			String grade, String image, String stream, String time) {
		JsonObject o = new JsonObject();
		o.addProperty("ROAD_NM", road.get("roadName"));
		o.addProperty("BOUND_NAME", bound);
		o.addProperty("CAMERA_AREA", area);
		o.addProperty("CCTV_ID", cctvId);
		o.addProperty("LINK_ID", linkId);
		o.addProperty("TRAFFIC_GRADE", grade);
		o.addProperty("IMG_A", image);
		o.addProperty("MP4_A", stream);
		o.addProperty("CCTV_TIME", time);
		return o;
	}

	private static void loading(HttpExchange ex) throws IOException {
		JsonArray list = new JsonArray();
		for (Map<String, String> row : DATA.get("loading")) {
			JsonObject o = new JsonObject();
			o.addProperty("IMG_URL", "http://" + PORTAL + "/images/" + row.get("name") + ".png");
			list.add(o);
		}
		JsonObject root = new JsonObject();
		root.add("cctvLoadingImgUrl", list);
		StandInServer.send(ex, 200, "application/json", root.toString());
	}

	private static void loadingImage(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/images/".length()).replaceFirst("\\.png$", "");
		List<Map<String, String>> row = rows(DATA.get("loading"), "name", name);
		if (row.isEmpty()) {
			StandInServer.send(ex, 404, "text/plain", "no image " + name);
			return;
		}
		image(ex, "png", "image/png", new Color(Integer.parseInt(row.get(0).get("colour"), 16)));
	}

	private static boolean isCamera(String cctvId) {
		return !rows(AppServer.DATA.get("cctv"), "cctvId", cctvId).isEmpty() || !rows(DATA.get("widecctv"), "cctvId", cctvId).isEmpty();
	}

	/** A camera's still: one solid colour of its own, for any time stamp; an unknown camera is a 404. */
	private static void still(HttpExchange ex) throws IOException {
		Matcher m = STILL.matcher(ex.getRequestURI().getPath());
		String id = m.matches() ? m.group(1) : "";
		if (!isCamera(id)) {
			StandInServer.send(ex, 404, "text/plain", "no camera " + id);
			return;
		}
		image(ex, "jpg", "image/jpeg", Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
	}

	/**
	 * A camera's stream as its answers name it: a live HLS playlist of no segments (a placeholder), or the placeholder MP4
	 * of a recorded clip; another path or camera is a 404.
	 */
	private static void stream(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Matcher m = STREAM.matcher(path);
		if (!m.matches() || !isCamera(m.group(2)) || !streamUrl(m.group(2)).endsWith(path)) {
			StandInServer.send(ex, 404, "text/plain", "no stream " + path);
		} else if (path.endsWith(".mp4")) {
			StandInServer.sendBytes(ex, "video/mp4", StandInServer.mp4(m.group(2) + ".mp4"));
		} else {
			StandInServer.send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
		}
	}

	private static void image(HttpExchange ex, String format, String type, Color colour) throws IOException {
		StandInServer.sendBytes(ex, type, StandInServer.image(320, 240, colour.getRGB(), format));
	}
}
