/*
 * Installs an update by copying every entry of the update zip under the install directory,
 * creating directories as needed and overwriting existing files, then prints what was replaced. A
 * wrong argument count prints the usage and exits with status 1. Any I/O failure prints the error
 * and the usage and exits with status 2.
 */
package com.miratra.norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import norterex.BuildInfo;
import norterex.Product;

/** Unpacks a downloaded update over the installation, in its own process so no installed file is in use. */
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
        // Made absolute and normalized, so the final message shows the full install path.
        final Path installDir = Path.of(args[1]).toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(args[0])) {
            // Entry paths are resolved against the install directory, so the zip's layout becomes
            // the layout on disk.
            for (final ZipEntry entry : zip.stream().toList()) {
                final Path target = installDir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    // The parent directories are created first, since a zip may list a file before
                    // its directory entry or omit that entry.
                    Files.createDirectories(target.getParent());
                    // REPLACE_EXISTING overwrites installed files; without it, any file that
                    // already exists would make the copy fail.
                    Files.copy(zip.getInputStream(entry), target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            System.out.println("Replaced " + Product.getName() + " " + buildInfo.getVersion() + " in " + installDir);
        } catch (IOException e) {
            System.err.println("Update failed: " + e);
            System.err.println(USAGE);
            System.exit(2);
        }
    }
}
