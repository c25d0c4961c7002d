/*
 * Runs a Git executable with --version and parses the version word from its output. It also
 * compares version numbers against the 2.30.0 minimum. detect waits as long as the git.timeout
 * setting allows, 10 seconds by default. A timeout, a non-zero exit, a start failure or an
 * interruption becomes a GitCommandException.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/** The version of a Git executable, and whether it is recent enough. */
public final class GitVersionSupport {
	public static final String minimumRecommendedVersion = "2.30.0";
	@Nullable
	private final String version;

	private GitVersionSupport(@Nullable final String version) {
		this.version = version;
	}

	@Nullable
	public String getVersion() {
		return version;
	}

	/** Runs {@code <git> --version} in the directory (null: the current one). */
	public static GitVersionSupport detect(final File git, final ApplicationSettings settings, @Nullable final File directory) throws GitCommandException {
		try {
			// Merges the error output into standard output, so a failure message ends up in the
			// exception text.
			final Process process = new ProcessBuilder(git.getPath(), "--version").directory(directory).redirectErrorStream(true).start();
			if (!process.waitFor(settings.getInt("git.timeout", 10), TimeUnit.SECONDS)) {
				// Kills a process that has not finished in time before reporting the timeout.
				process.destroyForcibly();
				throw new GitCommandException(git + " --version did not finish", null);
			}
			final String output = new String(process.getInputStream().readAllBytes());
			if (process.exitValue() != 0) {
				throw new GitCommandException(git + " --version failed: " + output.trim(), null);
			}
			final Matcher matcher = Pattern.compile("git version (\\S+)").matcher(output);
			// Output without "git version" gives a null version rather than an error.
			return new GitVersionSupport(matcher.find() ? matcher.group(1) : null);
		} catch (IOException | InterruptedException e) {
			throw new GitCommandException("Cannot run " + git + ": " + e.getMessage(), e);
		}
	}

	public static boolean isRecommended(final String version) {
		// Arrays.compare orders element by element: 2.29.9 is below 2.30.0, and "2.30" pads to
		// 2.30.0 and passes.
		return Arrays.compare(numbers(version), numbers(minimumRecommendedVersion)) >= 0;
	}

	/** The first three numbers: 2.20.1 of "2.20.1.windows.1". */
	private static int[] numbers(final String version) {
		// Splitting on runs of non-digits can leave an empty first piece, as for "v2", which the
		// filter removes. Extra numbers are cut, and fewer than three are padded with zeros.
		return Arrays.copyOf(Arrays.stream(version.split("[^0-9]+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray(), 3);
	}
}
