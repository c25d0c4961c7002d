/*
 * Runs StartupController.start end to end on a real SWT display. Each test points user.home, the
 * default zone and locale, and the settings at a fresh temp directory, so the startup jobs see a
 * controlled setup. start opens modal dialogs and blocks, so each answer is queued with onDialog
 * before the call: onDialog polls on display timers until a shell with that title is visible. The
 * crash-report tests send crash.trace.url to a local HttpServer that collects request bodies, and
 * they set BuildInfo's preview flag by reflection. tearDown puts back the user home, zone, locale,
 * preview flag and Chinese mode, and stops the polling.
 */
package com.miratra.norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.*;

import com.sun.net.httpserver.HttpServer;
import norterex.*;
import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The start-up jobs through StartupController.start; run under Xvfb. */
class StartupControllerTest {
	/**
	 * Captured once at class load so tearDown can put back the JVM-wide defaults that setUp and
	 * single tests overwrite.
	 */
	static final TimeZone zone = TimeZone.getDefault();
	static final Locale locale = Locale.getDefault();
	static final String home = System.getProperty("user.home");
	static {
		// Set in the static block, ahead of SystemProperties.init and of the first BuildInfo read
		// below, so both already run with it in place.
		System.setProperty("debug.cmode.forceInPreview", "true");
		SystemProperties.init("norterex");
	}
	/**
	 * The build's own preview flag, kept so tearDown can undo what setPreview writes through
	 * reflection.
	 */
	static final boolean preview = BuildInfo.getInstance().isPreview();
	@TempDir
	Path dir;
	ApplicationSettings settings;
	/**
	 * Set by tearDown so a pending onDialog poll stops re-arming itself instead of running on into
	 * the next test.
	 */
	boolean finished;
	HttpServer server;
	/**
	 * Copy-on-write because the HttpServer handler thread adds bodies while the test thread reads
	 * them.
	 */
	final List<String> bodies = new CopyOnWriteArrayList<>();

	@BeforeEach
	void setUp() throws Exception {
		// Keeps the run away from the real home directory; chineseNonCommercialGetsNotice writes
		// its .gitconfig here and expects it to be read.
		System.setProperty("user.home", dir.toString());
		// UTC and the US locale are the baseline that shows no Chinese notice; each Chinese test
		// changes only one of the two.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Locale.setDefault(Locale.US);
		settings = ApplicationSettings.init(dir.resolve("settings").toFile());
	}

	@AfterEach
	void tearDown() throws Exception {
		finished = true;
		if (server != null) {
			// stop(0) closes the listener at once, without waiting for exchanges still in
			// progress.
			server.stop(0);
		}
		setPreview(preview);
		System.setProperty("user.home", home);
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
		ChineseMode.setActive(false);
		// hidden, not disposed: closing the nag would only show it again
		Arrays.stream(Display.getDefault().getShells()).forEach(s -> s.setVisible(false));
	}

	@Test
	void mainWindowAndTextSettings() throws Exception {
		// name() is the full id of the new commit; the view is expected to list it tab-separated
		// with the branch and the message.
		final String commit = Git.init().setDirectory(dir.toFile()).call().commit().setMessage("First").call().name();
		final StartupController c = StartupController.start(settings, dir.toFile());
		assertEquals("NorteRex", c.mainWindow.getShell().getText());
		assertTrue(c.view.getText().contains(dir.toFile().getName()) && c.view.getText().contains(commit + "\tmaster\tFirst"), c.view.getText());
		final MenuItem[] items = c.mainWindow.getShell().getMenuBar().getItem(0).getMenu().getItems();
		assertEquals("[Preferences..., Add Pull Request Comment..., Export Archive...]", Arrays.stream(items).map(MenuItem::getText).toList().toString());
		assertEquals(4, c.view.getTabs());
		// The Preferences dialog is modal, so its answer is queued before the menu item opens it:
		// pick the second tab, set the first Spinner there to 8, and confirm, after which getTabs
		// must report 8 instead of 4.
		onDialog("Preferences", s -> {
			find(s, TabFolder.class, f -> true).setSelection(1);
			find(s, Spinner.class, x -> true).setSelection(8);
			click(s, "OK");
		});
		items[0].notifyListeners(SWT.Selection, new Event());
		assertEquals(8, c.view.getTabs());
	}

