package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.Nullable;

/** The remotes whose URLs lie under a config's root URL, as {@code <root>/scm/<project>/<repo>.git}. */
public record StashRemoteMatch(List<RemoteEntry> getEntries) {
	private static final Pattern REPOSITORY = Pattern.compile("(?:scm/)?([^/]+)/([^/]+?)(?:\\.git)?/?");

	/** With all, every matching remote, else the first. */
	@Nullable
	public static StashRemoteMatch find(final List<RemoteConfig> remotes, final Set<StashConfig> configs, final boolean all) {
		final StashRemoteMatch match = new StashRemoteMatch(new ArrayList<>());
		for (final RemoteConfig remote : remotes) {
			for (final URIish uri : remote.getURIs()) {
				try {
					final Pair found = findConfigForUrl(Url.parse(uri.setUser(null).setPass(null).toString()), configs, false);
					final Matcher path = REPOSITORY.matcher(found != null ? (String) found.getFirst() : "");
					if (path.matches()) {
						match.getEntries().add(new RemoteEntry(new StashRemote(path.group(1), path.group(2)), new ServerInfo(((StashConfig) found.getSecond()).getRootUrl())));
						if (!all) {
							return match;
						}
						break;
					}
				} catch (SettingsException e) {
					// not an HTTP(S) URL
				}
			}
		}
		return match.getEntries().isEmpty() ? null : match;
	}

	/** The config with the longest root URL that is (unless exact: starts) the URL, and the rest of the URL. */
	@Nullable
	public static Pair findConfigForUrl(final Url url, final Set<StashConfig> configs, final boolean exact) {
		final String text = url.toString();
		Pair best = null;
		int bestLength = -1;
		for (final StashConfig config : configs) {
			final String root = config.getRootUrl().toString();
			if ((exact ? url.equals(config.getRootUrl()) : text.regionMatches(true, 0, root + "/", 0, root.length() + 1)) && root.length() > bestLength) {
				best = new Pair(exact ? "" : text.substring(root.length() + 1), config);
				bestLength = root.length();
			}
		}
		return best;
	}

	public static StashConnectionSettings createConnectionSettings(final StashConfig config, final ConnectionTimeouts timeouts) {
		return new StashConnectionSettings(config.getRootUrl(), timeouts);
	}
}
