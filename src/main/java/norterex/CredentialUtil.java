package norterex;

public final class CredentialUtil {
	/**
	 * Whether the password can be used without asking: it has a value that is not blank.
	 */
	public static boolean isUsable(final Credential credential) {
		return credential.hasValue() && !credential.getValue().isBlank();
	}
}