	@Test
	void releaseAsksAndOkSendsFilteredLog() throws Exception {
		settings.setString("crash.details", "I was exporting");
		// false makes this a release build, where the dialog is expected to ask before sending.
		final File log = crashLog(false);
		onDialog("NorteRex", s -> {
			button(s, "Send crash footprints").setSelection(true);
			click(s, "OK");
		});
		assertNotNull(StartupController.start(settings, null));
		// start returns once the dialog is answered, but the upload runs later, so the test pumps
		// until the log file is gone.
		assertTrue(pump(() -> !log.exists(), 10000));
		// One body is expected, with java_command cut to the program name (the log had /secret
		// after it) and the stored crash details added.
		assertTrue(bodies.size() == 1 && bodies.get(0).contains("java_command: NorteRex\n") && bodies.get(0).contains("I was exporting") && !bodies.get(0).contains("secret"), bodies.toString());
	}

	@Test
	void previewAsksWhileFootprintsAreOff() throws Exception {
		final File log = crashLog(true);
		onDialog("NorteRex", s -> {
			final Button box = button(s, "Send crash footprints");
			box.setSelection(false);
			// setSelection alone raises no event in SWT, so the Selection event is sent by hand to
			// let the dialog disable OK.
			box.notifyListeners(SWT.Selection, new Event());
			assertFalse(button(s, "OK").isEnabled());
			click(s, "Exit");
		});
		// Exit makes start return null, and the log stays unsent.
		assertNull(StartupController.start(settings, null));
		assertTrue(log.exists() && bodies.isEmpty());
		new CrashReportOptions(settings).setSendFootprints(true);
		// No onDialog is queued for this second start, so it would block if the dialog showed;
		// with footprints on in settings it is expected to send at once.
		assertNotNull(StartupController.start(settings, null));
		assertTrue(pump(() -> !log.exists(), 10000));
		assertEquals(1, bodies.size());
	}

