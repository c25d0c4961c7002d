package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// LicenseCheck reads activation.server once and keeps its hour limit in static state, so the
// property is set before the class loads and the warning's branches run as one sequence.
class LicenseCheckTest {
	private static final int PORT = freePort();
	@TempDir
	static Path dir;
	private static Gui gui;
	private static ApplicationSettings settings;

	static {
		System.setProperty("activation.server", "http://127.0.0.1:" + PORT);
	}

	@BeforeAll
	static void setUp() throws IOException {
		settings = ApplicationSettings.init(dir.toFile());
		gui = Gui.create("test");
	}

	@Test
	void commercialUsageWarning() throws Exception {
		final LicenseManager manager = new LicenseManager(settings);
		final LicenseCheck check = new LicenseCheck(manager, manager, new ProxySettings(settings), new ProxyCredentials(settings), gui);
		final Path managed = dir.resolve("managed.properties");
		Files.writeString(managed, "commercialWarning.suppress=true\n");
		assertNull(open(check, "dev@company.example"), "suppressed when managed");
		Files.delete(managed);
		assertNull(open(check, "someone@gmail.com"), "free mail");
		final Shell warning = open(check, "Dev@Company.example");
		assertNotNull(warning, "company mail");
		assertEquals("Continue (30)", find(warning, "Continue").getText());
		warning.close();
		assertNull(open(check, "other@company.example"), "within the hour");
	}

	@Test
	void registrationUrl() {
		final String base = "https://www.vendor.example/norterex/register-non-commercial/";
		assertEquals(base, LicenseCheck.buildRegistrationUrl(null, null));
		assertEquals(base + "?email=a%2Bb%40x.example", LicenseCheck.buildRegistrationUrl(null, "a+b@x.example"));
		assertEquals(base + "?name=J%C3%BCrg+M&email=j%40x.example", LicenseCheck.buildRegistrationUrl("Jürg M", "j@x.example"));
		final Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.CHINA);
		try {
			assertEquals("https://www.vendor.example/cn/norterex/register-non-commercial/", LicenseCheck.buildRegistrationUrl(null, null));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void refusalReachesOnError() throws Exception {
		final Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ActivationServer.java", String.valueOf(PORT))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			pump(() -> {
				try (Socket socket = new Socket("127.0.0.1", PORT)) {
					return true;
				} catch (IOException e) {
					return false;
				}
			}, 30000);
			final List<String> outcome = request();
			assertEquals(List.of("error: Activation refused for dev@company.example, new@company.example: no licence covers these emails."), outcome);
		} finally {
			server.destroyForcibly().waitFor();
		}
	}

	@Test
	void retryDialogCodesWithNothingListening() {
		final List<String> focused = new ArrayList<>();
		final Display display = gui.getDisplay();
		display.timerExec(100, new Runnable() {
			private Shell seen;

			// a failure dialog is answered on the tick after it was first seen, once it is fully open
			@Override
			public void run() {
				for (final Shell shell : display.getShells()) {
					if (shell == seen) {
						final Control focus = display.getFocusControl();
						focused.add(focus instanceof Button button ? button.getText() : String.valueOf(focus));
						click(find(shell, focused.size() < 4 ? "Retry" : "Cancel"));
					} else if (shell.getText().equals("Activation")) {
						seen = shell;
					}
				}
				if (focused.size() < 4) {
					display.timerExec(100, this);
				}
			}
		});
		assertEquals(List.of("cancel"), request());
		// Retry closes with 8 and sends again with the count raised; from the third retry Open
		// Browser is the default; Cancel closes with -1.
		assertEquals(List.of("Retry", "Retry", "Retry", "Open Browser"), focused);
	}

	private List<String> request() {
		final List<String> outcome = new ArrayList<>();
		final ActivationCallback callback = new ActivationCallback() {
			public void onLicenseReceived(final byte[] licenseBytes) {
				outcome.add("license");
			}

			public void onError(final String message) {
				outcome.add("error: " + message);
			}

			public void onRetry() {
				outcome.add("retry");
			}

			public void onCancel() {
				outcome.add("cancel");
			}
		};
		final AppWindow window = gui.getMainWindow();
		final LicenseRequestTask task = new LicenseRequestTask(List.of("dev@company.example", "new@company.example"), new byte[] {1, 2, 3}, callback,
				new ProxySettings(settings), new ProxyCredentials(settings), window);
		TaskRunner.run(task, gui, "Activating", false, false, window);
		pump(() -> !outcome.isEmpty(), 30000);
		return outcome;
	}

	private static Shell open(final LicenseCheck check, final String email) throws Exception {
		final File root = Files.createTempDirectory(dir, "repo").toFile();
		try (Git git = Git.init().setDirectory(root).call()) {
			final StoredConfig config = git.getRepository().getConfig();
			config.setString("user", null, "email", email);
			config.save();
		}
		check.checkLicense(GitRepository.open(root));
		pump(() -> false, 500);
		for (final Shell shell : gui.getDisplay().getShells()) {
			if (shell.getText().equals("Commercial Usage")) {
				return shell;
			}
		}
		return null;
	}

	private static Button find(final Widget widget, final String prefix) {
		if (widget instanceof Button button && button.getText().startsWith(prefix)) {
			return button;
		}
		if (widget instanceof org.eclipse.swt.widgets.Composite composite) {
			for (final Control child : composite.getChildren()) {
				final Button found = find(child, prefix);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(final Button button) {
		button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	private static void pump(final BooleanSupplier done, final long millis) {
		final long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!gui.getDisplay().readAndDispatch()) {
				gui.getDisplay().timerExec(20, () -> {});
				gui.getDisplay().sleep();
			}
		}
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
