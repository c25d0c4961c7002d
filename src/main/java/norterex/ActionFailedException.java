/*
 * A checked exception for a failed action. It carries an optional details text beside the message;
 * the one-argument constructor leaves details null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class ActionFailedException extends Exception {
	@Nullable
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
