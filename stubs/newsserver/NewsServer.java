// Replacement for the news server that the app's URLs name (news.service.example): the news of a
// JSON data file and the images in the "img" folder beside it, routed by path, so a client whose
// http.proxyHost/http.proxyPort point here reaches it with the URLs unchanged.
// Arguments: [data file, default stubs/newsserver/news.json] [port, default 8080]
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class NewsServer {
	private final JsonArray news;
	private final File imgDir;
	private final HttpServer server;

	public NewsServer(File data, int port) throws IOException {
		news = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonArray();
		imgDir = new File(data.getParentFile(), "img");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/news/getNewsListById.json", this::list);
		server.createContext("/api/news/getHotNewsList.json", this::hot);
		server.createContext("/api/news/getNewsDetail.json", this::detail);
		server.createContext("/img/", this::image);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** GET typeId, pageNo (from 1), pageSize: that page of the type's news, empty past the end. */
	private void list(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		int typeId = Integer.parseInt(query.get("typeId"));
		int pageSize = Integer.parseInt(query.get("pageSize"));
		int skip = (Integer.parseInt(query.get("pageNo")) - 1) * pageSize;
		JsonArray page = new JsonArray();
		for (JsonElement item : news) {
			if (item.getAsJsonObject().get("typeId").getAsInt() == typeId && skip-- <= 0 && page.size() < pageSize) {
				page.add(item);
			}
		}
		send(exchange, 200, page);
	}

	private void hot(HttpExchange exchange) throws IOException {
		JsonArray hot = new JsonArray();
		for (JsonElement item : news) {
			if (item.getAsJsonObject().has("hot")) {
				hot.add(item);
			}
		}
		send(exchange, 200, hot);
	}

	/** POST id: that news; 404 for an unknown id. */
	private void detail(HttpExchange exchange) throws IOException {
		String id = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("id");
		for (JsonElement item : news) {
			if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
				send(exchange, 200, item);
				return;
			}
		}
		send(exchange, 404, new JsonObject());
	}

	private void image(HttpExchange exchange) throws IOException {
		File file = new File(imgDir, new File(exchange.getRequestURI().getPath()).getName());
		boolean found = file.isFile();
		send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0], "image/png");
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
		send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		NewsServer server = new NewsServer(new File(args.length > 0 ? args[0] : "stubs/newsserver/news.json"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("news server on 127.0.0.1:" + server.getPort());
	}
}
