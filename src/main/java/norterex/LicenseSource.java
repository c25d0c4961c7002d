package norterex;

import org.jetbrains.annotations.Nullable;

public interface LicenseSource {
	/** The installed, verified licence, or null. */
	@Nullable
	LicenseInfo getLicense();
}
