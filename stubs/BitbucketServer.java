/*
 * Stand-in for Bitbucket Server's REST API for pull-request comments, for trying and testing
 * NorteRex's "Add Pull Request Comment..." on this machine.
 *
 *   java stubs/BitbucketServer.java <port> <user> <password>
 *
 * Listens on 127.0.0.1:<port> and answers
 *   POST /rest/api/1.0/projects/{key}/repos/{slug}/pull-requests/{id}/comments  {"text": "..."}
 *        -> 201 with the new comment
 *   GET  the same path -> 200 with a page of the comments posted there
 * when the request has basic authentication with the user and password given; otherwise 401.
 * Comments are kept in memory only.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitbucketServer {
	private static final Pattern PATH = Pattern.compile("/rest/api/1\\.0/projects/[^/]+/repos/[^/]+/pull-requests/\\d+/comments/?");
	private static final Pattern TEXT = Pattern.compile("\"text\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Map<String, List<String>> comments = new HashMap<>(); // path -> comments as JSON
	private static int nextId = 1;

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: java stubs/BitbucketServer.java <port> <user> <password>");
			System.exit(2);
		}
		String expected = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try (exchange) {
				handle(exchange, expected, args[1]);
			}
		});
		server.start();
		System.out.println("Bitbucket Server stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	private static synchronized void handle(HttpExchange exchange, String expected, String user) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/$", "");
		String method = exchange.getRequestMethod();
		if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			answer(exchange, 401, error("Authentication failed. Please check your credentials and try again."));
		} else if (!PATH.matcher(path).matches()) {
			answer(exchange, 404, error("No such resource: " + path));
		} else if (method.equals("GET")) {
			List<String> list = comments.getOrDefault(path, List.of());
			answer(exchange, 200, "{\"size\":" + list.size() + ",\"limit\":" + list.size() + ",\"isLastPage\":true,\"start\":0,\"values\":[" + String.join(",", list) + "]}");
		} else if (method.equals("POST")) {
			Matcher text = TEXT.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (!text.find()) {
				answer(exchange, 400, error("The comment needs a text."));
				return;
			}
			String comment = "{\"id\":" + nextId++ + ",\"version\":0,\"text\":\"" + text.group(1) + "\",\"author\":{\"name\":\"" + user
					+ "\"},\"createdDate\":" + System.currentTimeMillis() + "}";
			comments.computeIfAbsent(path, p -> new ArrayList<>()).add(comment);
			System.out.println("comment on " + path + ": " + comment);
			answer(exchange, 201, comment);
		} else {
			answer(exchange, 405, error("Method not allowed: " + method));
		}
	}

	private static String error(String message) {
		return "{\"errors\":[{\"context\":null,\"message\":\"" + message.replace("\"", "\\\"") + "\",\"exceptionName\":null}]}";
	}

	private static void answer(HttpExchange exchange, int code, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
	}
}
