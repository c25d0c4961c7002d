/*
 * A credential is usable when its value is non-empty and not only whitespace.
 */
package norterex;

public final class CredentialUtil {
	public static boolean isUsable(final Credential credential) {
		return credential.hasValue() && !credential.getValue().isBlank();
	}
}
