/*
 * Names a Git config entry by section and key, such as user.email.
 */
package norterex;

public enum GitConfigKey {
	USER_EMAIL("user", "email");

	final String section;
	final String name;

	GitConfigKey(final String section, final String name) {
		this.section = section;
		this.name = name;
	}
}
