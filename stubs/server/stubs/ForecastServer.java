/*
 * Stand-in for the forecast servers, which can't be had: the forecast notices {real_server}/xml/forecast/forecastInfo.xml
 * (encrypted XML) with the images and videos they name ({real_server}/forecast/<file>: placeholder PNGs of the row's
 * size, a placeholder MP4), the city travel times {real_server2}/api/mapCityTraffic.do (encrypted JSON), and the
 * holiday travel-time service: traffic-api.example/getEstimatedTimeByRoute.do (hourly times of a route's shortest and
 * alternative path) and traffic-data.example/getRouteInfo.do (the stretches of a path). Answers come from the request
 * and the data set stubs/data/forecast.tsv, whose paths run along the links of the shared data set roads.tsv.
 * down(true) makes every path here answer 503, as a server that is down.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


public final class ForecastServer {
	static final String API = "traffic-api.example";
	static final String ROUTE = "traffic-data.example";

	private static final Map<String, List<Map<String, String>>> DATA = StandInServer.load("forecast.tsv");
	private static final String[] FORECAST_TAGS = { "seq", "forecastDate", "title", "content", "kind", "imageUrl1",
			"imageUrl1Width", "imageUrl1Height", "imageUrl2", "imageUrl2Width", "imageUrl2Height", "mediaUrlA" };
	private static final String[] CITY_FIELDS = { "id", "travelRoadName", "travelBoundSName", "travelBoundEName",
			"travelTimeCarS", "travelTimeCarE", "travelTimeBusS", "travelTimeBusE" };
	private static volatile boolean down;

	private ForecastServer() {
	}

	static void register() {
		StandInServer.route(AppServer.PORT, AppServer.XML, "/xml/forecast/forecastInfo.xml", ex -> answer(ex, "info"));
		StandInServer.route(AppServer.PORT, AppServer.XML, "/forecast/", ex -> answer(ex, "file"));
		StandInServer.route(AppServer.PORT, AppServer.API, "/api/mapCityTraffic.do", ex -> answer(ex, "city"));
		StandInServer.route(AppServer.PORT, API, "/getEstimatedTimeByRoute.do", ex -> answer(ex, "time"));
		StandInServer.route(AppServer.PORT, ROUTE, "/getRouteInfo.do", ex -> answer(ex, "path"));
	}

	/** Takes the forecast server down (every path answers 503) or brings it back. */
	public static void down(boolean isDown) {
		down = isDown;
	}

	private static void answer(HttpExchange ex, String what) throws IOException {
		if (down) {
			StandInServer.send(ex, 503, "text/plain", "down");
			return;
		}
		switch (what) {
		case "info":
			forecastInfo(ex);
			break;
		case "file":
			file(ex);
			break;
		case "city":
			mapCityTraffic(ex);
			break;
		case "time":
			estimatedTime(ex);
			break;
		default:
			routeInfo(ex);
			break;
		}
	}

	/** The notices as the flat tags XMLUtil reads: count, then each tag once per row; file names become URLs. */
	private static void forecastInfo(HttpExchange ex) throws IOException {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/forecast/";
		List<Map<String, String>> rows = DATA.get("forecast");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<forecastInfo><count>")
				.append(rows.size()).append("</count>");
		for (Map<String, String> row : rows) {
			String[] values = { row.get("seq"), row.get("forecastDate"), row.get("title"), row.get("content"),
					row.get("kind"), url(base, row.get("image1")), row.get("image1Width"), row.get("image1Height"),
					url(base, row.get("image2")), row.get("image2Width"), row.get("image2Height"),
					url(base, row.get("media")) };
			xml.append("<item>");
			for (int i = 0; i < FORECAST_TAGS.length; i++) {
				xml.append('<').append(FORECAST_TAGS[i]).append('>').append(escape(values[i])).append("</")
						.append(FORECAST_TAGS[i]).append('>');
			}
			xml.append("</item>");
		}
		StandInServer.sendEncrypted(ex, xml.append("</forecastInfo>").toString());
	}

	private static String url(String base, String file) {
		return file.isEmpty() ? "" : base + file;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A file a notice names: a PNG of the row's size in a colour of its own, or a placeholder MP4; else a 404. */
	private static void file(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring("/forecast/".length());
		byte[] bytes = null;
		String type = null;
		for (Map<String, String> row : DATA.get("forecast")) {
			for (String image : new String[] { "image1", "image2" }) {
				if (!file.isEmpty() && file.equals(row.get(image))) {
					bytes = StandInServer.image(Integer.parseInt(row.get(image + "Width")), Integer.parseInt(row.get(image + "Height")),
							Color.getHSBColor((file.hashCode() & 0xff) / 255f, 0.5f, 0.9f).getRGB(), "png");
					type = "image/png";
				}
			}
			if (!file.isEmpty() && file.equals(row.get("media"))) {
				bytes = StandInServer.mp4(file);
				type = "video/mp4";
			}
		}
		if (bytes == null) {
			StandInServer.send(ex, 404, "text/plain", "no file " + file);
			return;
		}
		StandInServer.sendBytes(ex, type, bytes);
	}

	/** The city travel times (MapCityJsonDataHandler: resultMsg "" = ok, strDate, mapCityTrafficList). */
	private static void mapCityTraffic(HttpExchange ex) throws IOException {
		StringBuilder json = new StringBuilder("{\"resultCode\":\"0\",\"resultMsg\":\"\",\"strDate\":\"")
				.append(DATA.get("mapcitytime").get(0).get("strDate")).append("\",\"mapCityTrafficList\":[");
		String sep = "";
		for (Map<String, String> row : DATA.get("mapcity")) {
			json.append(sep).append('{');
			for (String field : CITY_FIELDS) {
				json.append('"').append(field).append("\":\"").append(row.get(field)).append("\",");
			}
			json.append("\"travelNode\":\"").append(row.get("travelBoundEName")).append('-')
					.append(row.get("travelBoundSName")).append("\"}");
			sep = ",";
		}
		StandInServer.sendEncrypted(ex, json.append("]}").toString());
	}

	/** The links of roads.tsv a path of a route runs along, stretch by stretch ({speed, link row}). */
	private static List<Object[]> links(String routeCode, String type) {
		List<Object[]> links = new ArrayList<>();
		for (Map<String, String> stretch : DATA.get("routepath")) {
			if (!stretch.get("routeCode").equals(routeCode) || !stretch.get("type").equals(type)) {
				continue;
			}
			String node = stretch.get("from");
			while (!node.equals(stretch.get("to"))) {
				Map<String, String> next = null;
				for (Map<String, String> link : AppServer.DATA.get("link")) {
					if (link.get("roadId").equals(stretch.get("roadId")) && link.get("fNodeName").equals(node)) {
						next = link;
					}
				}
				links.add(new Object[] { Double.parseDouble(stretch.get("speed")), next });
				node = next.get("tNodeName");
			}
		}
		return links;
	}

	private static String roadName(String roadId) {
		for (Map<String, String> road : AppServer.DATA.get("road")) {
			if (road.get("roadIdS").equals(roadId) || road.get("roadIdE").equals(roadId)) {
				return road.get("roadName");
			}
		}
		return "";
	}

	private static String km(double km) {
		return String.format(Locale.ROOT, "%.1fkm", km);
	}

	private static String factor(String table, String column, String key) {
		for (Map<String, String> row : DATA.get(table)) {
			if (row.get(column).equals(key)) {
				return row.get("factor");
			}
		}
		return null;
	}

	/**
	 * The hourly times of a route on a day (getEstimatedTimeByRoute.do): per path its road names, first and last
	 * node and length, and for each hour of the day its time ("h:mm"; "" where the route has no alternative path).
	 * A route or day the data set does not hold gets empty names and no hours.
	 */
	private static void estimatedTime(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		String day = factor("day", "date", String.valueOf(p.get("sDate")));
		StringBuilder json = new StringBuilder("{");
		double[] hours = new double[3];
		for (int type = 1; type <= 2; type++) {
			List<Object[]> links = day == null ? List.of() : links(String.valueOf(p.get("routeCode")), String.valueOf(type));
			Set<String> roads = new LinkedHashSet<>();
			String first = "";
			String last = "";
			double km = 0;
			for (Object[] link : links) {
				@SuppressWarnings("unchecked")
				Map<String, String> row = (Map<String, String>) link[1];
				roads.add(roadName(row.get("roadId")));
				first = first.isEmpty() ? row.get("fNodeName") : first;
				last = row.get("tNodeName");
				km += Double.parseDouble(row.get("length"));
				hours[type] += Double.parseDouble(row.get("length")) / (Double) link[0];
			}
			json.append("\"link_line_name").append(type).append("\":\"").append(String.join("·", roads))
					.append("\",\"start_upso_name").append(type).append("\":\"").append(first)
					.append("\",\"end_upso_name").append(type).append("\":\"").append(last)
					.append("\",\"dist").append(type).append("\":\"").append(links.isEmpty() ? "" : km(km)).append("\",");
		}
		json.append("\"list\":[");
		for (int h = 0; hours[1] > 0 && h < 24; h++) {
			String hour = String.format(Locale.ROOT, "%02d", h);
			double f = Double.parseDouble(day) * Double.parseDouble(factor("hour", "hour", hour));
			json.append(h == 0 ? "" : ",").append("{\"time\":\"").append(hour).append("\",\"ttime1\":\"")
					.append(clock(hours[1] * f)).append("\",\"ttime2\":\"").append(hours[2] > 0 ? clock(hours[2] * f) : "")
					.append("\"}");
		}
		StandInServer.send(ex, 200, "application/json", json.append("]}").toString());
	}

	private static String clock(double hours) {
		long minutes = Math.round(hours * 60);
		return String.format(Locale.ROOT, "%d:%02d", minutes / 60, minutes % 60);
	}

	/** The stretches of a route's path (getRouteInfo.do, routeType 1 shortest, 2 alternative): road, link, length. */
	private static void routeInfo(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		StringBuilder json = new StringBuilder("{\"list\":[");
		String sep = "";
		for (Object[] link : links(String.valueOf(p.get("routeCode")), String.valueOf(p.get("routeType")))) {
			@SuppressWarnings("unchecked")
			Map<String, String> row = (Map<String, String>) link[1];
			json.append(sep).append("{\"link_line_name\":\"").append(roadName(row.get("roadId")))
					.append("\",\"congzone_name\":\"").append(row.get("fNodeName")).append('-')
					.append(row.get("tNodeName")).append("\",\"dist\":\"")
					.append(km(Double.parseDouble(row.get("length")))).append("\"}");
			sep = ",";
		}
		StandInServer.send(ex, 200, "application/json", json.append("]}").toString());
	}
}
