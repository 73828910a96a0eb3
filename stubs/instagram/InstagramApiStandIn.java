// Stand-in for the Instagram API server, which can't be had here: a small HTTP server on
// 127.0.0.1 that builds its media lists from a folder of pictures and serves those pictures.
package instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the API paths with the pictures of a subfolder of its folder: media/popular (popular/),
 * users/self/media/recent (self/) and users/self/media/liked (liked/), both with an access token,
 * users/ID/media/recent (users/ID/) and tags/TAG/media/recent (tags/TAG/). A picture's author is
 * the part of its file name before "_". Each picture is served under its low and its standard
 * address, files/low/PATH and files/standard/PATH.
 */
public class InstagramApiStandIn implements HttpHandler {

	private static final Pattern LIST = Pattern.compile("/(users/[^/]+|tags/[^/]+)/media/recent");
	private static final Pattern FILE = Pattern.compile("/files/(low|standard)/(.+)");

	private final File folder;
	private final HttpServer server;

	public InstagramApiStandIn(File folder) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	/** The base address of the API, ending with "/". */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		boolean token = query != null && query.matches("(.*&)?access_token=[^&]+.*");
		Matcher list = LIST.matcher(path);
		Matcher file = FILE.matcher(path);
		if (path.equals("/media/popular")) {
			sendList(exchange, "popular");
		} else if (path.equals("/users/self/media/recent") || path.equals("/users/self/media/liked")) {
			if (token) {
				sendList(exchange, path.endsWith("liked") ? "liked" : "self");
			} else {
				send(exchange, 400, "application/json", json(400, ""));
			}
		} else if (list.matches()) {
			sendList(exchange, list.group(1));
		} else if (file.matches() && contentType(file.group(2)) != null) {
			File picture = new File(folder, file.group(2)).getCanonicalFile();
			if (picture.isFile() && picture.getPath().startsWith(folder.getPath() + File.separator)) {
				send(exchange, 200, contentType(picture.getName()), Files.readAllBytes(picture.toPath()));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void sendList(HttpExchange exchange, String subfolder) throws IOException {
		String[] names = new File(folder, subfolder).list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		StringBuilder data = new StringBuilder();
		for (String name : names) {
			if (contentType(name) == null) continue;
			String file = subfolder + "/" + name;
			data.append(data.length() == 0 ? "" : ",")
					.append("{\"user\":{\"username\":").append(quote(name.split("_")[0]))
					.append("},\"images\":{\"low_resolution\":{\"url\":").append(quote(base() + "files/low/" + file))
					.append("},\"standard_resolution\":{\"url\":").append(quote(base() + "files/standard/" + file))
					.append("}}}");
		}
		send(exchange, 200, "application/json", json(200, data.toString()));
	}

	private static byte[] json(int code, String data) {
		return ("{\"meta\":{\"code\":" + code + "},\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) return "image/png";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
		return null;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
