/*
 * Round-trips server configs through ApplicationSettings. Raw stash.0 and stash.1 keys read back
 * as two StashConfig objects, and getStashConfigs keeps only the first. That config is changed,
 * saved with setConfigs and read again by a fresh init of the same directory.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StashConfigTest {
	@TempDir
	Path dir;

	@Test
	void configsAreWrittenToAndReadBackFromTheSettingsFile() throws Exception {
		final ApplicationSettings settings = ApplicationSettings.init(dir.toFile());
		// The old domain key is expected to come back as the account and to be gone after
		// setConfigs.
		settings.setString("stash.0.domain", "olduser");
		// The trailing slash is expected to be dropped when read back.
		settings.setString("stash.0.rootUrl", "http://127.0.0.1:7990/");
		settings.setString("stash.0.password", "pw");
		// An entry with an account but no root URL is read as a config but is not usable.
		settings.setString("stash.1.account", "nourl");
		assertEquals(2, settings.getConfigs("stash", StashConfig.class).size());
		final List<StashConfig> usable = List.copyOf(BitbucketServerAction.getStashConfigs(settings));
		assertEquals(1, usable.size());
		usable.get(0).setUseSshUrl(true);
		usable.get(0).setSslClientCertificate(new File("/certs/me.p12"));
		settings.setConfigs("stash", usable);

		// A second init reads the file again, so the values must have been written, not just held
		// in memory.
		final StashConfig back = ApplicationSettings.init(dir.toFile()).getConfigs("stash", StashConfig.class).get(0);
		assertEquals(List.of("olduser", "http://127.0.0.1:7990", "pw", new File("/certs/me.p12")),
				List.of(back.getAccount(), back.getRootUrl().toString(), back.getPassword().getValue(), back.getSslClientCertificate()));
		assertTrue(back.isConfigured() && back.isUseSshUrl());
		assertNull(ApplicationSettings.getInstance().getString("stash.0.domain", null));
	}
}
