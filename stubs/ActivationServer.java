// Stand-in for the vendor's activation server on 127.0.0.1 (-Dactivation.server=http://127.0.0.1:<port>):
// reads LicenseRequestTask's request and always refuses it (false, a message naming the emails,
// code 1); /norterex/activate is the manual activation page.
// Usage: java stubs/ActivationServer.java <port>
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.*;

/**
 * main binds the loopback port and registers two contexts; request reads a DataInput body (version
 * string, email count and emails, then a length-prefixed byte array), and any failure reading it
 * answers 400.
 */
public class ActivationServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/api/requestActivation/norterex", ActivationServer::request);
		server.createContext("/norterex/activate", x -> send(x, 200, "This stand-in activates no licence.\n".getBytes()));
		server.start();
		System.out.println("ActivationServer listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	static void request(HttpExchange exchange) throws IOException {
		List<String> emails = new ArrayList<>();
		String version;
		byte[] licence;
		try (DataInputStream in = new DataInputStream(exchange.getRequestBody())) {
			version = in.readUTF();
			for (int i = in.readInt(); i > 0; i--) {
				emails.add(in.readUTF());
			}
			in.readFully(licence = new byte[in.readInt()]);
		} catch (IOException | RuntimeException e) {
			send(exchange, 400, ("Unreadable request: " + e.getMessage()).getBytes());
			return;
		}
		String message = "Activation refused for " + String.join(", ", emails) + ": no licence covers these emails.";
		System.out.println("version " + version + ", " + licence.length + " licence bytes: " + message);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeBoolean(false);
		out.writeUTF(message);
		out.writeByte(1);
		send(exchange, 200, body.toByteArray());
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
