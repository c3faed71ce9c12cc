/*
 * Stand-in for the traffic broadcast server, which can't be had: the broadcast list {real_server}/xml/broad/BROADCASTLIVE.xml
 * (encrypted XML: the day's programmes, the latest accident news, news review and promotion) and the videos and stills it
 * names ({real_server}/broad/<file>: a placeholder MP4 of its own, a one-colour PNG), from stubs/data/broadcast.tsv.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class BroadcastServer {
	private static final Map<String, List<Map<String, String>>> DATA = StandInServer.load("broadcast.tsv");
	private static final String[] PROGRAM_TAGS = { "brdSeq", "brdDate", "brdTimeStart", "brdTimeEnd", "brdTitle", "brdFile",
			"brdStream_A", "brdImgUrl" };

	private BroadcastServer() {
	}

	static void register() {
		StandInServer.route(AppServer.PORT, AppServer.XML, "/xml/broad/BROADCASTLIVE.xml", BroadcastServer::list);
		StandInServer.route(AppServer.PORT, AppServer.XML, "/broad/", BroadcastServer::file);
	}

	/** The flat tags XMLUtil reads: reNew, count, each programme's tags, then the news, review and promotion. */
	private static void list(HttpExchange ex) throws IOException {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/broad/";
		List<Map<String, String>> programs = DATA.get("program");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<broadcast>");
		tag(xml, "reNew", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
		tag(xml, "count", String.valueOf(programs.size()));
		for (Map<String, String> p : programs) {
			String[] values = { p.get("brdSeq"), p.get("brdDate"), p.get("brdTimeStart"), p.get("brdTimeEnd"), p.get("brdTitle"),
					p.get("file"), base + p.get("file"), base + p.get("image") };
			xml.append("<item>");
			for (int i = 0; i < PROGRAM_TAGS.length; i++) {
				tag(xml, PROGRAM_TAGS[i], values[i]);
			}
			xml.append("</item>");
		}
		for (Map<String, String> news : DATA.get("news")) {
			String kind = news.get("kind");
			xml.append('<').append(kind).append('>');
			if (!news.get("startTime").isEmpty()) {
				tag(xml, kind + "_StartTime", news.get("startTime"));
			}
			tag(xml, kind + "_Title", news.get("title"));
			tag(xml, kind + "_StreamA", base + news.get("file"));
			xml.append("</").append(kind).append('>');
		}
		StandInServer.sendEncrypted(ex, xml.append("</broadcast>").toString());
	}

	private static void tag(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</")
				.append(name).append('>');
	}

	/** A file the list names: a programme's still (a one-colour PNG) or a video (an MP4 naming its file); else a 404. */
	private static void file(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring("/broad/".length());
		byte[] bytes = null;
		for (String table : new String[] { "program", "news" }) {
			for (Map<String, String> row : DATA.get(table)) {
				if (file.equals(row.get("file"))) {
					bytes = StandInServer.mp4(file);
				} else if (file.equals(row.get("image"))) {
					bytes = StandInServer.image(160, 90, file.hashCode() & 0x7F7F7F, "png");
				}
			}
		}
		if (bytes == null) {
			StandInServer.send(ex, 404, "text/plain", "no file " + file);
			return;
		}
		StandInServer.sendBytes(ex, file.endsWith(".png") ? "image/png" : "video/mp4", bytes);
	}
}
