/*
 * Receives the option chosen in a dialog; DUMMY ignores it.
 */
package norterex;

public interface OptionHandler {
	OptionHandler DUMMY = option -> {};

	void handleOption(int option);
}
