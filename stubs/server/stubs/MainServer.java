/*
 * Stand-in for the servers of the main screens, which can't be had: the notice server (notice.traffic.example:
 * getNoticeInfo.do, getMainNoticeInfo.do, getPushListByDevId.do, the notice images and promotion videos), the old
 * main screen's server (drive.highway-service.example: getMainImgUrl.do, getMainNoticeInfo.do), the family apps'
 * image server (images.service.example: getCctvLoadingImgUrl.do), the banner images they list, and on the app's own
 * servers {real_server}/xml/noticeupdate.txt and notice.xml (encrypted), {real_server2}/api/oneclick.do?op=serviceYN
 * (encrypted) and api/appGuide.do (a plain page). Answers come from the data set stubs/data/main.tsv; images are
 * placeholder PNGs of the data set's colours, videos a placeholder MP4 header. It keeps the push device reports it
 * receives (pushReports()).
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;


public final class MainServer {
	static final String NOTICE = "notice.traffic.example";
	static final String DRIVE = "drive.highway-service.example";
	static final String IMAGES = "images.service.example";

	private static final Map<String, List<Map<String, String>>> DATA = StandInServer.load("main.tsv");
	private static final List<Map<String, String>> PUSH_REPORTS = new CopyOnWriteArrayList<>();
	private static volatile List<String> mainNotices = seqs(DATA.get("mainNotice"));
	private static volatile Map<String, String> serviceMessage = DATA.get("service").get(0);
	private static volatile boolean noticeOutage = false;

	private MainServer() {
	}

	static void register() {
		StandInServer.route(AppServer.PORT, NOTICE, "/getNoticeInfo.do", MainServer::notices);
		StandInServer.route(AppServer.PORT, NOTICE, "/getMainNoticeInfo.do", MainServer::mainNotice);
		StandInServer.route(AppServer.PORT, NOTICE, "/getPushListByDevId.do", MainServer::pushReport);
		StandInServer.route(AppServer.PORT, NOTICE, "/notice/", MainServer::noticeFile);
		StandInServer.route(AppServer.PORT, DRIVE, "/getMainImgUrl.do", ex -> banners(ex, "main", "MainLodingImgUrl"));
		StandInServer.route(AppServer.PORT, DRIVE, "/getMainNoticeInfo.do", MainServer::mainNotice);
		StandInServer.route(AppServer.PORT, IMAGES, "/getCctvLoadingImgUrl.do", ex -> banners(ex, "family", "cctvLoadingImgUrl"));
		StandInServer.route(AppServer.PORT, DRIVE, "/banner/", MainServer::bannerImage);
		StandInServer.route(AppServer.PORT, IMAGES, "/banner/", MainServer::bannerImage);
		StandInServer.route(AppServer.PORT, AppServer.XML, "/xml/noticeupdate.txt",
				ex -> StandInServer.send(ex, 200, "text/plain", revision()));
		StandInServer.route(AppServer.PORT, AppServer.XML, "/xml/notice.xml", MainServer::noticeXml);
		StandInServer.route(AppServer.PORT, AppServer.API, "/api/oneclick.do", "op", "serviceYN",
				ex -> StandInServer.sendEncrypted(ex, new Gson().toJson(serviceMessage)));
		StandInServer.route(AppServer.PORT, AppServer.API, "/api/appGuide.do", MainServer::guide);
	}

	/** Puts out the main notices of these seqs (none: no main notice), as the server's operators do. */
	public static void publishMainNotices(String... seqs) {
		mainNotices = List.of(seqs);
	}

	/** Puts out the one-click service message (an empty title: the service is open), as the operators do. */
	public static void publishServiceMessage(String title, String content) {
		Map<String, String> message = new LinkedHashMap<>();
		message.put("titleMsg", title);
		message.put("contentMsg", content);
		serviceMessage = message;
	}

	/** Takes the notice list (getNoticeInfo.do) down or brings it back, as in a server outage. */
	public static void noticeOutage(boolean down) {
		noticeOutage = down;
	}

	/** The push device reports received: devId and regId as the app sent them. */
	public static List<Map<String, String>> pushReports() {
		return Collections.unmodifiableList(PUSH_REPORTS);
	}

	private static List<String> seqs(List<Map<String, String>> rows) {
		List<String> seqs = new ArrayList<>();
		for (Map<String, String> row : rows) {
			seqs.add(row.get("seq"));
		}
		return seqs;
	}

	/** The notice list as JSON; dates as "yyyy-MM-dd HH:mm", image URLs on the requested host. */
	private static void notices(HttpExchange ex) throws IOException {
		if (noticeOutage) {
			StandInServer.send(ex, 503, "text/plain", "notice service down");
			return;
		}
		List<Map<String, String>> notices = new ArrayList<>();
		for (Map<String, String> row : DATA.get("notice")) {
			Map<String, String> n = new LinkedHashMap<>();
			n.put("SEQ", row.get("seq"));
			n.put("NOTICE_TITLE", row.get("title"));
			n.put("NOTICE_CONTENT", row.get("content"));
			n.put("NOTICE_DATE", dashed(row.get("date")));
			n.put("NOTICE_UPDATE_DATE", dashed(row.get("updated")));
			n.put("NOTICE_KIND", row.get("kind"));
			n.put("NOTICE_IMAGE_URL", row.get("image").isEmpty() ? "" : base(ex) + "/notice/image/" + row.get("seq") + ".png");
			notices.add(n);
		}
		StandInServer.send(ex, 200, "application/json", new Gson().toJson(Map.of("notice", notices)));
	}

	private static String dashed(String date) {
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + " " + date.substring(8, 10)
				+ ":" + date.substring(10, 12);
	}

	private static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	private static Map<String, String> notice(String seq) {
		return DATA.get("notice").stream().filter(r -> r.get("seq").equals(seq)).findFirst().orElse(null);
	}

	private static void mainNotice(HttpExchange ex) throws IOException {
		List<Map<String, String>> list = new ArrayList<>();
		for (String seq : mainNotices) {
			if (notice(seq) != null) {
				list.add(Map.of("NOTICE_SEQ", seq));
			}
		}
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("totalCount", String.valueOf(list.size()));
		json.put("mainNotice", list);
		StandInServer.send(ex, 200, "application/json", new Gson().toJson(json));
	}

	private static void pushReport(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		Map<String, String> report = new LinkedHashMap<>();
		report.put("devId", p.get("devId"));
		report.put("regId", p.get("regId"));
		PUSH_REPORTS.add(report);
		StandInServer.send(ex, 200, "application/json", "{\"resultCode\":\"0\"}");
	}

	/** /notice/image/<seq>.png and /notice/video/<seq>.mp4 of the notices that name them. */
	private static void noticeFile(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		Map<String, String> row = path.length == 4 ? notice(path[3].replaceFirst("\\.(png|mp4)$", "")) : null;
		if (row != null && path[2].equals("image") && path[3].endsWith(".png") && !row.get("image").isEmpty()) {
			StandInServer.sendBytes(ex, "image/png", png(row.get("image")));
		} else if (row != null && path[2].equals("video") && path[3].endsWith(".mp4") && row.get("video").equals("Y")) {
			StandInServer.sendBytes(ex, "video/mp4", StandInServer.mp4(path[3]));
		} else {
			StandInServer.send(ex, 404, "text/plain", "no " + ex.getRequestURI().getPath());
		}
	}

	/** The banner image list of a service (main or family) under its JSON key, image URLs on the requested host. */
	private static void banners(HttpExchange ex, String service, String key) throws IOException {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> row : DATA.get("banner")) {
			if (row.get("service").equals(service)) {
				list.add(Map.of("USE_YN", row.get("use"), "IMG_URL", base(ex) + "/banner/" + row.get("name") + ".png"));
			}
		}
		StandInServer.send(ex, 200, "application/json", new Gson().toJson(Map.of(key, list)));
	}

	private static void bannerImage(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/banner/".length()).replaceFirst("\\.png$", "");
		for (Map<String, String> row : DATA.get("banner")) {
			if (row.get("name").equals(name)) {
				StandInServer.sendBytes(ex, "image/png", png(row.get("color")));
				return;
			}
		}
		StandInServer.send(ex, 404, "text/plain", "no banner " + name);
	}

	/** The notice revision: the latest update time of the notices. */
	private static String revision() {
		return DATA.get("notice").stream().map(r -> r.get("updated")).max(String::compareTo).orElse("0");
	}

	/** notice.xml: the revision, count and error, then the notices' elements in order, encrypted. */
	private static void noticeXml(HttpExchange ex) throws IOException {
		List<Map<String, String>> rows = DATA.get("notice");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><notices><renewdate>")
				.append(revision()).append("</renewdate><count>").append(rows.size()).append("</count><error></error>");
		for (Map<String, String> row : rows) {
			xml.append("<notice>");
			element(xml, "noticeSeq", row.get("seq"));
			element(xml, "noticeDate", row.get("date"));
			element(xml, "noticeUpdateDate", row.get("updated"));
			element(xml, "noticeTitle", row.get("title"));
			element(xml, "noticeContent", row.get("content"));
			element(xml, "noticeKind", row.get("kind"));
			element(xml, "noticeMainViewUseYN", row.get("mainView"));
			element(xml, "noticePromoteVidioA",
					row.get("video").equals("Y") ? "http://" + NOTICE + "/notice/video/" + row.get("seq") + ".mp4" : "");
			xml.append("</notice>");
		}
		StandInServer.sendEncrypted(ex, xml.append("</notices>").toString());
	}

	private static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static void guide(HttpExchange ex) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>이용 가이드</title></head><body>");
		for (Map<String, String> row : DATA.get("guide")) {
			html.append("<h2>").append(row.get("title")).append("</h2><p>").append(row.get("text")).append("</p>");
		}
		StandInServer.send(ex, 200, "text/html", html.append("</body></html>").toString());
	}

	/** A placeholder PNG of one colour ("#RRGGBB"). */
	private static byte[] png(String color) throws IOException {
		return StandInServer.image(320, 120, Color.decode(color).getRGB(), "png");
	}
}
