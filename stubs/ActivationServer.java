// Stand-in for the vendor's activation server, on 127.0.0.1 only. The program reaches it through
// the system property activation.server=http://127.0.0.1:<port>.
// POST /api/requestActivation/norterex reads the request as norterex.LicenseRequestTask writes it
// (UTF version, int email count, each email as UTF, int length and the licence bytes) and always
// refuses it: boolean false, a UTF message naming the emails, a code byte (1 = refused). A request
// it cannot read gets 400. GET /norterex/activate (the manual activation page) says the same.
// Usage: java stubs/ActivationServer.java <port>
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class ActivationServer {
	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("Usage: java stubs/ActivationServer.java <port>");
			System.exit(1);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/api/requestActivation/norterex", ActivationServer::requestActivation);
		server.createContext("/norterex/activate", exchange -> send(exchange, 200, "text/plain; charset=utf-8",
				"This stand-in activates no licence.\n".getBytes(StandardCharsets.UTF_8)));
		server.start();
		System.out.println("ActivationServer listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	static void requestActivation(HttpExchange exchange) throws IOException {
		List<String> emails = new ArrayList<>();
		String version;
		int length;
		try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
			if (!exchange.getRequestMethod().equals("POST")) {
				throw new IOException("not a POST");
			}
			version = in.readUTF();
			for (int i = in.readInt(); i > 0; i--) {
				emails.add(in.readUTF());
			}
			length = in.readInt();
			in.readFully(new byte[length]);
		} catch (IOException | RuntimeException e) {
			System.out.println("unreadable request: " + e);
			send(exchange, 400, "text/plain", ("Unreadable request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String message = "Activation refused for " + String.join(", ", emails) + ": no licence covers these emails.";
		System.out.println("version " + version + ", " + length + " licence bytes: " + message);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeBoolean(false);
		out.writeUTF(message);
		out.writeByte(1);
		send(exchange, 200, "application/octet-stream", body.toByteArray());
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
