package norterex;

/**
 * Tells listeners that the settings under a key have changed.
 */
public interface SettingsEvents {
	void addListener(String key, Runnable listener);

	void fire(String key);
}
