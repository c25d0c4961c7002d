/*
 * Roles a button can have; ButtonBar moves only CANCEL from its added position.
 */
package norterex;

public enum ButtonType {
	AFFIRMATION, CANCEL, DEFAULT
}
