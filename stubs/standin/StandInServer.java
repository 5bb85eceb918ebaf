/*
 * Stand-in for the game's servers (they can't be had): one small JVM HTTP program on this machine,
 * http on port 80 and https on 443, with state in memory. Each service is one context: the
 * leaderboard/challenge server (LeaderboardApi, at the moi_base_url setting) and the rewards API
 * (RewardsApi, /TMS/). A test or the start command start()s it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public final class StandInServer {
	public static final int PORT = 80;
	/** https, with the JVM's key store (javax.net.ssl.keyStore: gs.rewards.example's key, made by the build) */
	public static final int TLS_PORT = 443;
	private static HttpServer http;
	private static HttpsServer https;

	/** Starts the server once per JVM; later calls keep it running. */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TLS_PORT), 0);
		try {
			https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		reset();
		RewardsApi rewards = new RewardsApi();
		http.createContext("/TMS/", rewards);
		https.createContext("/TMS/", rewards);
		http.createContext("/moi", new LeaderboardApi());
		http.start();
		https.start();
	}

	/** Brings every service back to the state of its data file. */
	public static synchronized void reset() {
		try {
			RewardsApi.reset();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		LeaderboardApi.reset();
	}

	static String readBody(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** A text file kept beside this class in stubs/standin. */
	static String data(String name) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
