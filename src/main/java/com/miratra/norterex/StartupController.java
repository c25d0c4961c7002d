/*
 * Launches the program and owns its main window. main sets up system properties, the product, the
 * settings and the log file. It then calls start, which opens the repository if one was given,
 * builds the window and queues background jobs on the single start-up thread: crash reports for
 * leftover JVM crash logs, the Git version check and, with a repository, a license check.
 * runEventLoop then runs the SWT loop until a close is requested, and main exits the process. Menu
 * actions add a pull request comment or export an archive; network work runs off the UI thread and
 * reports back through Gui.asyncExec.
 */
package com.miratra.norterex;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;
import org.jetbrains.annotations.Nullable;

import norterex.*;

/** The NorteRex program: {@code java -jar norterex.jar [repository-dir]}. */
public final class StartupController {
    private static final Logger log = LoggerFactory.getLogger("norterex.startup");
    final Gui gui;
    final ApplicationSettings settings;
    /**
     * Null when no directory was given or GitRepository.open failed; the menu actions check for
     * this before using it.
     */
    @Nullable final GitRepository repository;
    final AppWindow mainWindow;
    /**
     * StartupContext runs on one daemon thread, so queued jobs run one at a time in the order they
     * were queued.
     */
    final StartupContext context = new StartupContext();
    final NotificationManager notifications;
    final PreferencesController preferences;
    final RepositoryView view;

    public static void main(final String[] args) throws IOException {
        SystemProperties.init("norterex");
        Product.init("NorteRex", "NorteRex", "support@exampleware.example", "sales@exampleware.example", "exampleware", "exampleware");
        final ApplicationSettings settings = ApplicationSettings.init(SystemProperties.getSettingsDirectory());
        LoggerFactory.setLogFile(new File(settings.getDirectory(), "norterex.log"));
        // Only the first argument is used, as the repository directory; any further arguments are
        // ignored.
        final StartupController controller = start(settings, args.length > 0 ? new File(args[0]) : null);
        if (controller != null) {
            controller.runEventLoop();
        }
        // Reached both after the event loop ends and when start returned null; exiting ends the
        // process even if queued start-up jobs have not finished.
        System.exit(0);
    }

    /** Opens the main window and runs the start-up jobs; null when the user chose to exit. */
    @Nullable
    static StartupController start(final ApplicationSettings settings, @Nullable final File repositoryDir) {
        GitRepository repository = null;
        // Shown in the view as is when no directory is given; a successful open or a failure
        // replaces it.
        String text = "No repository given. Start with: java -jar norterex.jar <repository-dir>";
        if (repositoryDir != null) {
            try {
                repository = GitRepository.open(repositoryDir);
                final Repository git = repository.getRepository();
                final ObjectId head = git.resolve("HEAD");
                // An empty repository has no HEAD, so only the repository line and "no commit yet"
                // are shown. Otherwise the commit id, branch and short message follow, separated
                // by tabs so the view's tab stops line them up.
                text = "Repository:\t" + repository.getRoot() + "\nHEAD:\t" + (head == null ? "no commit yet" : head.name() + "\t" + git.getBranch() + "\t" + git.parseCommit(head).getShortMessage());
            } catch (IOException | RuntimeException e) {
                // The warning text also becomes the view's text, so the window shows why opening
                // failed. If open itself threw, repository stays null; a failure after open keeps
                // the opened repository.
                log.warn(text = "Cannot open " + repositoryDir + ": " + e.getMessage(), e);
            }
        }
        final StartupController c = new StartupController(Gui.create(Product.getName()), settings, repository, text);
        // Looks for hs_err_pid*.log files in the working directory and in the settings directory.
        // listFiles returns null for a missing or unreadable directory, and those nulls are
        // filtered out before flattening.
        final List<File> logs = Stream.of(new File(System.getProperty("user.dir")), settings.getDirectory())
                .map(dir -> dir.listFiles((d, name) -> name.startsWith("hs_err_pid") && name.endsWith(".log"))).filter(Objects::nonNull).flatMap(Stream::of).toList();
        if (!logs.isEmpty()) {
            final CrashReportOptions options = new CrashReportOptions(settings);
            // If the crash dialog check returns false, the newly opened window is disposed and
            // null is returned, so main skips the event loop and exits.
            if (!CrashReportDialog.shouldShowDialog(options)) {
                c.mainWindow.getShell().dispose();
                return null;
            }
            // All logs are sent one after another in a single job. sendCrashReport catches its own
            // failures, so one failed log does not stop the rest.
            c.context.runInBackground(() -> logs.forEach(crashLog -> sendCrashReport(new BugReportSettings(c, settings), options, crashLog)));
        }
        final LicenseManager licenseManager = new LicenseManager(settings);
        final LicenseNag nag = LicenseNag.create();
        nag.configure(licenseManager.getLicenseInfo(), licenseManager, new LinkRegistry(), new GitConfigLocator(), false);
        nag.showNag(c.mainWindow);
        // The first check passes the preferences controller and no notification. Its job is queued
        // after any crash report job, so it runs after the reports.
        checkGitVersion(c, c.context, c.notifications, settings, c.preferences, null, log);
        if (repository != null) {
            // Built on the UI thread; only the check itself runs in the background.
            final LicenseCheck check = new LicenseCheck(licenseManager, licenseManager, new ProxySettings(settings), new ProxyCredentials(settings), c.gui);
            // Queued last, so on the single start-up thread it runs after the crash reports and
            // the Git check.
            c.context.runInBackground(() -> check.checkLicense(c.repository));
        }
        return c;
    }

