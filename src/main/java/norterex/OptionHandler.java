package norterex;

/**
 * Receives the code a non-blocking dialog closed with.
 */
public interface OptionHandler {
	OptionHandler DUMMY = option -> {};

	void handleOption(int option);
}
