/*
 * Stand-in for the call centre's SE content server, the TCP service that the com.calmebex.se
 * module (SeEngine / SeTerminalService) talks to during a call to the call centre. That server
 * can't be had; this one listens on 127.0.0.1 at the port of the module's config asset
 * (se_config.xml) and speaks the protocol the module's packet classes define:
 *   - 1002 connect: answers with a new session key and the ping interval (plain, as the app reads it);
 *   - 2001 ping: echoes the 8-byte body; the first ping marks the call as matched and is answered
 *     with a CMD_SYNC (reqType 3) whose match key names the caller's number;
 *   - 2002 data (SEED-encrypted both ways): the isVisual sync is answered with the first page, a
 *     DTMF message with the page for the digits pressed so far, as JSON {url, method, params};
 *   - 1004 error: sent for a wrong session key, an unknown request or DTMF that is not a key of
 *     the keypad, after which the session is closed.
 * The pages the JSON names are not served here.
 */
package stubs.se;

import com.calmebex.se.comm.ISatMsg;
import com.calmebex.se.content.ContentReqMsg;
import com.calmebex.se.content.ContentResMsg;
import com.calmebex.se.dto.SatReq1002;
import com.calmebex.se.dto.SatReq2001;
import com.calmebex.se.dto.SatRes1002;
import com.calmebex.se.dto.SatRes1004;
import com.calmebex.se.dto.SatRes2002;
import com.calmebex.se.dto.SatResHeader;
import com.calmebex.se.util.SocketUtil;
import com.calmebex.se.util.crypto.seed.Seed128CipherWrapper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeContentServer implements Closeable {
	/** Where the pages of the stand-in's answers would be; nothing serves them. */
	static final String PAGE_BASE = "http://localhost/ivr/";

	private final ServerSocket serverSocket;
	private final int interval;

	/**
	 * Listens on host:port (port 0 picks a free one) and tells each session to ping every
	 * interval ms.
	 */
	public SeContentServer(String host, int port, int interval) throws IOException {
		this.interval = interval;
		serverSocket = new ServerSocket(port, 10, InetAddress.getByName(host));
		Thread acceptor = new Thread(this::acceptLoop, "se-content-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread session = new Thread(() -> new Session(socket).run(), "se-content-session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private class Session {
		private final Socket socket;
		private final Seed128CipherWrapper seed = new Seed128CipherWrapper();
		private OutputStream out;
		private String sessKey;
		private String mdn;
		private boolean matched;
		private short nextMsgId = 1;
		private String path = "";

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				InputStream in = socket.getInputStream();
				out = socket.getOutputStream();
				while (true) {
					SatResHeader hdr = new SatResHeader();
					hdr.setData(SocketUtil.getbytes(in, hdr.getDataSize()));
					byte[] body = SocketUtil.getbytes(in, hdr.getBodyLen());
					if (hdr.getEncryption() == 2) {
						body = seed.decrypt(body);
					}
					int code = (hdr.getMajorCode() << 8) | hdr.getMinorCode();
					if (code == 0x1002) {
						connect(body);
					} else if (code == 0x2001 && sessKey != null) {
						ping(body);
					} else if (code == 0x2002 && sessKey != null) {
						if (!data(body)) {
							return;
						}
					} else {
						error(ISatMsg.RESULT_INVALID_REQUEST);
						return;
					}
				}
			} catch (Exception e) {
				// the terminal closed the session
			} finally {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}

		private void connect(byte[] body) throws Exception {
			SatReq1002 req = new SatReq1002();
			req.setData(body);
			mdn = req.getMdn();
			sessKey = UUID.randomUUID().toString().replace("-", "").substring(0, 24);

			SatRes1002 res = new SatRes1002();
			res.setSessKey(sessKey);
			res.setInterval(interval);
			send((byte) 0x10, (byte) 0x02, (byte) 0x01, (short) 0, (byte) 0x01, res.getData());
		}

		private void ping(byte[] body) throws Exception {
			SatReq2001 req = new SatReq2001();
			req.setData(body);
			send((byte) 0x20, (byte) 0x01, (byte) 0x01, (short) 0, (byte) 0x01, req.getData());
			if (!matched) {
				matched = true;
				JSONObject matchKey = new JSONObject();
				matchKey.put("sessKey", sessKey);
				matchKey.put("mdn", mdn);
				sendContents("CMD_SYNC", (byte) 0x03, matchKey.toString().getBytes("UTF-8"));
			}
		}

		/** Answers a 2002 request; false when it ended the session with a 1004. */
		private boolean data(byte[] body) throws Exception {
			SatRes2002 req = new SatRes2002();
			req.setData(body);
			if (!sessKey.equals(req.getSessKey().trim())) {
				error(ISatMsg.RESULT_INVALID_SESSION);
				return false;
			}
			ContentResMsg msg = new ContentResMsg();
			msg.setData(req.getContents());
			JSONObject json = new JSONObject(new String(msg.getMsg(), "UTF-8"));

			JSONObject page = new JSONObject();
			JSONObject params = new JSONObject();
			params.put("mdn", mdn);
			if ("DTMF".equals(json.optString("type"))) {
				String digits = json.optString("MSG");
				if (!digits.matches("[0-9*#]+")) {
					error(ISatMsg.RESULT_INVALID_DTMF);
					return false;
				}
				path += digits;
				page.put("url", PAGE_BASE + "menu");
				page.put("method", "POST");
				params.put("dtmf", digits);
				params.put("path", path);
			} else if (isVisual(json.optJSONArray("params"))) {
				page.put("url", PAGE_BASE + "main");
				page.put("method", "GET");
			} else {
				error(ISatMsg.RESULT_INVALID_REQUEST);
				return false;
			}
			page.put("params", params);
			sendMessage(page.toString());
			return true;
		}

		private boolean isVisual(JSONArray params) throws Exception {
			for (int i = 0; params != null && i < params.length(); i++) {
				JSONObject p = params.getJSONObject(i);
				if ("isVisual".equals(p.optString("paramId")) && "true".equals(p.optString("param"))) {
					return true;
				}
			}
			return false;
		}

		private void sendMessage(String text) throws Exception {
			byte[] msg = text.getBytes("UTF-8");
			ContentReqMsg content = new ContentReqMsg();
			content.setMsgType((byte) 0x04);
			content.setMsgDetail((byte) 0x01);
			content.setMsgLen(msg.length);
			content.setMsg(msg);
			sendContents("CMD_ACK", (byte) 0x01, content.getData());
		}

		private void sendContents(String svcType, byte reqType, byte[] contents) throws Exception {
			SatRes2002 res = new SatRes2002();
			res.setSessKey(sessKey);
			res.setSvcType(svcType);
			res.setContentLen(contents.length);
			res.setContents(contents);
			send((byte) 0x20, (byte) 0x02, reqType, nextMsgId++, (byte) 0x02, seed.encrypt(res.getData()));
		}

		private void error(int result) throws Exception {
			SatRes1004 res = new SatRes1004();
			res.setSessKey(sessKey);
			res.setResult((byte) result);
			send((byte) 0x10, (byte) 0x04, (byte) 0x01, (short) 0, (byte) 0x01, res.getData());
		}

		private synchronized void send(byte major, byte minor, byte reqType, short msgId, byte encryption,
				byte[] body) throws Exception {
			SatResHeader hdr = new SatResHeader();
			hdr.setMajorCode(major);
			hdr.setMinorCode(minor);
			hdr.setReqType(reqType);
			hdr.setMsgId(msgId);
			hdr.setEncryption(encryption);
			hdr.setBodyLen(body.length);
			SocketUtil.setbytes(out, hdr.getData());
			SocketUtil.setbytes(out, body);
		}
	}
}