    /**
     * Builds the window contents in order: the layout first, then the notifications and the text
     * view, then the menu bar, then size and open. The main window comes from gui and is opened
     * here, so start can dispose it later if needed.
     */
    private StartupController(final Gui gui, final ApplicationSettings settings, @Nullable final GitRepository repository, final String text) {
        this.gui = gui;
        this.settings = settings;
        this.repository = repository;
        mainWindow = gui.getMainWindow();
        preferences = new PreferencesController(settings);
        final Shell shell = mainWindow.getShell();
        shell.setLayout(new GridLayout());
        notifications = new NotificationManager(shell, settings);
        // The view reads its font and tab settings from the application settings and fills the
        // shell through its own GridData.
        view = new RepositoryView(shell, new TextComponentSettings(settings, new TextPreferences(settings), settings), text);
        shell.setMenuBar(new Menu(shell, SWT.BAR));
        final MenuItem cascade = new MenuItem(shell.getMenuBar(), SWT.CASCADE);
        cascade.setText("&NorteRex");
        final Menu menu = new Menu(shell, SWT.DROP_DOWN);
        cascade.setMenu(menu);
        // Each item runs its job on the UI thread when selected; the preferences open on the
        // executable page.
        addMenuItem(menu, "Preferences...", () -> preferences.open(PreferencesPage.EXECUTABLE, mainWindow));
        addMenuItem(menu, "Add Pull Request Comment...", this::addPullRequestComment);
        addMenuItem(menu, "Export Archive...", this::exportArchive);
        shell.setSize(800, 500);
        shell.open();
    }

