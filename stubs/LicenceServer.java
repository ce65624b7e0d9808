/*
 * Stand-in for the game's licence server, which is not rebuilt here. It answers every request
 * with a refusal (HTTP 403), so no copy is ever activated through it, and prints what it was asked.
 * Run: java stubs/LicenceServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class LicenceServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println(exchange.getRequestURI());
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		server.start();
	}
}
