// Stand-in for the running NorteRex instance as its helper tools (SgRebaseInteractiveMain) see it:
// the command port on 127.0.0.1. Protocol as documented in norterex.ServerConnection: the client
// sends the command, the argument count and each argument, one UTF-8 line each; one answer line.
// Answers "rebase-interactive <id> <file>" with "ok" when <id> is the id given here and the todo
// file is readable (its lines are printed), otherwise with an error line.
// Usage: java stubs/CommandPort.java <port> <rebase-id>
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class CommandPort {
	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java stubs/CommandPort.java <port> <rebase-id>");
			System.exit(1);
		}
		String id = args[1];
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("CommandPort listening on 127.0.0.1:" + server.getLocalPort() + ", rebase id " + id);
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
					out.write(answer(in, id) + "\n");
					out.flush();
				} catch (IOException | RuntimeException e) {
					System.out.println("connection failed: " + e);
				}
			}
		}
	}

	static String answer(BufferedReader in, String id) throws IOException {
		String command = in.readLine();
		List<String> args = new ArrayList<>();
		int count = Integer.parseInt(String.valueOf(in.readLine()).trim());
		for (int i = 0; i < count; i++) {
			String arg = in.readLine();
			if (arg == null) {
				return "error: " + count + " arguments announced, " + i + " sent";
			}
			args.add(arg);
		}
		System.out.println("command: " + command + " " + args);
		if (!"rebase-interactive".equals(command) || args.size() != 2) {
			return "error: unknown command or wrong arguments";
		}
		if (!id.equals(args.get(0))) {
			return "error: unknown rebase id " + args.get(0);
		}
		Path todo = Paths.get(args.get(1));
		if (!Files.isReadable(todo)) {
			return "error: cannot read " + todo;
		}
		for (String line : Files.readAllLines(todo)) {
			System.out.println("  todo: " + line);
		}
		return "ok";
	}
}
