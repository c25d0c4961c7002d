package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Where an installed licence comes from.
 */
public interface LicenseSource {
	/**
	 * The installed, verified licence, or null when there is none.
	 */
	@Nullable
	LicenseInfo getLicense();
}
