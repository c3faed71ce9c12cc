/*
 * Stand-in for the incident report server of com.ex.customerReport (http://203.0.113.10:8080/emp_sf/service.pe,
 * a fixed address that can't be had; the runs set -DcustomerReport.server=127.0.0.1:8080, the module's
 * Configuration.CUSTOMERREPORT_SERVER_IP). Answers each primitive the module sends, in the XML or text form that
 * HttpClientSend and XMLData read, from the request and the data set stubs/data/customer-report.tsv; it keeps the
 * reports, files, consents and log keys it receives, and reports() and files() list them back.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReportServer implements HttpHandler {
	static final int PORT = 8080;
	private static final int PAGE_SIZE = 10;

	private static final Map<String, List<Map<String, String>>> DATA = StandInServer.load("customer-report.tsv");
	private static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();
	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
	private static final List<Map<String, String>> CONSENTS = new CopyOnWriteArrayList<>();
	private static final Set<String> LOG_KEYS = ConcurrentHashMap.newKeySet();
	private static int sequence = 0;

	static void register() {
		StandInServer.route(PORT, "/emp_sf/service.pe", new ReportServer());
	}

	/** The reports received (COMMON_TTMCUSTOM_INSERT form fields, plus HJJSSEQ, HPCSEQ and the attached FILES). */
	public static List<Map<String, String>> reports() {
		return Collections.unmodifiableList(REPORTS);
	}

	/** The files uploaded (COMMON_TTMCODE_UPLOADPROC), by their file name. */
	public static Map<String, byte[]> files() {
		return Collections.unmodifiableMap(FILES);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		String primitive = String.valueOf(p.get("primitive"));
		switch (primitive) {
		case "COMMON2_TTMCOMMON_LIST":
			changedSince(ex, "common", "modifyDte", p);
			break;
		case "COMMON2_TTMDEPT_LIST":
			changedSince(ex, "dept", "modifyDate", p);
			break;
		case "COMMON2_TTMBANGHYANG_LIST":
			changedSince(ex, "banghyang", null, p);
			break;
		case "COMMON2_TTMICJCT_LIST":
			changedSince(ex, "icjct", "modifyDte", p);
			break;
		case "COMMON2_TTMEHELP_LIST":
			emergencyHelp(ex, p);
			break;
		case "COMMON_TTMNOTICE_LIST":
			xml(ex, "1000", "", entities(DATA.get("notice")));
			break;
		case "COMMON_TTMCODE_UPLOADPROC":
			upload(ex);
			break;
		case "COMMON_TTMCUSTOM_INSERT":
			insert(ex, p);
			break;
		case "COMMON_TTMCUSTOM_INSERTPICTUREINFO":
			pictureInfo(ex, p);
			break;
		case "COMMON_TTMCUSTOM_GPSAGREEINFO":
			boolean valid = "Y".equals(p.get("GPS_AGR_YN")) || "N".equals(p.get("GPS_AGR_YN"));
			if (valid) {
				CONSENTS.add(p);
			}
			xml(ex, "<returnValue>" + (valid ? "00^success" : "99^fail") + "</returnValue>");
			break;
		case "COMMON_TTMCUSTOM_GETLOGKEY":
			String key = String.format("%08d", nextSequence());
			LOG_KEYS.add(key);
			xml(ex, "<result>1000</result><resultValue>" + key + "</resultValue>");
			break;
		case "COMMON_TTMCUSTOM_INSERTLOG":
			boolean known = LOG_KEYS.contains(p.get("SEQ_NO"));
			xml(ex, known ? "1000" : "9000", known ? "" : "unknown SEQ_NO", "");
			break;
		default:
			StandInServer.send(ex, 404, "text/plain", "unknown primitive " + primitive);
		}
	}

	/** The rows of a reference-data table changed after responseLDte (all of them for a table without a date). */
	private static void changedSince(HttpExchange ex, String table, String dateColumn, Map<String, String> p)
			throws IOException {
		String since = String.valueOf(p.get("responseLDte"));
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : DATA.get(table)) {
			if (dateColumn == null || row.get(dateColumn).compareTo(since) > 0) {
				rows.add(columns(row, null));
			}
		}
		xml(ex, "1000", "", entities(rows));
	}

	/**
	 * Emergency contacts inside the TM box: hospitals (listGubun 1) and patrol/towing (2) a page at a time with
	 * TotalPage, or the expressway branch offices (3) as bonbuCode/jisaCode pairs.
	 */
	private static void emergencyHelp(HttpExchange ex, Map<String, String> p) throws IOException {
		String gubun = String.valueOf(p.get("listGubun"));
		boolean offices = gubun.equals("3");
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : DATA.get(offices ? "dept" : "ehelp")) {
			if ((offices || gubun.equals(row.get("listGubun"))) && inBox(row, p)) {
				found.add(offices ? columns(row, new String[] { "bonbuCode", "jisaCode" }) : columns(row, null));
			}
		}
		if (offices) {
			xml(ex, "1000", "", entities(found));
			return;
		}
		int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.max(1, parseInt(p.get("iPage")));
		List<Map<String, String>> shown = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE),
				Math.min(found.size(), page * PAGE_SIZE));
		xml(ex, "1000", "", "<TotalPage>" + pages + "</TotalPage>" + entities(shown));
	}

	private static boolean inBox(Map<String, String> row, Map<String, String> p) {
		try {
			double x = Double.parseDouble(row.get("tm_x")), y = Double.parseDouble(row.get("tm_y"));
			return x >= Double.parseDouble(p.get("tm_min_x")) && x <= Double.parseDouble(p.get("tm_max_x"))
					&& y >= Double.parseDouble(p.get("tm_min_y")) && y <= Double.parseDouble(p.get("tm_max_y"));
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Multipart upload: keeps each file part; answers KEY:VALUE tokens joined by "||" (names joined by "@"). */
	private static void upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		byte[] body = StandInServer.body(ex);
		List<String> names = new ArrayList<>(), saved = new ArrayList<>(), types = new ArrayList<>(),
				sizes = new ArrayList<>();
		String prefix = "";
		if (b.find()) {
			// ISO-8859-1 keeps one char per byte, so part offsets are byte offsets
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String delimiter = "--" + b.group(1);
			for (String part : text.split(Pattern.quote(delimiter))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String headers = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8);
				String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				if (file.find()) {
					String name = file.group(1);
					FILES.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
					names.add(name);
					types.add(name.substring(name.lastIndexOf('.') + 1));
					sizes.add(String.valueOf(content.length()));
				} else if (headers.contains("name=\"renamePrefix\"")) {
					prefix = content;
				}
			}
		}
		for (String name : names) {
			saved.add(prefix + nextSequence() + name.substring(name.lastIndexOf('.')));
		}
		StandInServer.send(ex, 200, "text/plain", names.isEmpty() ? "RESULT:FAIL"
				: "RESULT:OK||REAL_FILE_NAME:" + String.join("@", names) + "||SAVE_FILE_NAME:" + String.join("@", saved)
						+ "||FILE_TYPE:" + String.join("@", types) + "||SIZE:" + String.join("@", sizes));
	}

	/** A report: needs a route and a kind; answers its sequence (HJJSSEQ) and HPCSEQ. */
	private static void insert(HttpExchange ex, Map<String, String> p) throws IOException {
		if (isEmpty(p.get("NSCODE")) || isEmpty(p.get("KIND"))) {
			xml(ex, "<result>9000</result><resultValue>FAIL</resultValue>");
			return;
		}
		Map<String, String> report = new LinkedHashMap<>(p);
		report.remove("primitive");
		report.put("HJJSSEQ", String.valueOf(nextSequence()));
		report.put("HPCSEQ", String.valueOf(nextSequence()));
		report.put("FILES", "");
		REPORTS.add(report);
		xml(ex, "<result>1000</result><resultValue>" + report.get("HJJSSEQ") + "</resultValue><resultValueHPC>"
				+ report.get("HPCSEQ") + "</resultValueHPC>");
	}

	/** Attaches an uploaded file to a received report. */
	private static void pictureInfo(HttpExchange ex, Map<String, String> p) throws IOException {
		String file = p.get("FILENAME") + "." + p.get("FILETYPE");
		for (Map<String, String> report : REPORTS) {
			if (report.get("HJJSSEQ").equals(p.get("HJJSSEQ")) && report.get("HPCSEQ").equals(p.get("HPCSEQ"))
					&& FILES.containsKey(file)) {
				report.put("FILES", report.get("FILES").isEmpty() ? file : report.get("FILES") + "@" + file);
				xml(ex, "<returnValue>00^success</returnValue>");
				return;
			}
		}
		xml(ex, "<returnValue>99^fail</returnValue>");
	}

	private static synchronized int nextSequence() {
		return ++sequence;
	}

	private static Map<String, String> columns(Map<String, String> row, String[] names) {
		Map<String, String> out = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : row.entrySet()) {
			boolean wanted = names == null ? !e.getKey().startsWith("tm_") && !e.getKey().equals("listGubun")
					: List.of(names).contains(e.getKey());
			if (wanted) {
				out.put(e.getKey(), e.getValue());
			}
		}
		return out;
	}

	private static String entities(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> row : rows) {
			sb.append("<entity>");
			for (Map.Entry<String, String> e : row.entrySet()) {
				sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</")
						.append(e.getKey()).append('>');
			}
			sb.append("</entity>");
		}
		return sb.toString();
	}

	private static void xml(HttpExchange ex, String result, String message, String content) throws IOException {
		xml(ex, "<result>" + result + "</result><resultMessage>" + escape(message) + "</resultMessage>" + content);
	}

	private static void xml(HttpExchange ex, String content) throws IOException {
		StandInServer.send(ex, 200, "text/xml",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + content + "</response>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 1;
		}
	}
}
