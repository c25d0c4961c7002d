/*
 * Shared base for actions that talk to a Bitbucket Server. It collects the stored "stash"
 * configurations that have a root URL, matches them against the repository's remotes, and builds
 * an authenticated client for the chosen remote. The framework calls run, which casts the remote
 * to StashRemote and hands off to execute. execute builds the client through createCommand with
 * password dialogs allowed, then passes it to the subclass's addComment. The static helpers
 * isConfigured and findConfig use the same filtered configuration set and need no instance.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class BitbucketServerAction implements HostingAction {
    /**
     * Settings source handed to createCommand on every execute; fixed at construction.
     */
    private final SettingsStore store;

    /**
     * Subclass hook that performs the actual server request; it receives the ready client, and
     * execute passes its repository model as the snapshot.
     */
    protected abstract void addComment(@NotNull RepositorySnapshot snapshot,
            @NotNull StashRemoteClient client, @NotNull ActionEnvironment environment,
            @NotNull ActionSelection selection, @NotNull ActionCallback callback,
            @NotNull ActionOptions options, @NotNull ActionModel model,
            @NotNull ActionMonitor monitor, @NotNull DialogContext dialogContext) throws ActionFailedException;

    public static boolean isConfigured(@NotNull RepositoryModel repository,
            @NotNull SettingsStore store) {
        Set<StashConfig> configs = getStashConfigs(store);
        // Only whether some configuration matches some remote matters here; findConfig makes the
        // same lookup with the flag set to true.
        return StashRemoteMatch.find(repository.getRemotes(), configs, false) != null;
    }

    public static Set<StashConfig> getStashConfigs(SettingsStore store) {
        // Copying into a fresh HashSet lets entries be removed below without changing the store's
        // collection, and it merges configurations that are equal.
        Set<StashConfig> configs = new HashSet<>(store.getConfigs(
                "stash", StashConfig.class));

        // Filter out those configs which obviously don't have a repository URL
        for (Iterator<StashConfig> iterator = configs.iterator(); iterator.hasNext(); ) {
            StashConfig config = iterator.next();
            if (config.findRootUrl() == null) {
                iterator.remove();
            }
        }

        return configs;
    }

    @Nullable
    public static StashRemoteMatch findConfig(@NotNull RepositoryModel repository,
            @NotNull SettingsStore store) {
        Set<StashConfig> configs = getStashConfigs(store);
        return StashRemoteMatch.find(repository.getRemotes(), configs, true);
    }

    @NotNull
    public static Pair createCommand(boolean ui, @NotNull SettingsStore store,
            @NotNull RepositoryModel repository, @NotNull StashRemote remote,
            @NotNull DialogContext dialogContext) throws ActionFailedException {

        Set<StashConfig> configs = getStashConfigs(store);
        // The match is rebuilt from the store on each call, so edits to the configurations take
        // effect on the next action.
        StashRemoteMatch match = StashRemoteMatch.find(repository.getRemotes(), configs, true);
        if (match == null) {
            throw new ActionFailedException("Bitbucket Server configuration could not be detected.");
        }

        RemoteEntry selRemote = null;
        List<RemoteEntry> remotes = match.getEntries();
        // The loop does not break, so if several entries carry an equal remote, the last one is
        // selected.
        for (RemoteEntry apiServerEntry : remotes) {
            StashRemote apiRemote = apiServerEntry.getRemote();
            if (apiRemote.equals(remote)) {
                selRemote = apiServerEntry;
            }
        }
        // A requested remote that is not among the entries falls back to the first entry's server;
        // only an empty entry list is an error.
        if (selRemote == null) {
            if (remotes.size() > 0) {
                // Fall back to the first entry
                selRemote = match.getEntries().get(0);
            } else {
                throw new ActionFailedException("In-memory Bitbucket Server configuration seems to be outdated, please Refresh.");
            }
        }

        ServerInfo server = Checks.notNull(selRemote).getServer();

        // Search for specific server configuration
        Url repositoryUrl = server.getRootUrl();
        // The configuration is looked up again by the selected server's root URL, so the
        // credentials come from that server's own configuration.
        Pair configPair = StashRemoteMatch.findConfigForUrl(repositoryUrl, configs, true);
        if (configPair == null) {
            throw new ActionFailedException("Bitbucket Server configuration for '"
                    + repositoryUrl + "' could not be detected.");
        }

        // The second element of the pair is cast to StashConfig; any other type there throws
        // ClassCastException.
        StashConfig stashConfig = (StashConfig) configPair.getSecond();
        String account = stashConfig.getAccount();
        Credential password = stashConfig.getPassword();
        // A password counts as available if it is stored or already holds a value. For example, a
        // stored password that holds no value yet passes this check and is resolved next.
        if (account == null || (!password.isStored() && !password.hasValue())) {
            throw new ActionFailedException("Bitbucket Server credentials are not yet configured.");
        }

        // Resolve the password, show a dialog if necessary and possible
        if (!password.resolve(PasswordPrompts.create(ui ? dialogContext : null))) {
            throw new CancelledException();
        }

        // Connection settings combine this configuration with the store's global connection
        // options.
        StashConnectionSettings connectionSettings = StashRemoteMatch.createConnectionSettings(stashConfig, store.getConnectionOptions());
        String passwordText = password.getValue();
        // The pair holds the client and the account name. The client is bound to the remote passed
        // in, even when the fallback entry supplied the server.
        return new Pair(new StashRemoteClient(remote,
                new StashClient(connectionSettings, account, passwordText, store.getHttpSettings(),
                        new AuthenticationHandler(store.getAuthenticationSettings(), dialogContext), store.getClientInfo(), dialogContext)), account);
    }

    protected BitbucketServerAction(@NotNull SettingsStore settingsStore) {
        store = settingsStore;
    }

    public void execute(@NotNull RepositoryModel repository,
            @NotNull StashRemote remote, @NotNull ActionEnvironment environment,
            @NotNull ActionSelection selection, @NotNull ActionCallback callback,
            @NotNull ActionOptions options, @NotNull ActionModel model,
            @NotNull ActionMonitor monitor, @NotNull DialogContext dialogContext)
            throws ActionFailedException {
        // ui is true here, so password dialogs may appear; only the client half of the pair is
        // used.
        Pair command = createCommand(true, store, repository, remote, dialogContext);
        addComment(repository, (StashRemoteClient) command.getFirst(), environment, selection, callback, options, model, monitor, dialogContext);
    }

    @Override
    public void run(@NotNull RepositoryModel repository, @NotNull HostingRemote remote,
            @NotNull ActionEnvironment environment, @NotNull ActionSelection selection, @NotNull ActionCallback callback,
            @NotNull ActionOptions options, @NotNull ActionModel model,
            @NotNull ActionMonitor monitor, @NotNull DialogContext dialogContext)
            throws ActionFailedException {
        // Any HostingRemote that is not a StashRemote makes this cast throw ClassCastException.
        execute(repository, (StashRemote) remote, environment, selection, callback, options, model, monitor, dialogContext);
    }
}
