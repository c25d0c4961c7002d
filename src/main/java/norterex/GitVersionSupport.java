package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/** The version of a Git executable, and whether it is recent enough. */
public final class GitVersionSupport {
	public static final String minimumRecommendedVersion = "2.30.0";
	private static final Pattern VERSION = Pattern.compile("git version (\\S+)");
	@Nullable
	private final String version;

	private GitVersionSupport(@Nullable final String version) {
		this.version = version;
	}

	/** The version "git --version" names; null when it names none. */
	@Nullable
	public String getVersion() {
		return version;
	}

	/**
	 * Runs {@code <git> --version} in the directory (null: the current one), waiting at most the
	 * seconds of the setting {@code git.timeout} (default 10).
	 */
	public static GitVersionSupport detect(final File git, final ApplicationSettings settings, @Nullable final File directory) throws GitCommandException {
		try {
			final Process process = new ProcessBuilder(git.getPath(), "--version").directory(directory).redirectErrorStream(true).start();
			if (!process.waitFor(settings.getInt("git.timeout", 10), TimeUnit.SECONDS)) {
				process.destroyForcibly();
				throw new GitCommandException(git + " --version did not finish", null);
			}
			final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (process.exitValue() != 0) {
				throw new GitCommandException(git + " --version failed: " + output.trim(), null);
			}
			final Matcher matcher = VERSION.matcher(output);
			return new GitVersionSupport(matcher.find() ? matcher.group(1) : null);
		} catch (IOException | InterruptedException e) {
			throw new GitCommandException("Cannot run " + git + ": " + e.getMessage(), e);
		}
	}

	/** Compares the leading numbers (2.20.1 of "2.20.1.windows.1") with minimumRecommendedVersion. */
	public static boolean isRecommended(final String version) {
		final String[] actual = version.split("[^0-9]+");
		final String[] minimum = minimumRecommendedVersion.split("\\.");
		for (int i = 0; i < minimum.length; i++) {
			final int a = i < actual.length && !actual[i].isEmpty() ? Integer.parseInt(actual[i]) : 0;
			final int m = Integer.parseInt(minimum[i]);
			if (a != m) {
				return a > m;
			}
		}
		return true;
	}
}
