/*
 * Stand-in for the game's online high-score server, which is not rebuilt here. It keeps the
 * submitted names and scores in memory: a POST of "name\nscore" adds one, a GET answers the five
 * best, best first, as "name score" lines.
 * Run: java stubs/HighscoreServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HighscoreServer {
	public static void main(String[] args) throws Exception {
		List<Map.Entry<String, Integer>> scores = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			StringBuilder answer = new StringBuilder();
			synchronized (scores) {
				if (exchange.getRequestMethod().equals("POST")) {
					String[] entry = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n");
					try {
						scores.add(Map.entry(entry[0], Integer.parseInt(entry[1].trim())));
						answer.append("Score received: " + entry[0] + " " + entry[1].trim());
					} catch (RuntimeException e) {
						status = 400;
						answer.append("Send a name and a score.");
					}
				} else {
					scores.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()));
					for (Map.Entry<String, Integer> score : scores.subList(0, Math.min(5, scores.size())))
						answer.append(score.getKey() + " " + score.getValue() + "\n");
				}
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
