/*
 * One operation run against a repository's hosting remote, given the whole action context; it
 * signals failure by throwing ActionFailedException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface HostingAction {
	void run(@NotNull RepositoryModel repository, @NotNull HostingRemote remote, @NotNull ActionEnvironment environment,
			@NotNull ActionSelection selection, @NotNull ActionCallback callback, @NotNull ActionOptions options,
			@NotNull ActionModel model, @NotNull ActionMonitor monitor, @NotNull DialogContext dialogContext) throws ActionFailedException;
}
