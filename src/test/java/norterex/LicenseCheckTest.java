/*
 * Exercises LicenseCheck and LicenseRequestTask against activation.server, which setUp points at a
 * loopback port that was free when probed. Only refusalReachesOnError starts a server process
 * there, so the other requests find nothing listening. open makes a repository with a chosen user
 * email, runs checkLicense, pumps 500 ms and returns any Commercial Usage shell. request hands the
 * task a proxy ActivationCallback that records each call, runs the task through TaskRunner, and
 * pumps until the first call arrives.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// LicenseCheck reads activation.server when it loads (each test class has its own JVM) and keeps
// its hour limit in static state, so the warning's branches run as one sequence.
class LicenseCheckTest {
	static int port;
	@TempDir
	static Path dir;
	static Gui gui;
	static ApplicationSettings settings;

	@BeforeAll
	static void setUp() throws IOException {
		// Port 0 lets the system choose; the socket is closed at once so that the server process
		// can bind the same port later.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("activation.server", "http://127.0.0.1:" + port);
		settings = ApplicationSettings.init(dir.toFile());
		gui = Gui.create("test");
	}

	@Test
	void commercialUsageWarning() throws Exception {
		final LicenseManager manager = new LicenseManager(settings);
		final LicenseCheck check = new LicenseCheck(manager, manager, new ProxySettings(settings), new ProxyCredentials(settings), gui);
		// managed.properties in the settings directory turns the warning off while it exists.
		final Path managed = Files.writeString(dir.resolve("managed.properties"), "commercialWarning.suppress=true\n");
		assertNull(open(check, "dev@company.example"), "suppressed when managed");
		Files.delete(managed);
		// A free-mail address gets no warning.
		assertNull(open(check, "someone@gmail.com"), "free mail");
		// A company address in a different case still warns: neither of the two quiet checks above
		// started the hour limit.
		final Shell warning = open(check, "Dev@Company.example");
		assertNotNull(warning, "company mail");
		// The Continue label carries a count of 30, so the button is found by prefix.
		assertEquals("Continue (30)", find(warning, "Continue").getText());
		warning.close();
		// A second company address within the hour of the first warning gets none.
		assertNull(open(check, "other@company.example"), "within the hour");
	}

	@Test
	void registrationUrl() {
		// Form encoding: the space becomes +, ü becomes its two UTF-8 bytes %C3%BC, and @ becomes
		// %40.
		assertEquals("https://www.vendor.example/norterex/register-non-commercial/?name=J%C3%BCrg+M&email=j%40x.example",
				LicenseCheck.buildRegistrationUrl("Jürg M", "j@x.example"));
		final Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		try {
			// With no name the name parameter is left out, + is encoded as %2B, and the China
			// locale adds /cn to the path.
			assertEquals("https://www.vendor.example/cn/norterex/register-non-commercial/?email=a%2Bb%40x.example", LicenseCheck.buildRegistrationUrl(null, "a+b@x.example"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void refusalReachesOnError() throws Exception {
		// Launched as a single-file source program, so the relative path needs the project root as
		// the working directory.
		final Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ActivationServer.java", "" + port)
				.redirectErrorStream(true).start();
		try {
			server.inputReader().readLine(); // "listening"
			// Reading that first line means the port is bound before the request; the refusal
			// message from the server must reach onError unchanged.
			assertEquals(List.of("onError: Activation refused for dev@company.example, new@company.example: no licence covers these emails."), request());
		} finally {
			server.destroyForcibly().waitFor();
		}
	}

	@Test
	void retryDialogCodesWithNothingListening() {
		final List<String> focused = new ArrayList<>();
		final Display display = gui.getDisplay();
		// Ticks every 100 ms: a shell titled Activation is noted on one tick and answered on the
		// next, after its focus control is recorded.
		display.timerExec(100, new Runnable() {
			Shell seen;

			// a dialog is answered on the tick after it is first seen, once fully open
			public void run() {
				for (final Shell shell : display.getShells()) {
					if (shell == seen) {
						focused.add(display.getFocusControl() instanceof Button button ? button.getText() : "?");
						// After the add, sizes 1 to 3 press Retry and size 4 presses Cancel, so
						// there are three retries and then a cancel.
						find(shell, focused.size() < 4 ? "Retry" : "Cancel").notifyListeners(SWT.Selection, null);
					} else if (shell.getText().equals("Activation")) {
						seen = shell;
					}
				}
				// Stops re-arming after the fourth answer.
				if (focused.size() < 4) {
					display.timerExec(100, this);
				}
			}
		});
		assertEquals(List.of("onCancel"), request());
		// Retry sends again, Open Browser is the default from the third retry, Cancel ends
		assertEquals(List.of("Retry", "Retry", "Retry", "Open Browser"), focused);
	}

	private List<String> request() {
		final List<String> outcome = new ArrayList<>();
		final ActivationCallback callback = (ActivationCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ActivationCallback.class},
				(proxy, method, args) -> {
					// args is null for a method with no parameters; only a String first argument
					// is added to the name.
					outcome.add(method.getName() + (args != null && args[0] instanceof String s ? ": " + s : ""));
					return null;
				});
		final AppWindow window = gui.getMainWindow();
		TaskRunner.run(new LicenseRequestTask(List.of("dev@company.example", "new@company.example"), new byte[] {1, 2, 3}, callback, new ProxySettings(settings),
				new ProxyCredentials(settings), window), gui, "Activating", false, false, window);
		// Waits up to 30 s, long enough for connect failures and retries.
		pump(() -> !outcome.isEmpty(), 30000);
		return outcome;
	}

	private static Shell open(final LicenseCheck check, final String email) throws Exception {
		// A new repository for each call, so each check sees only the email written below.
		final Path root = Files.createTempDirectory(dir, "repo");
		Git.init().setDirectory(root.toFile()).call().close();
		// Appended to the config JGit wrote, adding a user section with the email.
		Files.writeString(root.resolve(".git/config"), "[user]\n\temail = " + email + "\n", StandardOpenOption.APPEND);
		check.checkLicense(GitRepository.open(root.toFile()));
		// A fixed wait, since the warning may rightly never appear.
		pump(() -> false, 500);
		return Arrays.stream(gui.getDisplay().getShells()).filter(shell -> shell.getText().equals("Commercial Usage")).findFirst().orElse(null);
	}

	private static Button find(final Control control, final String prefix) {
		if (control instanceof Button button && button.getText().startsWith(prefix)) {
			return button;
		}
		for (final Control child : control instanceof Composite composite ? composite.getChildren() : new Control[0]) {
			final Button found = find(child, prefix);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void pump(final BooleanSupplier done, final long millis) {
		final long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!gui.getDisplay().readAndDispatch()) {
				// When idle, a 20 ms no-op timer makes sure sleep wakes again so the condition is
				// re-checked even with no events.
				gui.getDisplay().timerExec(20, () -> {});
				gui.getDisplay().sleep();
			}
		}
	}
}
