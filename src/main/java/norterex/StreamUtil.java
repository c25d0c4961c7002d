package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamUtil {
	/**
	 * Copies everything from {@code in} to {@code out} and closes {@code in}; {@code out} stays open.
	 */
	static void copy(final InputStream in, final OutputStream out) throws IOException {
		try (in) {
			in.transferTo(out);
		}
	}
}
