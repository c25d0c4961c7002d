package com.miratra.norterex;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

import norterex.*;
import norterex.ArchiveTaskOwner;

/**
 * The NorteRex program: {@code java -jar norterex.jar [repository-dir]} opens the main window and
 * runs the start-up jobs.
 */
public final class StartupController {
    private static final Logger log = LoggerFactory.getLogger("norterex.startup");
    final Gui gui;
    final ApplicationSettings settings;
    @Nullable GitRepository repository;
    final AppWindow mainWindow;
    final StartupContext context = new StartupContext();
    final NotificationManager notifications;
    final PreferencesController preferences;
    final LicenseManager licenseManager;
    final RepositoryView view;

    public static void main(final String[] args) throws IOException {
        SystemProperties.init("norterex");
        Product.init("NorteRex", "NorteRex", "support@exampleware.example", "sales@exampleware.example", "exampleware", "exampleware");
        final ApplicationSettings settings = ApplicationSettings.init(SystemProperties.getSettingsDirectory());
        LoggerFactory.setLogFile(new File(settings.getDirectory(), "norterex.log"));
        final StartupController controller = start(settings, args.length > 0 ? new File(args[0]) : null);
        if (controller != null) {
            controller.runEventLoop();
        }
        System.exit(0);
    }

    /** Opens the main window and runs the start-up jobs; null when the user chose to exit. */
    @Nullable
    static StartupController start(final ApplicationSettings settings, @Nullable final File repositoryDir) throws IOException {
        GitRepository repository = null;
        String problem = null;
        if (repositoryDir != null) {
            try {
                repository = GitRepository.open(repositoryDir);
            } catch (IOException | RuntimeException e) {
                problem = "Cannot open " + repositoryDir + ": " + e.getMessage();
                log.warn(problem, e);
            }
        }
        final StartupController controller = new StartupController(Gui.create(Product.getName()), settings, repository, problem);
        if (!controller.handleCrashLogs()) {
            controller.mainWindow.getShell().dispose();
            return null;
        }
        final LicenseNag nag = LicenseNag.create();
        nag.configure(controller.licenseManager.getLicenseInfo(), controller.licenseManager, new LinkRegistry(), new GitConfigLocator(), false);
        nag.showNag(controller.mainWindow);
        access$000(controller, controller.context, controller.notifications, settings, controller.preferences, null, log);
        if (repository != null) {
            final LicenseCheck check = new LicenseCheck(controller.licenseManager, controller.licenseManager, new ProxySettings(settings), new ProxyCredentials(settings), controller.gui);
            final GitRepository checked = repository;
            controller.context.runInBackground(() -> check.checkLicense(checked));
        }
        return controller;
    }

    private StartupController(final Gui gui, final ApplicationSettings settings, @Nullable final GitRepository repository, @Nullable final String problem) {
        this.gui = gui;
        this.settings = settings;
        this.repository = repository;
        this.mainWindow = gui.getMainWindow();
        this.preferences = new PreferencesController(settings);
        this.licenseManager = new LicenseManager(settings);
        final Shell shell = mainWindow.getShell();
        final GridLayout layout = new GridLayout();
        layout.marginWidth = layout.marginHeight = 0;
        shell.setLayout(layout);
        notifications = new NotificationManager(shell, settings);
        final TextComponentSettings textSettings = new TextComponentSettings(settings, new TextPreferences(settings), settings);
        view = new RepositoryView(shell, textSettings, problem != null ? problem : describe(repository));
        final Menu bar = new Menu(shell, SWT.BAR);
        final MenuItem cascade = new MenuItem(bar, SWT.CASCADE);
        cascade.setText("&NorteRex");
        final Menu menu = new Menu(shell, SWT.DROP_DOWN);
        cascade.setMenu(menu);
        addMenuItem(menu, "Preferences...", () -> preferences.open(PreferencesPage.EXECUTABLE, mainWindow));
        addMenuItem(menu, "Add Pull Request Comment...", this::addPullRequestComment);
        addMenuItem(menu, "Export Archive...", this::exportArchive);
        shell.setMenuBar(bar);
        shell.setSize(800, 500);
        shell.open();
    }

