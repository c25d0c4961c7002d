/*
 * Lets callers register a Runnable under a settings key and fire a key.
 */
package norterex;

public interface SettingsEvents {
	void addListener(String key, Runnable listener);

	void fire(String key);
}
