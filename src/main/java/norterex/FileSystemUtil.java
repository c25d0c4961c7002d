/*
 * Returns a file's real path with links followed; a file that does not exist throws IOException.
 */
package norterex;

import java.io.File;
import java.io.IOException;

public final class FileSystemUtil {
	/** Resolves symbolic links. */
	public static File resolve(final File file) throws IOException {
		return file.toPath().toRealPath().toFile();
	}
}