    private static void addMenuItem(final Menu menu, final String text, final Runnable job) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, e -> job.run());
    }

    private static String describe(@Nullable final GitRepository repository) {
        if (repository == null) {
            return "No repository given. Start with: java -jar norterex.jar <repository-dir>";
        }
        final String text = "Repository:\t" + repository.getRoot() + "\nHEAD:\t";
        final Repository git = repository.getRepository();
        try (RevWalk walk = new RevWalk(git)) {
            final ObjectId head = git.resolve("HEAD");
            return text + (head == null ? "no commit yet" : head.name() + "\t" + git.getBranch() + "\t" + walk.parseCommit(head).getShortMessage());
        } catch (IOException e) {
            return text + "unreadable: " + e.getMessage();
        }
    }

    /**
     * Runs the UI until the main window is closed; an error in one event is logged, not fatal. The
     * window is left undisposed for the exit: disposing it would close the licence nag, which then
     * opens again on the dying window.
     */
    void runEventLoop() {
        final Display display = gui.getDisplay();
        final boolean[] closed = {false};
        mainWindow.getShell().addListener(SWT.Close, e -> {
            closed[0] = true;
            e.doit = false;
        });
        while (!closed[0]) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (RuntimeException e) {
                log.error("Unexpected error", e);
            }
        }
    }

    /** Asks about the crash logs an earlier run left; false when the user chose to exit. */
    boolean handleCrashLogs() {
        final List<File> logs = new ArrayList<>();
        for (final File dir : new File[] {new File(System.getProperty("user.dir")), settings.getDirectory()}) {
            final File[] found = dir.listFiles((d, name) -> name.startsWith("hs_err_pid") && name.endsWith(".log"));
            if (found != null) {
                logs.addAll(List.of(found));
            }
        }
        if (logs.isEmpty()) {
            return true;
        }
        final CrashReportOptions options = new CrashReportOptions(settings);
        if (!CrashReportDialog.shouldShowDialog(options)) {
            return false;
        }
        final BugReportSettings config = new BugReportSettings(this, settings);
        context.runInBackground(() -> logs.forEach(crashLog -> sendCrashReport(config, options, crashLog)));
        return true;
    }

    /**
     * POSTs the filtered crash log (with the saved details when footprints are on) as UTF-8 text;
     * the log is removed once the server took it.
     */
    static void sendCrashReport(final BugReportConfig config, final CrashReportOptions options, final File crashLog) {
        try {
            final VersionInfo version = config.getVersionInfo();
            final StringBuilder report = new StringBuilder("Version: " + version.getVersion() + (version.isPreview() ? " preview" : "") + ", test: " + config.isTestMode() + "\n\n");
            try (InputStream in = new FileInputStream(crashLog)) {
                report.append(CrashLogFilter.filterCrashLog(in));
            }
            if (options.isSendFootprints() && !options.getSavedDetails().isEmpty()) {
                report.append("\n---------------  D E T A I L S  ---------------\n\n").append(options.getSavedDetails()).append('\n');
            }
            final HttpURLConnection connection = (HttpURLConnection) ConnectionFactory.openConnection(URI.create(config.getCrashReportUrl()).toURL(), new ConnectionTimeouts(10000, 30000),
                    new ProxySettings(config.getSettings()), new ProxyCredentials(config.getSettings()));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("The server answered " + connection.getResponseCode());
            }
            Files.delete(crashLog.toPath());
            log.info("Sent crash report " + crashLog);
        } catch (IOException | IllegalArgumentException e) {
            log.warn("Cannot send crash report " + crashLog + ": " + e.getMessage(), e);
        }
    }

    /**
     * Checks the version of the Git executable in the settings on the start-up thread; a null
     * preferences controller (re-checks) shows no new notice.
     */
    static void access$000(final StartupController owner, final StartupContext context, final NotificationManager manager, final ApplicationSettings settings,
            @Nullable final PreferencesController preferencesController, @Nullable final Notification notification, final Logger log) {
        final File git = new File(settings.getString(PreferencesController.GIT_EXECUTABLE, "git"));
        context.runInBackground(new GitVersionCheck(owner, git, settings, notification, manager, log, preferencesController, context));
    }

    void addPullRequestComment() {
        final String title = "Add Pull Request Comment";
        final Consumer<ActionFailedException> showFailure = e -> {
            log.warn(title + ": " + e.getMessage() + (e.getDetails() != null ? " " + e.getDetails() : ""));
            final ErrorDetailsDialog dialog = new ErrorDetailsDialog(e.getMessage(), e.getDetails() != null ? e.getDetails() : "", LoggerFactory.getLogFile(), true, mainWindow);
            dialog.setTitle(title);
            dialog.open();
        };
        final GitRepository repo = repository;
        if (repo == null) {
            MessageBoxes.showError(title, "No repository is open.", null, true, mainWindow);
            return;
        }
        final StashRemoteMatch match = PullRequestCommentAction.findConfig(repo, settings);
        if (match == null) {
            showFailure.accept(new ActionFailedException("Bitbucket Server configuration could not be detected."));
            return;
        }
        final String text = PasswordPrompts.ask(mainWindow, title, "Comment on the pull request whose merge commit is HEAD:", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        if (text == null || text.isBlank()) {
            return;
        }
        final HostingAction action = new PullRequestCommentAction(repo, null, text, CommitDetailsProvider.HEAD, settings);
        new Thread(() -> {
            try {
                action.run(repo, match.getEntries().get(0).getRemote(), repo, repo, gui, repo, repo, gui, mainWindow);
                Gui.asyncExec(() -> MessageBoxes.showInfo(title, "The comment was added.", null, false, mainWindow));
            } catch (ActionFailedException e) {
                Gui.asyncExec(() -> showFailure.accept(e));
            }
        }, "pull-request-comment").start();
    }

    void exportArchive() {
        final FileDialog open = new FileDialog(mainWindow.getShell(), SWT.OPEN);
        open.setText("Export Archive: source archive");
        open.setFilterExtensions(new String[] {"*.zip", "*"});
        final String source = open.open();
        if (source == null) {
            return;
        }
        final FileDialog save = new FileDialog(mainWindow.getShell(), SWT.SAVE);
        save.setText("Export Archive: target file");
        save.setFilterExtensions(new String[] {"*.zip", "*"});
        save.setOverwrite(true);
        final String target = save.open();
        if (target != null) {
            new ArchiveTaskOwner("Exporting " + new File(source).getName(), mainWindow).export(new File(source), new File(target),
                    repository != null ? repository.getRoot() : null);
        }
    }

    /** The main window's text: the repository's root and HEAD commit, laid out with tabs. */
    static final class RepositoryView extends StyledText implements TextComponent {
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
            setTabs(options.tabSize);
        }

        @Override
        public void refresh() {
            redraw();
        }
    }
}
