/*
 * Stand-in for the incident push server, which can't be had: the device subscriptions lookup getPushListByDevId.do
 * (devId, regId, resultType=json) on the host HiwaySortEventActivity names. Each device's subscriptions are kept in
 * memory, empty for a new device; its answer is {"pushList": [the device's subscriptions]}. The lookups received are
 * kept too (lookups()).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {
	/** The hosts that serve the push paths. */
	static final String[] HOSTS = { EventServer.TRAFFIC_API };

	private static final Map<String, List<Map<String, Object>>> SUBSCRIPTIONS = new ConcurrentHashMap<>();
	private static final List<Map<String, String>> LOOKUPS = new CopyOnWriteArrayList<>();

	private PushServer() {
	}

	static void register() {
		for (String host : HOSTS) {
			StandInServer.route(AppServer.PORT, host, "/getPushListByDevId.do", PushServer::pushList);
		}
	}

	/** The subscriptions of a device (its pushList rows, by the answer's field names), empty for a new device. */
	public static List<Map<String, Object>> subscriptions(String devId) {
		return SUBSCRIPTIONS.computeIfAbsent(devId, d -> new CopyOnWriteArrayList<>());
	}

	/** The query parameters of the getPushListByDevId.do requests received. */
	public static List<Map<String, String>> lookups() {
		return Collections.unmodifiableList(LOOKUPS);
	}

	private static void pushList(HttpExchange ex) throws IOException {
		Map<String, String> p = StandInServer.params(ex);
		LOOKUPS.add(p);
		JsonObject json = new JsonObject();
		json.add("pushList", new Gson().toJsonTree(subscriptions(String.valueOf(p.get("devId")))));
		StandInServer.send(ex, 200, "application/json", json.toString());
	}
}