    /**
     * Adds a push item whose Selection event runs the given job.
     */
    private static void addMenuItem(final Menu menu, final String text, final Runnable job) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> job.run());
    }

    /** Runs the UI until the main window is closed (left undisposed: that would reopen the nag). */
    void runEventLoop() {
        final Display display = gui.getDisplay();
        // A one-element array lets the Close listener set the flag from inside its lambda.
        final boolean[] closed = {false};
        mainWindow.getShell().addListener(SWT.Close, e -> {
            closed[0] = true;
            // The close is vetoed, so the shell is never disposed; only the flag ends the loop.
            e.doit = false;
        });
        // Standard SWT loop: dispatch pending events and sleep when there are none.
        while (!closed[0]) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (RuntimeException e) {
                // An exception thrown by a dispatched event is logged and the loop keeps running,
                // instead of ending the program.
                log.error("Unexpected error", e);
            }
        }
    }

    /** POSTs the filtered crash log (with the saved details when footprints are on); removes it once sent. */
    static void sendCrashReport(final BugReportConfig config, final CrashReportOptions options, final File crashLog) {
        try {
            final VersionInfo version = config.getVersionInfo();
            // The header line is built first. For a preview build in normal mode it reads, for
            // example, "Version: 2.0 preview, test: false", followed by a blank line and the
            // filtered log.
            String report = "Version: " + version.getVersion() + (version.isPreview() ? " preview" : "") + ", test: " + config.isTestMode() + "\n\n"
                    + CrashLogFilter.filterCrashLog(new ByteArrayInputStream(Files.readAllBytes(crashLog.toPath())));
            // Details are appended only when footprints are enabled and some details were saved;
            // with either missing, the report is the header and the log only.
            if (options.isSendFootprints() && !options.getSavedDetails().isEmpty()) {
                report += "\n---------------  D E T A I L S  ---------------\n\n" + options.getSavedDetails() + "\n";
            }
            // Connect and read timeouts are 10000 and 30000 ms, with proxy settings taken from the
            // config's settings. A malformed URL string makes URI.create throw
            // IllegalArgumentException, which the catch below logs.
            final HttpURLConnection connection = (HttpURLConnection) ConnectionFactory.openConnection(URI.create(config.getCrashReportUrl()).toURL(), new ConnectionTimeouts(10000, 30000),
                    new ProxySettings(config.getSettings()), new ProxyCredentials(config.getSettings()));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // getBytes() without a charset encodes with the platform default charset.
                out.write(report.getBytes());
            }
            // Any status other than 200 counts as a failure, so the log file is kept and found
            // again on the next start.
            if (connection.getResponseCode() != 200) {
                throw new IOException("The server answered " + connection.getResponseCode());
            }
            // The log is deleted only after the server accepted it, so a failed send leaves it for
            // the next start.
            Files.delete(crashLog.toPath());
            log.info("Sent crash report " + crashLog);
        } catch (IOException | IllegalArgumentException e) {
            log.warn("Cannot send crash report " + crashLog + ": " + e.getMessage(), e);
        }
    }

    /** Checks the Git executable in the settings in the background; re-checks pass null preferences. */
    static void checkGitVersion(final StartupController owner, final StartupContext context, final NotificationManager manager, final ApplicationSettings settings,
            @Nullable final PreferencesController preferencesController, @Nullable final Notification notification, final Logger log) {
        // Uses the configured Git executable path, or the bare name "git" when none is set.
        final File git = new File(settings.getString(PreferencesController.GIT_EXECUTABLE, "git"));
        context.runInBackground(new GitVersionCheck(owner, git, settings, notification, manager, log, preferencesController, context));
    }

    /**
     * Runs on the UI thread: it checks for a repository and a matching hosting config, then
     * prompts for the comment text. The action itself runs on the start-up thread, and the result
     * is shown back on the UI thread.
     */
    void addPullRequestComment() {
        final String title = "Add Pull Request Comment";
        // A local copy of the field is captured by the background lambda below.
        final GitRepository repo = repository;
        if (repo == null) {
            MessageBoxes.showError(title, "No repository is open.", null, true, mainWindow);
            return;
        }
        final StashRemoteMatch match = PullRequestCommentAction.findConfig(repo, settings);
        // No matching remote configuration means nothing to post to, so an error dialog is shown
        // instead of prompting.
        if (match == null) {
            showFailure(title, new ActionFailedException("Bitbucket Server configuration could not be detected."));
            return;
        }
        final String text = PasswordPrompts.ask(mainWindow, title, "Comment on the pull request whose merge commit is HEAD:", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        // A cancelled prompt (null) or blank text does nothing.
        if (text != null && !text.isBlank()) {
            final HostingAction action = new PullRequestCommentAction(repo, null, text, CommitDetailsProvider.HEAD, settings);
            context.runInBackground(() -> {
                try {
                    // Uses the remote of the first matching entry only. The repository and gui
                    // objects fill several of the action's parameters.
                    action.run(repo, match.getEntries().get(0).getRemote(), repo, repo, gui, repo, repo, gui, mainWindow);
                    // Dialogs must be opened on the UI thread, so both outcomes are posted with
                    // Gui.asyncExec.
                    Gui.asyncExec(() -> MessageBoxes.showInfo(title, "The comment was added.", null, false, mainWindow));
                } catch (ActionFailedException e) {
                    Gui.asyncExec(() -> showFailure(title, e));
                }
            });
        }
    }

    private void showFailure(final String title, final ActionFailedException e) {
        // Null details become an empty string, so the log line and the dialog never show "null".
        final String details = Objects.requireNonNullElse(e.getDetails(), "");
        log.warn(title + ": " + e.getMessage() + " " + details);
        final ErrorDetailsDialog dialog = new ErrorDetailsDialog(e.getMessage(), details, LoggerFactory.getLogFile(), true, mainWindow);
        dialog.setTitle(title);
        dialog.open();
    }

    void exportArchive() {
        final String source = askFile(SWT.OPEN, "source archive");
        // The target is asked for only after a source was chosen; cancelling either dialog leaves
        // target null and nothing is exported.
        final String target = source != null ? askFile(SWT.SAVE, "target file") : null;
        if (target != null) {
            // export blocks in its own dialog loop until the task ends. Without a repository, null
            // is passed as the directory.
            new ArchiveTaskOwner("Exporting " + new File(source).getName(), mainWindow).export(new File(source), new File(target), repository != null ? repository.getRoot() : null);
        }
    }

    /**
     * Returns the chosen path, or null when the dialog is cancelled.
     */
    private String askFile(final int style, final String what) {
        final FileDialog dialog = new FileDialog(mainWindow.getShell(), style);
        dialog.setText("Export Archive: " + what);
        dialog.setFilterExtensions(new String[] {"*.zip", "*"});
        dialog.setOverwrite(true); // only read by SAVE dialogs
        return dialog.open();
    }

    /** The main window's text: the repository's root and HEAD commit. */
    static final class RepositoryView extends StyledText implements TextComponent {
        /**
         * The font is created from the config and disposed with the view. The view also removes
         * itself from the config on dispose, so the config does not call a disposed widget.
         */
        RepositoryView(final Composite parent, final TextComponentConfig config, final String text) {
            super(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
            setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            final TextFont font = config.createFont(getDisplay());
            setFont(font.getFont());
            setText(text);
            config.addListener(this);
            addListener(SWT.Dispose, e -> {
                config.removeListener(this);
                font.dispose();
            });
        }

        @Override
        public void applyOptions(final TextLayoutOptions options) {
            // Only the tab size of the options is applied to the text.
            setTabs(options.tabSize);
        }

        @Override
        public void refresh() {
            redraw();
        }
    }
}
