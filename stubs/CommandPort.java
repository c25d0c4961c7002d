// Stand-in for the running NorteRex as its helper tools see it: the command port on 127.0.0.1
// (protocol: norterex.ServerConnection). "rebase-interactive <id> <file>" gets "ok" when <id> is
// the one given here and the file is readable (its lines are printed), else an error line.
// Usage: java stubs/CommandPort.java <port> <rebase-id>
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class CommandPort {
	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("CommandPort listening on 127.0.0.1:" + server.getLocalPort() + ", rebase id " + args[1]);
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					socket.getOutputStream().write((answer(in, args[1]) + "\n").getBytes(StandardCharsets.UTF_8));
				} catch (IOException | RuntimeException e) {
					System.out.println("connection failed: " + e);
				}
			}
		}
	}

	static String answer(BufferedReader in, String id) throws IOException {
		String command = in.readLine();
		List<String> args = new ArrayList<>();
		for (int i = Integer.parseInt(in.readLine().trim()); i > 0; i--) {
			args.add(String.valueOf(in.readLine()));
		}
		System.out.println("command: " + command + " " + args);
		if (!"rebase-interactive".equals(command) || args.size() != 2) {
			return "error: unknown command or wrong arguments";
		}
		if (!id.equals(args.get(0))) {
			return "error: unknown rebase id " + args.get(0);
		}
		Path todo = Path.of(args.get(1));
		if (!Files.isReadable(todo)) {
			return "error: cannot read " + todo;
		}
		Files.readAllLines(todo).forEach(line -> System.out.println("  todo: " + line));
		return "ok";
	}
}
