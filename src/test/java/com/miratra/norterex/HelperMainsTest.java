package com.miratra.norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import norterex.BuildInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelperMainsTest {
	@TempDir
	Path dir;
	String output;

	int run(final Map<String, String> env, final String main, final String... args) throws Exception {
		final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dsettings.dir=" + dir, "-cp", System.getProperty("java.class.path"), "com.miratra.norterex." + main));
		command.addAll(List.of(args));
		final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().putAll(env);
		final Process process = builder.start();
		output = new String(process.getInputStream().readAllBytes());
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		return process.exitValue();
	}

	@Test
	void updaterUnpacksOverInstallationAndNamesReplacedVersion() throws Exception {
		final Path zip = dir.resolve("update.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("lib/a.txt"));
			out.write("new".getBytes());
		}
		final Path install = Files.createDirectories(dir.resolve("install/lib")).getParent();
		Files.writeString(install.resolve("lib/a.txt"), "old");
		assertEquals(0, run(Map.of(), "NorteRexUpdater", zip.toString(), install.toString()), output);
		assertEquals("new", Files.readString(install.resolve("lib/a.txt")));
		assertTrue(output.contains("Replaced NorteRex " + BuildInfo.getInstance().getVersion()), output);
	}

	@Test
	void updaterFailsWithUsageOnWrongArgumentsOrBrokenArchive() throws Exception {
		final Path broken = Files.writeString(dir.resolve("broken.zip"), "no zip");
		for (final String[] args : new String[][] {{}, {broken.toString(), dir.toString()}}) {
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
						final String request = in.readLine() + " " + in.readLine() + " " + in.readLine() + " " + in.readLine();
						new PrintWriter(socket.getOutputStream(), true).println(request.equals("rebase-interactive 2 42 todo") ? "ok" : "unknown id");
					} catch (Exception e) {
						return;
					}
				}
			});
			env = Map.of("norterex_server_port", String.valueOf(server.getLocalPort()), "norterex_rebase_id", "42");
			assertEquals(0, run(env, "SgRebaseInteractiveMain", "todo"), output);
			assertEquals(1, run(Map.of("norterex_server_port", env.get("norterex_server_port"), "norterex_rebase_id", "7"), "SgRebaseInteractiveMain", "todo"));
			assertEquals(1, run(env, "SgRebaseInteractiveMain"));
			assertTrue(Files.readString(dir.resolve("rebase-interactive.log")).contains("Rebase interactive 42"));
		}
		assertEquals(2, run(env, "SgRebaseInteractiveMain", "todo"), output);
	}
}
