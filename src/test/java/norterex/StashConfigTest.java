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
		settings.setString("stash.0.domain", "olduser");
		settings.setString("stash.0.rootUrl", "http://127.0.0.1:7990/");
		settings.setString("stash.0.password", "pw");
		settings.setString("stash.1.account", "nourl");
		assertEquals(2, settings.getConfigs("stash", StashConfig.class).size());
		final List<StashConfig> usable = List.copyOf(BitbucketServerAction.getStashConfigs(settings));
		assertEquals(1, usable.size());
		usable.get(0).setUseSshUrl(true);
		usable.get(0).setSslClientCertificate(new File("/certs/me.p12"));
		settings.setConfigs("stash", usable);

		final StashConfig back = ApplicationSettings.init(dir.toFile()).getConfigs("stash", StashConfig.class).get(0);
		assertEquals("olduser", back.getAccount());
		assertEquals("http://127.0.0.1:7990", back.getRootUrl().toString());
		assertEquals("pw", back.getPassword().getValue());
		assertTrue(back.isConfigured() && back.isUseSshUrl());
		assertEquals(new File("/certs/me.p12"), back.getSslClientCertificate());
		assertNull(ApplicationSettings.getInstance().getString("stash.0.domain", null));
	}
}
