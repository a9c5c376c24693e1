/*
 * Stand-in for the web servers the pages use: a small HTTP server on loopback. GET /cookie sets a
 * cookie for each query parameter it gets (name=value); POST /upload?name=N keeps the body it gets
 * under N and answers {"result":true,"name":N,"size":bytes}.
 */
package stub.web;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebServer {
	private final HttpServer server;
	/** The uploads received, by name. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	public WebServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/cookie", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				exchange.getResponseHeaders().add("Set-Cookie", URLDecoder.decode(pair, "UTF-8") + "; Path=/");
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.createContext("/upload", exchange -> {
			String name = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^name=", ""), "UTF-8");
			byte[] body = exchange.getRequestBody().readAllBytes();
			uploads.put(name, body);
			System.out.println("stand-in web server: upload " + name + ", " + body.length + " bytes");
			byte[] answer = ("{\"result\":true,\"name\":\"" + name + "\",\"size\":" + body.length + "}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
