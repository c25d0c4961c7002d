package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS trust: Java's CA certificates plus those in "certificates.pem" in the settings directory
 * (e.g. a company proxy's CA).
 */
public final class SslSupport {
	public static void configure(final HttpsURLConnection connection) throws IOException {
		final File pem = new File(SystemProperties.getSettingsDirectory(), "certificates.pem");
		if (!pem.isFile()) {
			return;
		}
		try (InputStream input = new FileInputStream(pem)) {
			final KeyStore store = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
			int i = 0;
			for (final Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(input)) {
				store.setCertificateEntry("norterex-" + i++, certificate);
			}
			final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			final SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			connection.setSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot use " + pem + ": " + e.getMessage(), e);
		}
	}
}
