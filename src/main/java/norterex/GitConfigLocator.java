/*
 * Finds the user's global Git config file, or returns null when neither location holds a file.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/** The global Git config: ~/.gitconfig, else $XDG_CONFIG_HOME/git/config. */
public final class GitConfigLocator {
	@Nullable
	public File getGlobalConfigFile() {
		final String home = System.getProperty("user.home");
		final File file = new File(home, ".gitconfig");
		if (file.isFile()) {
			return file;
		}
		final String xdg = System.getenv("XDG_CONFIG_HOME");
		// An empty XDG_CONFIG_HOME counts as unset, which falls back to ~/.config/git/config.
		final File xdgFile = new File(xdg != null && !xdg.isEmpty() ? new File(xdg) : new File(home, ".config"), "git/config");
		return xdgFile.isFile() ? xdgFile : null;
	}
}
