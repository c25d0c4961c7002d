/*
 * Keeps the product name, a built-in default until init replaces it, and reads the version from
 * BuildInfo.
 */
package norterex;

public final class Product {
	private static String name = "NorteRex";

	public static void init(final String productName, final String shortName, final String support, final String sales, final String vendor, final String vendorId) {
		name = productName;
	}

	public static String getName() {
		return name;
	}

	public static String getVersion() {
		return BuildInfo.getInstance().getVersion();
	}
}
