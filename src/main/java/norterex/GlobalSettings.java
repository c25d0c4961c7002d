/*
 * Declares no methods of its own.
 */
package norterex;

public interface GlobalSettings {
}
