/*
 * Supplies the crash details text and whether the user may edit it.
 */
package norterex;

public interface CrashReportDetails {
	boolean isEditable();

	String getDetails();
}
