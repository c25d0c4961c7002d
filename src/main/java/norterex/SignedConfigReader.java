package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a signed config: UTF-8 "key=value" lines, then a last line "signature=" with the Base64
 * SHA256withRSA signature of all lines before it. The public keys are X.509 encoded; the second
 * counts only when accepted.
 */
public final class SignedConfigReader {
	private static final String SIGNATURE = "signature=";
	private final byte[] key;
	private final byte[] secondKey;
	private final boolean acceptSecondKey;

	public SignedConfigReader(@NotNull final byte[] key, @NotNull final byte[] secondKey, final boolean acceptSecondKey) {
		this.key = key;
		this.secondKey = secondKey;
		this.acceptSecondKey = acceptSecondKey;
	}

	@NotNull
	public SignedConfig read(@NotNull final InputStream input) throws SignedConfigException {
		final String text;
		try (input) {
			text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new SignedConfigException("Cannot read signed config: " + e.getMessage());
		}
		// where the last line starting with "signature=" begins
		final int start = ("\n" + text).lastIndexOf("\n" + SIGNATURE);
		if (start < 0) {
			throw new SignedConfigException("Config is not signed");
		}
		final String content = text.substring(0, start);
		final byte[] signature;
		try {
			signature = Base64.getDecoder().decode(text.substring(start + SIGNATURE.length()).trim());
		} catch (IllegalArgumentException e) {
			throw new SignedConfigException("Malformed signature: " + e.getMessage());
		}
		final byte[] signed = content.getBytes(StandardCharsets.UTF_8);
		if (!verifies(key, signed, signature) && !(acceptSecondKey && verifies(secondKey, signed, signature))) {
			throw new SignedConfigException("Signature of config does not verify");
		}
		final Map<String, String> values = new HashMap<>();
		for (final String line : content.split("\n")) {
			final int equals = line.indexOf('=');
			if (equals > 0) {
				values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
		}
		return new SignedConfig(values);
	}

	private static boolean verifies(final byte[] key, final byte[] signed, final byte[] signature) throws SignedConfigException {
		if (key.length == 0) {
			throw new SignedConfigException("No key to verify the config");
		}
		try {
			final Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			verifier.update(signed);
			return verifier.verify(signature);
		} catch (GeneralSecurityException e) {
			throw new SignedConfigException("Cannot verify config: " + e.getMessage());
		}
	}
}
