/*
 * Runs PullRequestCommentAction against a server process started from stubs/BitbucketServer.java
 * with one account and password. All tests share one repository, settings and display. comment
 * writes server entry 0 into settings, points refs/pull-requests/7/merge at HEAD or deletes it,
 * and looks up the remote through BitbucketServerAction.findConfig, falling back to a fixed
 * PROJ/repo remote when nothing matches. It then runs the action. One test reads the posted
 * comment back over REST; the other checks the failure messages and a cancelled password prompt.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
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

/** Against stubs/BitbucketServer.java, started here. */
class PullRequestCommentActionTest {
	@TempDir
	static Path dir;
	static Process server;
	static String root;
	static Gui gui;
	static GitRepository repo;
	static ApplicationSettings settings;

	@BeforeAll
	static void start() throws Exception {
		// Only probes for a free loopback port; the socket is closed so that the server process
		// can bind it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			root = "http://127.0.0.1:" + free.getLocalPort();
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BitbucketServer.java", root.split(":")[2], "alice", "secret")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		final File work = dir.resolve("repo").toFile();
		try (Git git = Git.init().setDirectory(work).call()) {
			// An empty commit needs no files; turning signing off keeps any user signing config
			// out of the run.
			git.commit().setMessage("merge").setAllowEmpty(true).setSign(false).call();
			final StoredConfig config = git.getRepository().getConfig();
			// Puts the account into the URL's user part and adds /scm/PROJ/repo.git, the path
			// findConfig must match against the server entry.
			config.setString("remote", "origin", "url", root.replace("//", "//alice@") + "/scm/PROJ/repo.git");
			config.save();
		}
		repo = GitRepository.open(work);
		settings = ApplicationSettings.init(dir.resolve("settings").toFile());
		gui = Gui.create("test");
		// Waits for the server's first output line, last, so that the setup above overlaps with
		// the server starting.
		assertNotNull(server.inputReader().readLine()); // listening
	}

	@AfterAll
	static void stop() {
		server.destroy();
	}

	static void comment(final String rootUrl, final String account, final String password, final boolean pullRequest) throws Exception {
		settings.setString("stash.0.rootUrl", rootUrl);
		settings.setString("stash.0.account", account);
		settings.setString("stash.0.password", password);
		final RefUpdate ref = repo.getRepository().updateRef("refs/pull-requests/7/merge");
		ref.setNewObjectId(repo.getRepository().resolve("HEAD"));
		ref.setForceUpdate(true);
		assertNotNull(pullRequest ? ref.update() : ref.delete());
		final StashRemoteMatch match = BitbucketServerAction.findConfig(repo, settings);
		// With no matching entry a fixed remote is used, so the action itself reports the missing
		// configuration.
		final HostingRemote remote = match != null ? match.getEntries().get(0).getRemote() : new StashRemote("PROJ", "repo");
		// The text holds a quote and a newline so that the posted JSON must escape both.
		new PullRequestCommentAction(repo, null, "Looks \"good\"\nto me", CommitDetailsProvider.HEAD, settings).run(repo, remote, repo, repo, gui, repo, repo, gui, gui.getMainWindow());
	}

	static ActionFailedException fails(final String rootUrl, final String account, final String password, final boolean pullRequest) {
		return assertThrows(ActionFailedException.class, () -> comment(rootUrl, account, password, pullRequest));
	}

	@Test
	void postsTheTextToThePullRequestOfHead() throws Exception {
		comment(root + "/", "alice", "secret", true);
		final HttpURLConnection read = (HttpURLConnection) URI.create(root + "/rest/api/1.0/projects/PROJ/repos/repo/pull-requests/7/comments").toURL().openConnection();
		read.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:secret".getBytes()));
		final String body = new String(read.getInputStream().readAllBytes());
		// Expects the JSON escapes \" for the quotes and \n for the newline in the stored text.
		assertTrue(body.contains("\"text\":\"Looks \\\"good\\\"\\nto me\""), body);
	}

	@Test
	void failuresReachTheCaller() {
		// A root URL that does not match the origin remote means no configuration is found.
		assertEquals("Bitbucket Server configuration could not be detected.", fails("http://127.0.0.1:1/other", "alice", "secret", true).getMessage());
		assertEquals("Bitbucket Server credentials are not yet configured.", fails(root, null, "secret", true).getMessage());
		assertEquals("Bitbucket Server credentials are not yet configured.", fails(root, "alice", null, true).getMessage());
		final ActionFailedException plain = fails(root, "alice", "secret", false);
		assertEquals("Can't add comment to plain commit.", plain.getMessage());
		assertTrue(plain.getDetails().startsWith("You have to fetch a pull request first"));
		// A wrong password must come back as HTTP 401 with details starting with Authentication
		// failed.
		final ActionFailedException refused = fails(root, "alice", "wrong", true);
		assertTrue(refused.getMessage().contains("HTTP 401") && refused.getDetails().startsWith("Authentication failed"), refused.getMessage());
		// an empty password entry: the prompt asks; closing it cancels
		final Display display = gui.getDisplay();
		// The prompt blocks, so closing it is queued on a timer before the call.
		display.timerExec(100, () -> Arrays.stream(display.getShells()).filter(shell -> shell.getText().equals("Bitbucket Server Password")).forEach(Shell::close));
		assertInstanceOf(CancelledException.class, fails(root, "alice", "", true));
	}
}
