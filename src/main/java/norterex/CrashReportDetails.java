package norterex;

/** The details shown in the crash report form. */
public interface CrashReportDetails {
	boolean isEditable();

	String getDetails();
}
