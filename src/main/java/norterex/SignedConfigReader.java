/*
 * Verifies a signed config and parses its lines into a SignedConfig. The signature covers the
 * bytes of every line before the last signature= line. It is checked against the first public key,
 * then against the second only when acceptSecondKey is set, and only after one of them verifies
 * are the lines loaded as Properties.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/** UTF-8 "key=value" lines, then "signature=" and the Base64 SHA256withRSA signature of the lines before. */
public final class SignedConfigReader {
	private static final String SIGNATURE = "\nsignature=";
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
		try (input) {
			// The leading newline lets a signature= on the very first line match the same search
			// as one that follows a line break.
			final String text = "\n" + new String(input.readAllBytes(), StandardCharsets.UTF_8);
			final int start = text.lastIndexOf(SIGNATURE);
			if (start < 0) {
				throw new SignedConfigException("Config is not signed");
			}
			// Content keeps its final newline: for "a=1\nsignature=X", text is
			// "\na=1\nsignature=X", start is 4, and content is "a=1\n".
			final String content = text.substring(1, start + 1);
			final byte[] signature = Base64.getDecoder().decode(text.substring(start + SIGNATURE.length()).trim());
			final byte[] signed = content.getBytes(StandardCharsets.UTF_8);
			if (!verifies(key, signed, signature) && !(acceptSecondKey && verifies(secondKey, signed, signature))) {
				throw new SignedConfigException("Signature does not verify");
			}
			final Properties values = new Properties();
			values.load(new StringReader(content));
			return new SignedConfig(values);
		} catch (IOException | IllegalArgumentException | GeneralSecurityException e) {
			throw new SignedConfigException("Cannot read config: " + e.getMessage());
		}
	}

	private static boolean verifies(final byte[] key, final byte[] signed, final byte[] signature) throws GeneralSecurityException {
		final Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
		verifier.update(signed);
		return verifier.verify(signature);
	}
}
