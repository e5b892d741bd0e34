// Stand-in for the game's score server (http://games.example/games/pearl/pearl.php), which can't
// be had here. It takes the score POST that RemoteRequest.postScore sends, keeps the score and
// answers with a code made from the posted fields. The app reaches it as an HTTP proxy:
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Start: java stubs/scoreserver/ScoreServer.java PORT
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ScoreServer {

	/** Total score by the player's save id. */
	public final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();

	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/games/pearl/pearl.php", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 400;
		String answer = "bad request";
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			try {
				String id = fields.get("random");
				int score = Integer.parseInt(fields.get("punkty"));
				if (id != null && !id.isEmpty()) {
					scores.put(id, score);
					status = 200;
					answer = code(fields);
				}
			} catch (NumberFormatException e) {
				// no score: answered as a bad request
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new TreeMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** MD5, in hex, of the posted fields in name order. */
	static String code(Map<String, String> fields) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			for (Map.Entry<String, String> field : fields.entrySet()) {
				md5.update((field.getKey() + "=" + field.getValue() + "&").getBytes(StandardCharsets.UTF_8));
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("score server on 127.0.0.1:" + server.port());
	}
}
