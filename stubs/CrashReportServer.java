// Stand-in for the vendor's crash report endpoint: on 127.0.0.1, stores the body of each POST as a
// new report-*.txt in the folder and answers 200 (405 for other methods). NorteRex reaches it with
// -Dcrash.trace.url=http://127.0.0.1:<port>/crash   Usage: java stubs/CrashReportServer.java <port> <folder>
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.file.*;

public class CrashReportServer {
	public static void main(String[] args) throws Exception {
		Path folder = Files.createDirectories(Path.of(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", x -> {
			if (x.getRequestMethod().equals("POST")) {
				Path file = Files.createTempFile(folder, "report-", ".txt");
				Files.write(file, x.getRequestBody().readAllBytes());
				System.out.println("stored " + file);
				x.sendResponseHeaders(200, -1);
			} else {
				x.sendResponseHeaders(405, -1);
			}
			x.close();
		});
		server.start();
		System.out.println("CrashReportServer on 127.0.0.1:" + server.getAddress().getPort());
	}
}
