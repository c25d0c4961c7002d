package com.miratra.norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.sun.net.httpserver.HttpServer;
import norterex.ApplicationSettings;
import norterex.BuildInfo;
import norterex.ChineseMode;
import norterex.SystemProperties;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start-up jobs through StartupController.start; run under Xvfb. */
class StartupControllerTest {
	@TempDir
	Path dir;
	ApplicationSettings settings;
	String home = System.getProperty("user.home");
	boolean finished;
	HttpServer server;
	static boolean preview;
	static final TimeZone zone = TimeZone.getDefault();
	static final Locale locale = Locale.getDefault();

	@BeforeAll
	static void properties() {
		System.setProperty("debug.cmode.forceInPreview", "true");
		SystemProperties.init("norterex");
		preview = BuildInfo.getInstance().isPreview();
	}

	@AfterAll
	static void restore() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty("user.home", dir.toString());
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Locale.setDefault(Locale.US);
		settings = ApplicationSettings.init(dir.resolve("settings").toFile());
	}

	@AfterEach
	void tearDown() throws Exception {
		finished = true;
		if (server != null) {
			server.stop(0);
		}
		setPreview(preview);
		System.setProperty("user.home", home);
		ChineseMode.setActive(false);
		// hidden, not disposed: closing the nag would only show it again
		Arrays.stream(Display.getDefault().getShells()).forEach(s -> s.setVisible(false));
	}

	@Test
	void mainWindowShowsRepositoryAndMenuAndTextPageChangesTabSize() throws Exception {
		final PersonIdent me = new PersonIdent("Me", "me@example.org");
		final RevCommit commit = Git.init().setDirectory(dir.toFile()).call().commit().setMessage("First").setAuthor(me).setCommitter(me).call();
		final StartupController c = StartupController.start(settings, dir.toFile());
		assertEquals("NorteRex", c.mainWindow.getShell().getText());
		assertTrue(c.view.getText().contains(dir.toFile().getName()) && c.view.getText().contains(commit.name() + "\tmaster\tFirst"), c.view.getText());
		final MenuItem[] items = c.mainWindow.getShell().getMenuBar().getItem(0).getMenu().getItems();
		assertEquals("[Preferences..., Add Pull Request Comment..., Export Archive...]", Arrays.toString(Arrays.stream(items).map(MenuItem::getText).toArray()));
		assertEquals(4, c.view.getTabs());
		onDialog("Preferences", s -> {
			find(s, TabFolder.class, f -> true).setSelection(1);
			find(s, Spinner.class, x -> true).setSelection(8);
			click(button(s, "OK"));
		});
		items[0].notifyListeners(SWT.Selection, new Event());
		assertEquals(8, c.view.getTabs());
	}

	@Test
	void releaseAsksAndOkPostsFilteredLogWithDetails() throws Exception {
		final List<String> bodies = crashServer();
		setPreview(false);
		settings.setString("crash.details", "I was exporting");
		final File log = crashLog();
		onDialog("NorteRex", s -> {
			button(s, "Send crash footprints").setSelection(true);
			click(button(s, "OK"));
		});
		assertNotNull(StartupController.start(settings, null));
		pump(() -> !log.exists());
		assertEquals(1, bodies.size());
		assertTrue(bodies.get(0).contains("java_command: NorteRex\n") && bodies.get(0).contains("I was exporting") && !bodies.get(0).contains("secret"), bodies.get(0));
	}

	@Test
	void previewRequiresFootprintsAndExitEnds() throws Exception {
		final List<String> bodies = crashServer();
		setPreview(true);
		final File log = crashLog();
		onDialog("NorteRex", s -> {
			final Button box = button(s, "Send crash footprints");
			box.setSelection(false);
			box.notifyListeners(SWT.Selection, new Event());
			assertFalse(button(s, "OK").isEnabled());
			click(button(s, "Exit"));
		});
		assertNull(StartupController.start(settings, null));
		assertTrue(log.exists() && bodies.isEmpty());
	}

	@Test
	void previewWithFootprintsSendsWithoutAsking() throws Exception {
		final List<String> bodies = crashServer();
		setPreview(true);
		new CrashReportOptions(settings).setSendFootprints(true);
		final File log = crashLog();
		assertNotNull(StartupController.start(settings, null));
		pump(() -> !log.exists());
		assertEquals(1, bodies.size());
	}

	@Test
	void chineseNonCommercialUserGetsRegistrationNoticeUntilContinue() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		Files.writeString(dir.resolve(".gitconfig"), "[user]\n\tname = Li\n\temail = li@example.org\n");
		final StartupController c = StartupController.start(settings, null);
		final Shell first = dialog();
		assertTrue(find(first, Link.class, l -> true).getText().contains("?name=Li&email=li%40example.org"));
		assertFalse(find(first, Button.class, b -> true).isEnabled());
		first.close();
		pump(() -> dialog() != null && dialog() != first);
		Display.getDefault().timerExec(100, () -> c.mainWindow.getShell().close());
		c.runEventLoop(); // closing the main window ends the program, nag or not
	}

	@Test
	void chineseCommercialUserGetsEvaluationWithPurchase() throws Exception {
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		settings.setBoolean("license.commercialUse", true);
		StartupController.start(settings, null);
		assertNotNull(find(dialog(), Button.class, b -> b.getText().equals("\u8d2d\u4e70")));
	}

	@Test
	void noChineseMatchShowsNoNag() throws Exception {
		StartupController.start(settings, null);
		pumpFor(500);
		assertNull(dialog());
		assertFalse(ChineseMode.isActive());
	}

	@Test
	void oldGitShowsNoticeWhosePreferencesLinkSetsRecentGitAndRemovesIt() throws Exception {
		settings.setString("git.executable", git("2.20.1"));
		final StartupController c = StartupController.start(settings, null);
		assertTrue(c.view.getText().startsWith("No repository given"));
		pump(() -> find(c.mainWindow.getShell(), Link.class, l -> l.getText().contains("version 2.20.1")) != null);
		final Link link = find(c.mainWindow.getShell(), Link.class, l -> true);
		assertNotNull(find(c.mainWindow.getShell(), Label.class, l -> l.getText().equals("Older Git version")));
		final String recent = git("2.45.0");
		onDialog("Preferences", s -> {
			assertEquals(0, find(s, TabFolder.class, f -> true).getSelectionIndex());
			find(s, Text.class, t -> true).setText(recent);
			click(button(s, "OK"));
		});
		final Event event = new Event();
		event.text = "preferences";
		link.notifyListeners(SWT.Selection, event);
		pump(link::isDisposed);
	}

	@Test
	void missingGitShowsNoNotice() throws Exception {
		settings.setString("git.executable", dir.resolve("no-git").toString());
		final StartupController c = StartupController.start(settings, null);
		final CountDownLatch checked = new CountDownLatch(1);
		c.context.runInBackground(checked::countDown);
		checked.await();
		pumpFor(300);
		assertNull(find(c.mainWindow.getShell(), Link.class, l -> true));
	}

	private String git(final String version) throws Exception {
		final Path script = dir.resolve("git-" + version);
		Files.writeString(script, "#!/bin/sh\necho 'git version " + version + "'\n");
		script.toFile().setExecutable(true);
		return script.toString();
	}

	private List<String> crashServer() throws Exception {
		final List<String> bodies = new CopyOnWriteArrayList<>();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			bodies.add(new String(x.getRequestBody().readAllBytes()));
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
		System.setProperty("crash.trace.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/crash");
		return bodies;
	}

	private File crashLog() throws Exception {
		final File log = new File(settings.getDirectory(), "hs_err_pid42.log");
		settings.getDirectory().mkdirs();
		Files.writeString(log.toPath(), "#\n# A fatal error has been detected by the Java Runtime Environment:\n\n"
				+ "---------------  P R O C E S S  ---------------\n\njava_command: NorteRex /secret\n");
		return log;
	}

	private static void setPreview(final boolean preview) throws Exception {
		final Field field = BuildInfo.class.getDeclaredField("preview");
		field.setAccessible(true);
		field.setBoolean(BuildInfo.getInstance(), preview);
	}

	/** The first dialog (shell with an owner) that is open, or null. */
	private static Shell dialog() {
		return Arrays.stream(Display.getDefault().getShells()).filter(s -> s.getParent() != null && s.isVisible()).findFirst().orElse(null);
	}

	/** Runs the action on the dialog with this title once it shows, within 10 s. */
	private void onDialog(final String title, final Consumer<Shell> action) {
		final long end = System.currentTimeMillis() + 10000;
		final Display display = Display.getDefault();
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				final Shell shell = dialog();
				if (shell != null && shell.getText().equals(title)) {
					display.timerExec(300, () -> action.accept(shell)); // once open() has returned to its loop
				} else if (!finished && System.currentTimeMillis() < end) {
					display.timerExec(50, this);
				}
			}
		});
	}

	private static Button button(final Shell shell, final String text) {
		return find(shell, Button.class, b -> b.getText().equals(text));
	}

	private static void click(final Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(final Composite root, final Class<T> type, final Predicate<T> match) {
		if (root != null) {
			for (final Control child : root.getChildren()) {
				if (type.isInstance(child) && match.test((T) child)) {
					return (T) child;
				}
				final T found = child instanceof Composite composite ? find(composite, type, match) : null;
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void pump(final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			pumpFor(20);
		}
	}

	private static void pumpFor(final long millis) {
		final long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch()) {
				Thread.yield();
			}
		}
	}
}
