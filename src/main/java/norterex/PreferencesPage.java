package norterex;

/** In tab order. */
public enum PreferencesPage {
	EXECUTABLE, TEXT
}
