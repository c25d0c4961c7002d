package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the running instance's command port on 127.0.0.1. Protocol, UTF-8 lines ended by
 * {@code \n}: the client sends the command, the number of arguments, then each argument on its own
 * line; the server answers with lines, the first being {@code ok} on success or an error text.
 * The client reads as many answer lines as it expects; fewer before end of stream is an error.
 * There is no read timeout: the instance may answer only after the user has acted.
 */
public final class ServerConnection {
	// connections kept open so that the instance sees this process alive until it exits
	private static final List<Socket> kept = new ArrayList<>();

	public static List<String> sendCommand(final int port, final String command, final int expectedAnswerLines, final boolean keepOpen,
			final String... args) throws IOException {
		final Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10000);
			final Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write(command + "\n" + args.length + "\n");
			for (final String arg : args) {
				if (arg.indexOf('\n') >= 0 || arg.indexOf('\r') >= 0) {
					throw new IOException("Argument contains a line break: " + arg);
				}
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
				synchronized (kept) {
					kept.add(socket);
				}
			} else {
				socket.close();
			}
			return answer;
		} catch (IOException | RuntimeException e) {
			socket.close();
			throw e;
		}
	}
}
