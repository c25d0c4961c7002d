package com.miratra.norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import norterex.BuildInfo;
import norterex.Product;

/**
 * Applies a downloaded update: unpacks the zip over the installation directory. It runs in its own
 * process so that the installed files are not in use.
 */
final class Updater {
    private static final String USAGE = "Usage: NorteRexUpdater <update.zip> <install-dir>";
    private final BuildInfo buildInfo;

    Updater(final BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    void run(final String[] args) {
        if (args.length != 2) {
            System.err.println(USAGE);
            System.exit(1);
        }
        final Path installDir = new File(args[1]).toPath().toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(args[0])) {
            int count = 0;
            for (final Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); count++) {
                final ZipEntry entry = entries.nextElement();
                final Path target = installDir.resolve(entry.getName()).normalize();
                if (!target.startsWith(installDir)) {
                    throw new IOException("Entry outside the installation directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            System.out.println("Replaced " + Product.getName() + " " + buildInfo.getVersion() + " in " + installDir + " (" + count + " entries from " + args[0] + ")");
        } catch (IOException e) {
            System.err.println("Update failed: " + e);
            System.err.println(USAGE);
            System.exit(2);
        }
    }
}
