package norterex;

import java.io.File;
import java.io.IOException;

/** File helpers. */
public final class FileSystemUtil {
	/** The file with symbolic links resolved, so a linked config is read from its target. */
	public static File resolve(final File file) throws IOException {
		return file.toPath().toRealPath().toFile();
	}
}