	@Test
	void chineseNonCommercialGetsNotice() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// The notice link must carry this name and email, form-encoded, with @ as %40.
		Files.writeString(dir.resolve(".gitconfig"), "[user]\n\tname = Li\n\temail = li@example.org\n");
		final StartupController c = StartupController.start(settings, null);
		final Shell first = dialog();
		assertTrue(find(first, Link.class, l -> true).getText().contains("?name=Li&email=li%40example.org"));
		assertFalse(find(first, Button.class, b -> true).isEnabled());
		first.close();
		// After the first notice is closed, the test waits for a different dialog shell to show
		// up.
		assertTrue(pump(() -> dialog() != null && dialog() != first, 10000));
		// runEventLoop blocks, so the close is queued on a timer first; the test passes only if
		// the loop returns.
		Display.getDefault().timerExec(100, () -> c.mainWindow.getShell().close());
		c.runEventLoop(); // closing the main window ends the program, nag or not
	}

	@Test
	void chineseCommercialGetsEvaluation() throws Exception {
		// Here only the locale is Chinese (the zone stays UTC), and commercial use gives a
		// different dialog.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		settings.setBoolean("license.commercialUse", true);
		StartupController.start(settings, null);
		assertNotNull(find(dialog(), Button.class, b -> b.getText().equals("\u8d2d\u4e70")));
	}

	@Test
	void noChineseMatchAndMissingGitShowNothing() throws Exception {
		// A path with no file behind it, so running Git fails.
		settings.setString("git.executable", dir.resolve("no-git").toString());
		final StartupController c = StartupController.start(settings, null);
		assertTrue(c.view.getText().startsWith("No repository given"));
		final boolean[] checked = {false};
		c.context.runInBackground(() -> checked[0] = true);
		// Waits for a marker task run through the same context, then pumps 300 ms more so that
		// anything the startup jobs post has time to show before the checks that nothing did.
		assertTrue(pump(() -> checked[0], 10000));
		pump(() -> false, 300);
		assertNull(dialog());
		assertFalse(ChineseMode.isActive());
		assertNull(find(c.mainWindow.getShell(), Link.class, l -> true));
	}

	@Test
	void oldGitNoticeUntilRecentGitSet() throws Exception {
		// The script reports an old version, which is expected to bring a notice into the main
		// shell.
		settings.setString("git.executable", git("2.20.1"));
		final StartupController c = StartupController.start(settings, null);
		final Shell shell = c.mainWindow.getShell();
		assertTrue(pump(() -> find(shell, Link.class, l -> l.getText().contains("version 2.20.1")) != null, 10000));
		assertNotNull(find(shell, Label.class, l -> l.getText().equals("Older Git version")));
		final Link link = find(shell, Link.class, l -> true);
		final String recent = git("2.45.0");
		// Preferences is expected to open on its first tab; the recent script's path goes into the
		// first Text there.
		onDialog("Preferences", s -> {
			assertEquals(0, find(s, TabFolder.class, f -> true).getSelectionIndex());
			find(s, Text.class, t -> true).setText(recent);
			click(s, "OK");
		});
		final Event event = new Event();
		// For a Link, the Selection event's text is the href of the part clicked, here the one
		// that opens Preferences.
		event.text = "preferences";
		link.notifyListeners(SWT.Selection, event);
		assertTrue(pump(link::isDisposed, 10000));
		// the notice is gone: a later change runs no check
		onDialog("Preferences", s -> click(s, "OK"));
		// A second Preferences OK must not check again: the recent script's .runs file must still
		// hold the single line from the check after the first OK.
		c.preferences.open(PreferencesPage.TEXT, c.mainWindow);
		final boolean[] checked = {false};
		c.context.runInBackground(() -> checked[0] = true);
		assertTrue(pump(() -> checked[0], 10000));
		assertEquals(1, Files.readAllLines(Path.of(recent + ".runs")).size());
	}

	private String git(final String version) throws Exception {
		final Path script = dir.resolve("git-" + version);
		// Each run appends one line to the script's .runs file, so its line count is the number of
		// times it was invoked.
		Files.writeString(script, "#!/bin/sh\necho >> $0.runs\necho 'git version " + version + "'\n");
		script.toFile().setExecutable(true);
		return script.toString();
	}

	private File crashLog(final boolean preview) throws Exception {
		setPreview(preview);
		// Port 0 lets the system pick a free port; binding to loopback keeps the server local.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			bodies.add(new String(x.getRequestBody().readAllBytes()));
			// A length of -1 means the response has no body.
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
		System.setProperty("crash.trace.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/crash");
		// A fatal-error log in the settings directory; its java_command argument is the part the
		// filter must remove.
		final File log = new File(settings.getDirectory(), "hs_err_pid42.log");
		settings.getDirectory().mkdirs();
		Files.writeString(log.toPath(), "#\n\n---------------  P R O C E S S  ---------------\njava_command: NorteRex /secret\n");
		return log;
	}

	private static void setPreview(final boolean preview) throws Exception {
		final Field field = BuildInfo.class.getDeclaredField("preview");
		field.setAccessible(true);
		field.setBoolean(BuildInfo.getInstance(), preview);
	}

	/** The first visible shell with an owner, or null. */
	private static Shell dialog() {
		// getParent() != null skips top-level shells.
		return Arrays.stream(Display.getDefault().getShells()).filter(s -> s.getParent() != null && s.isVisible()).findFirst().orElse(null);
	}

	/** Runs the action on the dialog with this title once it shows. */
	private void onDialog(final String title, final Consumer<Shell> action) {
		final Display display = Display.getDefault();
		// Polls every 50 ms; once the titled shell shows, the action runs 300 ms later, and the
		// poll stops.
		display.timerExec(50, new Runnable() {
			public void run() {
				final Shell shell = dialog();
				if (shell != null && shell.getText().equals(title)) {
					display.timerExec(300, () -> action.accept(shell)); // once open() has returned to its loop
				} else if (!finished) {
					// Re-arms only while the test is still running.
					display.timerExec(50, this);
				}
			}
		});
	}

	private static Button button(final Shell shell, final String text) {
		return find(shell, Button.class, b -> b.getText().equals(text));
	}

	private static void click(final Shell shell, final String text) {
		button(shell, text).notifyListeners(SWT.Selection, new Event());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(final Composite root, final Class<T> type, final Predicate<T> match) {
		// A null root is searched as if it had no children, giving null.
		for (final Control child : root == null ? new Control[0] : root.getChildren()) {
			// Depth-first, parent before its children: a control that matches is returned even if
			// it is a Composite; otherwise a Composite's children are searched.
			final T found = type.isInstance(child) && match.test((T) child) ? (T) child : child instanceof Composite composite ? find(composite, type, match) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Pumps events until the condition holds or the time is up; returns the condition. */
	private static boolean pump(final BooleanSupplier until, final long millis) {
		final long end = System.currentTimeMillis() + millis;
		while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
			// Display.sleep is not used, because the condition may turn true on another thread
			// with no event to wake the display, so the loop keeps polling.
			if (!Display.getDefault().readAndDispatch()) {
				Thread.yield();
			}
		}
		// Checked once more, so a condition that turns true right at the deadline still counts.
		return until.getAsBoolean();
	}
}
