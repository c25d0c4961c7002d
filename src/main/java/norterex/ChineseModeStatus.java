package norterex;

/** The result of ChineseModeDetector: whether it matched, and a positive hash of what matched (0 otherwise). */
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
