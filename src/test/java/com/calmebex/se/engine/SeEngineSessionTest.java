/*
 * Runs a real SeEngine session under Robolectric against a local SeContentServer opened on the
 * host and port in SeContext's config. Before each test, the MDN is set, the engine is built from
 * the config asset, the server opens, the SendBuffer queue is closed, a recorder is registered and
 * the service starts. The recorder, Events, files every listener callback in a blocking queue per
 * kind, and tests await each kind in order with a timeout. Requests are sent through IvrActivity's
 * own sender methods, called by reflection.
 */
package com.calmebex.se.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmebex.se.activity.IvrActivity;
import com.calmebex.se.comm.ISatMsg;
import com.calmebex.se.content.ContentDTO;
import com.calmebex.se.context.SeContext;
import com.calmebex.se.listener.SeDataListener;
import com.calmebex.se.service.process.SendBuffer;
import com.calmebex.se.util.SeHost;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.se.SeContentServer;

/**
 * A SeEngine session, configured from the module's config asset, against the stand-in content
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class SeEngineSessionTest {
	private SeEngine engine;
	private SeContentServer server;
	private final Events events = new Events();
	/**
	 * Built directly, not through Robolectric; it only serves as the target of reflective sender
	 * calls.
	 */
	private final IvrActivity ivr = new IvrActivity();

	@Before
	public void startSession() throws Exception {
		// as InitActivity.setEngine() and IvrActivity do
		SeContext.getInstance().setMdn("+821012345678");
		engine = new SeEngine(EngineManagement.readConfigFile(RuntimeEnvironment.getApplication()));
		// The host is read from SeContext once the engine exists.
		SeHost host = SeContext.getInstance().getSeConfig().getSeHost();
		server = new SeContentServer(host.getIpaddr(), host.getPort(), 500);
		SendBuffer.getInstance().closeQueue();
		engine.registerListener(events);
		// startService gets a new empty Stack.
		engine.startService(new Stack<Boolean>());
	}

	@After
	public void endSession() throws Exception {
		// Ending the service and closing the server after each test gives the next one a fresh
		// engine and server.
		engine.endService();
		server.close();
	}

	@Test
	public void sessionDeliversServerPagesAndSendsDtmf() throws Exception {
		// The match event is awaited first; its MDN turns the +82 prefix of the number set in
		// setup into a leading 0.
		JSONObject matchKey = new JSONObject(events.next("matched"));
		assertEquals("01012345678", matchKey.getString("mdn"));

		// IvrActivity.onSeMatched -> sendIsVisual
		send("sendIsVisual");
		JSONObject page = new JSONObject(events.next("message"));
		assertTrue(page.getString("url").endsWith("/main"));
		assertEquals("GET", page.getString("method"));

		// the page's DTMF keys -> IvrActivity.sendDtmf
		send("sendDtmf", "12");
		page = new JSONObject(events.next("message"));
		assertEquals("POST", page.getString("method"));
		assertEquals("12", page.getJSONObject("params").getString("dtmf"));
		send("sendDtmf", "#");
		page = new JSONObject(events.next("message"));
		assertEquals("12#", page.getJSONObject("params").getString("path"));
	}

	@Test
	public void serverErrorReachesOnSeErrorReceiveAndEndsSession() throws Exception {
		events.next("matched");
		// "1x" has a character that is not a DTMF key; the expected error text is ISatMsg's entry
		// for RESULT_INVALID_DTMF.
		send("sendDtmf", "1x");

		assertEquals(ISatMsg.errorValue.get(ISatMsg.RESULT_INVALID_DTMF), events.next("error"));
		assertNotNull(events.next("disconnected"));

		// the service's second attempt, 2 seconds on, connects again and the call is matched again
		events.next("connected");
		// The connected queue still holds the event from the session's first connection, so the
		// earlier call takes that one and this call the reconnection.
		events.next("connected");
		// After reconnecting, the call is matched again.
		events.next("matched");
	}

	/** IvrActivity's own senders: they build the 2002 request and queue it in SendBuffer. */
	private void send(String method, Object... args) throws Exception {
		// Every parameter is typed String, so only senders whose parameters are all Strings can be
		// reached, and args must be Strings.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method sender = IvrActivity.class.getDeclaredMethod(method, types);
		// getDeclaredMethod can return non-public methods; setAccessible lets invoke call them.
		sender.setAccessible(true);
		sender.invoke(ivr, args);
	}

	/** Records each listener event by kind, to be awaited in order. */
	private static class Events implements SeDataListener {
		/**
		 * Callbacks arrive on engine threads while the test thread waits, hence a concurrent map
		 * and blocking queues.
		 */
		private final Map<String, LinkedBlockingQueue<String>> queues = new ConcurrentHashMap<>();

		private void add(String kind, String value) {
			// add and next both create the queue on demand, so an event that arrives before it is
			// awaited is kept.
			queues.computeIfAbsent(kind, k -> new LinkedBlockingQueue<>()).add(value);
		}

		String next(String kind) throws InterruptedException {
			// Waits up to 10 seconds; a timeout yields null and fails with "no <kind> event".
			String value = queues.computeIfAbsent(kind, k -> new LinkedBlockingQueue<>()).poll(10, TimeUnit.SECONDS);
			assertNotNull("no " + kind + " event", value);
			return value;
		}

		public void onSeMatched(String jsonMsg) { add("matched", jsonMsg); }
		/**
		 * Only the page's data string is kept, which the tests parse as JSON.
		 */
		public void onSeMessageReceive(ContentDTO receiveMsg) { add("message", receiveMsg.getData()); }
		/**
		 * Kinds the tests never read record an empty string.
		 */
		public void onSeCustomerService(Intent intent) { add("customerService", ""); }
		public void onSeErrorReceive(String jsonMsg) { add("error", jsonMsg); }
		public void onSeFileReceive(ContentDTO fileMsg) { add("file", ""); }
		public void onSeUiCommandReceive(ContentDTO receiveMsg, Intent moveScreen) { add("uiCommand", ""); }
		public void onServerConnectSuccess() { add("connected", ""); }
		public void onServerDisconnected() { add("disconnected", ""); }
		public void onSeReConnectionReceive() { add("reconnection", ""); }
		public void onSeStartActivity(Intent intent) { add("startActivity", ""); }
	}
}
