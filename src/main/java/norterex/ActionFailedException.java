package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * An action could not be done; the message says what failed, the details (if any) what to do.
 */
public class ActionFailedException extends Exception {
	private final String details;

	public ActionFailedException(final String message) {
		this(message, null);
	}

	public ActionFailedException(final String message, @Nullable final String details) {
		super(message);
		this.details = details;
	}

	@Nullable
	public String getDetails() {
		return details;
	}
}
