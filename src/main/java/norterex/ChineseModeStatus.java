/*
 * Holds the detector's hash, where a positive value means a match and 0 means none.
 */
package norterex;

public final class ChineseModeStatus {
	private final int updateCheckHash;

	ChineseModeStatus(final int updateCheckHash) {
		this.updateCheckHash = updateCheckHash;
	}

	public boolean isMatch() {
		return updateCheckHash > 0;
	}

	public int getUpdateCheckHash() {
		return updateCheckHash;
	}
}
