package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamUtil {
	/** Closes {@code in}, not {@code out}. */
	static void copy(final InputStream in, final OutputStream out) throws IOException {
		try (in) {
			in.transferTo(out);
		}
	}
}
