/*
 * Runs the helper main classes as separate JVMs, with the temp directory as settings directory,
 * and checks their exit codes and output. One test unpacks an update zip over an installation and
 * checks the usage error. The other serves the command port from a loopback socket and checks the
 * rebase helper's exit codes and its log.
 */
package com.miratra.norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import java.util.zip.*;

import norterex.BuildInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelperMainsTest {
	@TempDir
	Path dir;
	String output;

	int run(final Map<String, String> env, final String main, final String... args) throws Exception {
		// Uses the test's own java and class path, so the helpers run the classes under test;
		// stderr is merged, so output holds both streams.
		final ProcessBuilder builder = new ProcessBuilder(Stream.concat(Stream.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dsettings.dir=" + dir, "-cp", System.getProperty("java.class.path"), "com.miratra.norterex." + main), Stream.of(args)).toList());
		builder.environment().putAll(env);
		final Process process = builder.redirectErrorStream(true).start();
		output = new String(process.getInputStream().readAllBytes());
		return process.waitFor();
	}

	@Test
	void updaterUnpacksOverInstallationOrFailsWithUsage() throws Exception {
		final Path zip = dir.resolve("update.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("lib/a.txt"));
			out.write("new".getBytes());
		}
		final Path file = Files.writeString(Files.createDirectories(dir.resolve("install/lib")).resolve("a.txt"), "old");
		assertEquals(0, run(Map.of(), "NorteRexUpdater", zip.toString(), dir.resolve("install").toString()), output);
		assertEquals("new", Files.readString(file));
		assertTrue(output.contains("Replaced NorteRex " + BuildInfo.getInstance().getVersion()), output);
		// Neither no arguments nor a plain file in place of the zip succeeds, and both print the
		// usage.
		for (final String[] args : new String[][] {{}, {file.toString(), dir.toString()}}) {
			assertNotEquals(0, run(Map.of(), "NorteRexUpdater", args));
			assertTrue(output.contains("Usage: NorteRexUpdater <update.zip> <install-dir>"), output);
		}
	}

	@Test
	void rebaseHelperExitCodes() throws Exception {
		final Map<String, String> env;
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			Thread.ofVirtual().start(() -> {
				while (true) {
					try (Socket socket = server.accept()) {
						final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						final List<String> request = in.lines().limit(4).toList();
						// Only the exact request for id 42 gets ok; any other request gets an
						// error line.
						socket.getOutputStream().write((request.equals(List.of("rebase-interactive", "2", "42", "todo")) ? "ok\n" : "unknown id\n").getBytes());
					} catch (Exception e) {
						// accept fails once the server socket is closed, which ends the loop.
						return;
					}
				}
			});
			final String port = "" + server.getLocalPort();
			env = Map.of("norterex_server_port", port, "norterex_rebase_id", "42");
			assertEquals(0, run(env, "SgRebaseInteractiveMain", "todo"), output);
			// The server answers id 7 with an error, which gives exit code 1.
			assertEquals(1, run(Map.of("norterex_server_port", port, "norterex_rebase_id", "7"), "SgRebaseInteractiveMain", "todo"));
			assertEquals(1, run(env, "SgRebaseInteractiveMain"));
			assertTrue(Files.readString(dir.resolve("rebase-interactive.log")).contains("Rebase interactive 42"));
		}
		// The try block has closed the server socket, so the connection fails and the helper exits
		// with 2.
		assertEquals(2, run(env, "SgRebaseInteractiveMain", "todo"), output);
	}
}
