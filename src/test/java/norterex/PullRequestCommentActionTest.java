package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Posting against stubs/BitbucketServer.java, started here, and the ways it fails. */
class PullRequestCommentActionTest {
	static final String COMMENTS = "/rest/api/1.0/projects/PROJ/repos/repo/pull-requests/7/comments";
	@TempDir
	static Path dir;
	static Process server;
	static int port;
	static String root;
	static Gui gui;
	static GitRepository repo;
	static ApplicationSettings settings;

	@BeforeAll
	static void start() throws Exception {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		root = "http://127.0.0.1:" + port;
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BitbucketServer.java", "" + port, "alice", "secret").inheritIO().start();
		final File work = dir.resolve("repo").toFile();
		try (Git git = Git.init().setDirectory(work).call()) {
			git.commit().setMessage("merge").setAllowEmpty(true).setSign(false).call();
			final StoredConfig config = git.getRepository().getConfig();
			config.setString("remote", "origin", "url", root.replace("//", "//alice@") + "/scm/PROJ/repo.git");
			config.save();
		}
		repo = GitRepository.open(work);
		settings = ApplicationSettings.init(dir.resolve("settings").toFile());
		gui = Gui.create("test");
		for (int i = 0; !isListening(); i++) {
			assertTrue(i < 300, "stand-in did not start");
			Thread.sleep(100);
		}
	}

	static boolean isListening() {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	@AfterAll
	static void stop() {
		server.destroy();
	}

	static void configure(final String rootUrl, final String account, final String password, final boolean pullRequest) throws Exception {
		settings.setString("stash.0.rootUrl", rootUrl);
		settings.setString("stash.0.account", account);
		settings.setString("stash.0.password", password);
		final RefUpdate ref = repo.getRepository().updateRef("refs/pull-requests/7/merge");
		ref.setNewObjectId(repo.getRepository().resolve("HEAD"));
		ref.setForceUpdate(true);
		assertNotNull(pullRequest ? ref.update() : ref.delete());
	}

	static void comment(final String text) throws ActionFailedException {
		final StashRemoteMatch match = BitbucketServerAction.findConfig(repo, settings);
		final HostingRemote remote = match != null ? match.getEntries().get(0).getRemote() : new StashRemote("PROJ", "repo");
		new PullRequestCommentAction(repo, null, text, CommitDetailsProvider.HEAD, settings).run(repo, remote, repo, repo, gui, repo, repo, gui, gui.getMainWindow());
	}

	static void assertFails(final String message, final String text) {
		assertEquals(message, assertThrows(ActionFailedException.class, () -> comment(text)).getMessage());
	}

	@Test
	void postsTheTextToThePullRequestOfHead() throws Exception {
		configure(root + "/", "alice", "secret", true);
		comment("Looks \"good\"\nto me");
		final HttpResponse<String> read = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(root + COMMENTS))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes())).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(read.body().contains("\"text\":\"Looks \\\"good\\\"\\nto me\""), read.body());
	}

	@Test
	void failuresReachTheCaller() throws Exception {
		configure("http://127.0.0.1:1/other", "alice", "secret", true);
		assertFails("Bitbucket Server configuration could not be detected.", "x");
		configure(root, null, "secret", true);
		assertFails("Bitbucket Server credentials are not yet configured.", "x");
		configure(root, "alice", null, true);
		assertFails("Bitbucket Server credentials are not yet configured.", "x");
		configure(root, "alice", "secret", false);
		final ActionFailedException plain = assertThrows(ActionFailedException.class, () -> comment("x"));
		assertEquals("Can't add comment to plain commit.", plain.getMessage());
		assertTrue(plain.getDetails().startsWith("You have to fetch a pull request first"));
		configure(root, "alice", "wrong", true);
		final ActionFailedException refused = assertThrows(ActionFailedException.class, () -> comment("x"));
		assertTrue(refused.getMessage().contains("HTTP 401") && refused.getDetails().startsWith("Authentication failed"), refused.getMessage());
		// an empty password entry: the prompt asks; closing it cancels
		configure(root, "alice", "", true);
		final Display display = gui.getDisplay();
		final Runnable[] close = new Runnable[1];
		close[0] = () -> Arrays.stream(display.getShells()).filter(shell -> shell.getText().equals("Bitbucket Server Password")).findAny()
				.ifPresentOrElse(Shell::close, () -> display.timerExec(50, close[0]));
		display.timerExec(50, close[0]);
		assertThrows(CancelledException.class, () -> comment("x"));
	}
}
