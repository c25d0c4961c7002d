package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running instance's command port on 127.0.0.1. Protocol, UTF-8 lines ended by {@code \n}: the
 * client sends the command, the argument count, then each argument; the server answers with lines,
 * the first {@code ok} or an error text. Fewer answer lines than expected is an error. No read
 * timeout: the instance may answer only after the user has acted.
 */
public final class ServerConnection {
	// kept open so that the instance sees this process alive until it exits
	private static final List<Socket> kept = new CopyOnWriteArrayList<>();

	public static List<String> sendCommand(final int port, final String command, final int expectedAnswerLines, final boolean keepOpen,
			final String... args) throws IOException {
		final Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
		try {
			final Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write(command + "\n" + args.length + "\n");
			for (final String arg : args) {
				out.write(arg + "\n");
			}
			out.flush();
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			final List<String> answer = new ArrayList<>();
			while (answer.size() < expectedAnswerLines) {
				final String line = in.readLine();
				if (line == null) {
					throw new IOException("Connection closed after " + answer.size() + " of " + expectedAnswerLines + " answer lines");
				}
				answer.add(line);
			}
			if (keepOpen) {
				kept.add(socket);
			}
			return answer;
		} finally {
			if (!kept.contains(socket)) {
				socket.close();
			}
		}
	}
}
