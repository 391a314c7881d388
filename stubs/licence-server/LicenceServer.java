/*
 * Stand-in for the licence server that LicenseManager (com.talsalia.vmark) talks to; the real one
 * cannot be had. It refuses every activation and every cancellation of activations: each POST is
 * answered "404 Not Found", which LicenseManager reads as "purchase not found".
 *
 * Start:  java stubs/licence-server/LicenceServer.java PORT      (PORT 0 picks a free port)
 * It listens on the loopback address only and prints the port it listens on.
 * Point vmark at it with -Dvmark.license.server=http://localhost:PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class LicenceServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		System.out.println(server.getAddress().getPort());
	}
}
