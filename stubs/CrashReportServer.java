// Stand-in for the vendor's crash report endpoint: an HTTP server on 127.0.0.1 that stores the
// body of each POST it is sent as report-<n>.txt in the given folder and answers 200 (405 for
// other methods). NorteRex reaches it with -Dcrash.trace.url=http://127.0.0.1:<port>/crash
// Usage: java stubs/CrashReportServer.java <port> <folder>
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.atomic.AtomicInteger;

public class CrashReportServer {
	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java stubs/CrashReportServer.java <port> <folder>");
			System.exit(1);
		}
		Path folder = Files.createDirectories(Paths.get(args[1]));
		AtomicInteger count = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			if (!exchange.getRequestMethod().equals("POST")) {
				exchange.sendResponseHeaders(405, -1);
			} else {
				Path file;
				do {
					file = folder.resolve("report-" + count.incrementAndGet() + ".txt");
				} while (Files.exists(file));
				try (InputStream in = exchange.getRequestBody()) {
					Files.copy(in, file);
				}
				System.out.println("stored " + file + " (" + Files.size(file) + " bytes, " + exchange.getRequestURI() + ")");
				exchange.sendResponseHeaders(200, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("CrashReportServer listening on 127.0.0.1:" + server.getAddress().getPort() + ", storing in " + folder);
	}
}
