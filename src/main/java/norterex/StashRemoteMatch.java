package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.Nullable;

/**
 * The repository's remotes whose URLs lie under a configured Bitbucket Server root URL, as
 * {@code <root>/scm/<project>/<repo>.git}.
 */
public final class StashRemoteMatch {
	private static final Pattern REPOSITORY = Pattern.compile("(?:scm/)?([^/]+)/([^/]+?)(?:\\.git)?/?");
	private final List<RemoteEntry> entries = new ArrayList<>();

	public List<RemoteEntry> getEntries() {
		return entries;
	}

	/** @param all whether to collect every matching remote, or to stop at the first; null when none matches */
	@Nullable
	public static StashRemoteMatch find(final List<RemoteConfig> remotes, final Set<StashConfig> configs, final boolean all) {
		final StashRemoteMatch match = new StashRemoteMatch();
		for (final RemoteConfig remote : remotes) {
			for (final URIish uri : remote.getURIs()) {
				final Pair found;
				try {
					found = findConfigForUrl(Url.parse(uri.setUser(null).setPass(null).toString()), configs, false);
				} catch (SettingsException e) {
					continue; // not an HTTP(S) URL
				}
				final Matcher path = found != null ? REPOSITORY.matcher((String) found.getFirst()) : null;
				if (path != null && path.matches()) {
					match.entries.add(new RemoteEntry(new StashRemote(path.group(1), path.group(2)), new ServerInfo(((StashConfig) found.getSecond()).getRootUrl())));
					if (!all) {
						return match;
					}
					break;
				}
			}
		}
		return match.entries.isEmpty() ? null : match;
	}

	/**
	 * The config with the longest root URL that is the URL or (unless exact) a prefix of it.
	 *
	 * @return the rest of the URL after the root URL, and the config; null when none fits
	 */
	@Nullable
	public static Pair findConfigForUrl(final Url url, final Set<StashConfig> configs, final boolean exact) {
		final String text = url.toString();
		Pair best = null;
		int bestLength = -1;
		for (final StashConfig config : configs) {
			final String root = config.getRootUrl().toString();
			final boolean fits = exact ? url.equals(config.getRootUrl()) : text.regionMatches(true, 0, root + "/", 0, root.length() + 1);
			if (fits && root.length() > bestLength) {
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
