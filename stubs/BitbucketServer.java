/*
 * Stand-in for Bitbucket Server's pull-request comment REST API on 127.0.0.1:
 *   java stubs/BitbucketServer.java <port> <user> <password>
 * POST {"text": "..."} to /rest/api/1.0/projects/{key}/repos/{slug}/pull-requests/{id}/comments adds a
 * comment (kept in memory), GET lists them; basic auth as the user is required (else 401).
 */
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves in-memory pull-request comments: each request needs the configured basic-auth header,
 * then GET lists comments stored under the path and POST appends one built from the body's text.
 */
public class BitbucketServer {
	static final Pattern PATH = Pattern.compile("/rest/api/1\\.0/projects/[^/]+/repos/[^/]+/pull-requests/\\d+/comments");
	static final Pattern TEXT = Pattern.compile("\"text\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	static final Map<String, List<String>> comments = new HashMap<>(); // path -> comments as JSON
	static int nextId = 1;

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: java stubs/BitbucketServer.java <port> <user> <password>");
			System.exit(2);
		}
		String auth = "Basic " + Base64.getEncoder().encodeToString((args[1] + ":" + args[2]).getBytes(UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try (exchange) {
				handle(exchange, auth, args[1]);
			}
		});
		server.start();
		System.out.println("Bitbucket Server stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	static synchronized void handle(HttpExchange exchange, String auth, String user) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/$", ""), method = exchange.getRequestMethod();
		Matcher text = TEXT.matcher(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
		if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			answer(exchange, 401, error("Authentication failed. Please check your credentials and try again."));
		} else if (!PATH.matcher(path).matches()) {
			answer(exchange, 404, error("No such resource: " + path));
		} else if (method.equals("GET")) {
			// Every comment comes back in one page whatever start or limit is asked, unlike
			// Bitbucket Server, which pages by them.
			List<String> list = comments.getOrDefault(path, List.of());
			answer(exchange, 200, "{\"size\":" + list.size() + ",\"limit\":" + list.size() + ",\"isLastPage\":true,\"start\":0,\"values\":[" + String.join(",", list) + "]}");
		} else if (!method.equals("POST")) {
			answer(exchange, 405, error("Method not allowed: " + method));
		} else if (!text.find()) {
			answer(exchange, 400, error("The comment needs a text."));
		} else {
			String comment = "{\"id\":" + nextId++ + ",\"version\":0,\"text\":\"" + text.group(1) + "\",\"author\":{\"name\":\"" + user + "\"},\"createdDate\":" + System.currentTimeMillis() + "}";
			comments.computeIfAbsent(path, p -> new ArrayList<>()).add(comment);
			System.out.println("comment on " + path + ": " + comment);
			answer(exchange, 201, comment);
		}
	}

	static String error(String message) {
		return "{\"errors\":[{\"message\":\"" + message.replace("\"", "\\\"") + "\"}]}";
	}

	static void answer(HttpExchange exchange, int code, String json) throws IOException {
		byte[] body = json.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
	}
}
