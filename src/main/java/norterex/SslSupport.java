/*
 * When certificates.pem exists in the settings directory, its certificates are added to a key
 * store loaded from the JDK's cacerts, and the connection gets a TLS socket factory that trusts
 * that store. Without the file, the connection is left unchanged.
 */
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

/** HTTPS trusts Java's CAs and those in "certificates.pem" in the settings directory. */
public final class SslSupport {
	public static void configure(final HttpsURLConnection connection) throws IOException {
		final File pem = new File(SystemProperties.getSettingsDirectory(), "certificates.pem");
		if (pem.isFile()) {
			try (InputStream input = new FileInputStream(pem)) {
				// The store is loaded into memory, so the entries added below are not written back
				// to cacerts.
				final KeyStore store = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
				for (final Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(input)) {
					// Each alias comes from the store's current size, which grows with each entry:
					// a store of n entries adds pem-n, then pem-n+1.
					store.setCertificateEntry("pem-" + store.size(), certificate);
				}
				final TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
				trust.init(store);
				final SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, trust.getTrustManagers(), null);
				connection.setSSLSocketFactory(context.getSocketFactory());
			} catch (GeneralSecurityException e) {
				// Key store and certificate failures are wrapped in an IOException that names the
				// file.
				throw new IOException(pem + ": " + e.getMessage(), e);
			}
		}
	}
}
