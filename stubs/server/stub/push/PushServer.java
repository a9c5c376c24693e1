/*
 * Stand-in for the push server (https://push.service.example/msgdx/...): a small HTTP server on
 * loopback. It checks szParamCheck_IN as the app computes it and answers in the XML that
 * PushMsgInfo reads, declaring its charset (UTF-8), by which the app decodes it. Messages for a
 * device are queued by IMEI; a device it has no queue for gets 404 Not Found, and a request whose
 * check fails an empty reply. Receipts are kept as they arrive.
 */
package stub.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
	private static final String SALT = "PARAM_CHECK_SALT_PLACEHOLDER";
	private final HttpServer server;
	private final long nextSeconds;
	private final Map<String, Queue<String[]>> messages = new ConcurrentHashMap<String, Queue<String[]>>();
	private int nextReceiptId = 1;
	/** The receipts received, each with its fields and the decoded stCC_IN. */
	public final List<Map<String, String>> receipts = new CopyOnWriteArrayList<Map<String, String>>();

	/** Starts on a free loopback port; replies ask the app to come back after nextSeconds. */
	public PushServer(long nextSeconds) throws IOException {
		this.nextSeconds = nextSeconds;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/msgdx/getpushmsg.aspx", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			reply(exchange, getPushMsg(form(exchange)));
		});
		server.createContext("/msgdx/processretreceipt.aspx", exchange -> reply(exchange, receipt(form(exchange))));
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Makes the device known; a title queues a message for it. */
	public void queue(String imei, String title, String content) {
		Queue<String[]> queue = messages.computeIfAbsent(imei, key -> new ArrayDeque<String[]>());
		if (title != null) {
			queue.add(new String[] {title, content});
		}
	}

	private synchronized String getPushMsg(Map<String, String> form) {
		String imei = form.get("szIMEI_IN");
		String check = md5(imei + form.get("dwUid_IN") + form.get("szCltVerison_IN") + form.get("stUsrInfo_IN") + SALT);
		Queue<String[]> queue = messages.get(imei);
		if (queue == null) {
			return null;
		}
		if (!check.equals(form.get("szParamCheck_IN"))) {
			return "";
		}
		long next = System.currentTimeMillis() / 1000 + nextSeconds;
		String[] message = queue.poll();
		if (message == null) {
			return "<PushMsg Receive=\"1\" HaveMsg=\"0\" NextTime=\"" + next + "\"/>";
		}
		return "<PushMsg Receive=\"1\" HaveMsg=\"1\" MsgType=\"1\" Assess=\"1\" RecpID=\"" + nextReceiptId++
				+ "\" NextTime=\"" + next + "\"><Cap>" + escape(message[0]) + "</Cap><Cont>" + escape(message[1])
				+ "</Cont></PushMsg>";
	}

	private String receipt(Map<String, String> form) {
		String check = md5(form.get("szIMEI_IN") + form.get("dwUid_IN") + form.get("szCltVerison_IN")
				+ form.get("dwMsgType_IN") + form.get("stCC_IN") + SALT);
		if (!check.equals(form.get("szParamCheck_IN"))) {
			return "";
		}
		form.put("cc", new String(java.util.Base64.getMimeDecoder().decode(form.get("stCC_IN")), StandardCharsets.UTF_8));
		receipts.add(form);
		return "0";
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(text == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
