package norterex;

/** The pages of the preferences dialog, in tab order. */
public enum PreferencesPage {
	EXECUTABLE, TEXT
}
