/*
 * Keeps this mod's own JAR current by asking an HTTP endpoint for the latest version and swapping
 * files in the game's mods folder. checkForUpdates first runs cleanOldJars on the calling thread
 * to remove leftovers from an earlier update. It then starts a background thread that gets the
 * version from getCurrentVersion, fetches JSON naming a version and a download_url, downloads to a
 * .jar.tmp file, renames the running JAR to .jar.old and moves the download to its .jar name.
 * Progress is published through the volatile static fields, and the new code loads only after a
 * restart.
 */
package com.jalbevex.core.updater;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbevex.core.JalbeVexCore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

public class AutoUpdater {
    /**
     * Can be overridden with the ka_core.update_url system property.
     */
    private static final String UPDATE_URL = System.getProperty("ka_core.update_url", "https://updates.example/api/updates/core");

    /**
     * Volatile so that writes from the update thread are visible to any thread reading these
     * fields without locking.
     */
    public static volatile String updateStatus = "";
    public static volatile boolean updateDownloaded = false;
    public static volatile String latestVersionFound = "";
    public static volatile String oldVersion = "";

    /**
     * Liest die aktuelle Version aus dem Dateinamen der laufenden JAR-Datei,
     * sonst aus den Mod-Infos.
     */
    public static String getCurrentVersion() {
        try {
            Path currentJarPath = ModList.get().getModContainerById(JalbeVexCore.MODID).get().getModInfo().getOwningFile().getFile().getFilePath();
            if (currentJarPath != null) {
                // Example: for ka_core-1.0.2.jar the 8-character prefix and the 4-character ".jar"
                // are cut, giving 1.0.2; for ka_core-1.0.2.jar.old the 8 characters of ".jar.old"
                // are cut instead, which also gives 1.0.2.
                String filename = currentJarPath.getFileName().toString(); // e.g. ka_core-1.0.2.jar
                if (filename.startsWith("ka_core-")) {
                    String versionPart = filename.substring("ka_core-".length());
                    if (versionPart.endsWith(".jar")) {
                        return versionPart.substring(0, versionPart.length() - 4);
                    } else if (versionPart.endsWith(".jar.old")) {
                        return versionPart.substring(0, versionPart.length() - 8);
                    }
                }
            }
        } catch (Exception e) {
            // Fallback
        }
        // Reached when the path is null, the name does not match, or the lookup threw; if the
        // metadata lookup fails as well, the fixed "1.0.0" is returned instead of an exception.
        try {
            return ModList.get().getModContainerById(JalbeVexCore.MODID).get().getModInfo().getVersion().toString();
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    /**
     * Deletes every ka_core-*.jar.old file in the mods folder and every other ka_core-*.jar whose
     * name differs from the running JAR. The second branch is skipped when the running JAR's path
     * is unknown, so no regular JAR is removed without that comparison. A failure on one file is
     * logged and the loop continues, and other suffixes such as .jar.tmp are left alone.
     */
    public static void cleanOldJars() {
        try {
            Path modsDir = FMLPaths.GAMEDIR.get().resolve("mods");
            if (!Files.exists(modsDir)) return;
            
            Path currentJarPath = null;
            try {
                currentJarPath = ModList.get().getModContainerById(JalbeVexCore.MODID).get().getModInfo().getOwningFile().getFile().getFilePath();
            } catch (Exception ignored) {
            }
            final Path finalCurrentJar = currentJarPath;

            try (Stream<Path> stream = Files.list(modsDir)) {
                stream.forEach(path -> {
                    String filename = path.getFileName().toString();
                    
                    // Lösche alle .jar.old Dateien
                    if (filename.startsWith("ka_core-") && filename.endsWith(".jar.old")) {
                        try {
                            JalbeVexCore.LOGGER.info("Bereinige alte Mod-Version/Sicherheitskopie: {}", filename);
                            Files.deleteIfExists(path);
                        } catch (Exception e) {
                            JalbeVexCore.LOGGER.error("Konnte alte Datei nicht löschen: " + filename, e);
                        }
                    }
                    // Lösche auch alte, reguläre .jar Versionen, die nicht die aktuelle sind
                    else if (filename.startsWith("ka_core-") && filename.endsWith(".jar") && finalCurrentJar != null) {
                        if (!filename.equals(finalCurrentJar.getFileName().toString())) {
                            try {
                                JalbeVexCore.LOGGER.info("Bereinige alte Mod-Version/Sicherheitskopie: {}", filename);
                                Files.deleteIfExists(path);
                            } catch (Exception e) {
                                JalbeVexCore.LOGGER.error("Konnte alte Datei nicht löschen: " + filename, e);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            JalbeVexCore.LOGGER.error("Fehler beim Bereinigen alter JAR-Dateien: ", e);
        }
    }

    /**
     * Both paths are made absolute and normalized, so the check passes only if the resolved file
     * sits directly in the mods folder, whatever separators or ".." segments the version string
     * holds.
     */
    private static boolean isDirectChild(Path dir, Path file) {
        Path normalizedDir = dir.toAbsolutePath().normalize();
        Path normalizedFile = file.toAbsolutePath().normalize();
        return normalizedDir.equals(normalizedFile.getParent());
    }

    public static void checkForUpdates() {
        // Runs before the thread starts, so cleanup removes files from the previous update and
        // never touches this run's download.
        cleanOldJars();

        // Network and file work run off the caller's thread; any exception ends the check in the
        // outer catch without setting updateDownloaded.
        new Thread(() -> {
            try {
                String currentVersion = getCurrentVersion();
                oldVersion = currentVersion;
                JalbeVexCore.LOGGER.info("Prüfe auf Updates für Krosse Aersche Core. Aktuelle Version: {}", currentVersion);

                URL url = URI.create(UPDATE_URL).toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // Any other status code ends the check silently.
                if (conn.getResponseCode() == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    StringBuilder response = new StringBuilder();
                    try (in) {
                        while ((line = in.readLine()) != null) {
                            response.append(line);
                        }
                    }

                    // A missing version or download_url field makes get return null and the next
                    // call throw, which the outer catch logs.
                    JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
                    String latestVersion = json.get("version").getAsString();
                    String downloadUrl = json.get("download_url").getAsString();
                    latestVersionFound = latestVersion;


                    // Plain string equality, not an ordering: any differing remote version, higher
                    // or lower, triggers a download, for example current 1.0.2 against remote
                    // 1.0.1. A current version equal to either of these two values skips the
                    // update.
                    if (!currentVersion.equals(latestVersion) && 
                        !currentVersion.equals("0.0.0") && 
                        !currentVersion.equals("999.999.999")) {
                        
                        Path modsDir = FMLPaths.GAMEDIR.get().resolve("mods");
                        Path tempNewJar = modsDir.resolve("ka_core-" + latestVersion + ".jar.tmp");
                        Path targetNewJar = modsDir.resolve("ka_core-" + latestVersion + ".jar");
                        // latestVersion goes straight into file names, so both paths are checked
                        // before anything is written.
                        if (!isDirectChild(modsDir, tempNewJar) || !isDirectChild(modsDir, targetNewJar)) {
                            throw new IllegalStateException("Ungültige Versionsangabe: " + latestVersion);
                        }

                        JalbeVexCore.LOGGER.info("Neue Version gefunden: {}. Starte Download...", latestVersion);
                        updateStatus = "§d[JalbeVexCore] Update von " + currentVersion + " auf " + latestVersion + " wird heruntergeladen...";

                        Files.createDirectories(modsDir);

                        // Downloaded before the running JAR is renamed, so a failed download leaves it in place.
                        URL download = URI.create(downloadUrl).toURL();

                        // The temporary name, replacing any earlier partial file, means an
                        // interrupted download never sits under the final .jar name.
                        try (InputStream is = download.openStream()) {
                            Files.copy(is, tempNewJar, StandardCopyOption.REPLACE_EXISTING);
                        }

                        try {
                            Path currentJarPath = ModList.get().getModContainerById(JalbeVexCore.MODID).get().getModInfo().getOwningFile().getFile().getFilePath();
                            // Example: ka_core-1.0.2.jar becomes ka_core-1.0.2.jar.old, which
                            // cleanOldJars deletes on the next start if deleteOnExit did not.
                            Path oldJarBackup = currentJarPath.resolveSibling(currentJarPath.getFileName().toString() + ".old");
                            
                            JalbeVexCore.LOGGER.info("Benenne laufende JAR um zu: {}", oldJarBackup.getFileName());
                            Files.move(currentJarPath, oldJarBackup, StandardCopyOption.REPLACE_EXISTING);
                            oldJarBackup.toFile().deleteOnExit();
                        } catch (Exception ex) {
                            JalbeVexCore.LOGGER.error("Fehler beim Umbenennen der laufenden JAR: ", ex);
                            // Without the rename, the new JAR would load beside the running one.
                            Files.deleteIfExists(tempNewJar);
                            return;
                        }
                        // The download gets its final name only after the running JAR has been
                        // moved aside, so the two versions do not both carry a .jar name.
                        Files.move(tempNewJar, targetNewJar, StandardCopyOption.REPLACE_EXISTING);
                        
                        updateDownloaded = true;
                        updateStatus = "§a[JalbeVexCore] Version " + latestVersion + " heruntergeladen (" + currentVersion + " -> " + latestVersion + ")! Bitte starte das Spiel neu.";
                        JalbeVexCore.LOGGER.info("JalbeVexCore Update erfolgreich heruntergeladen!");
                    } else {
                        JalbeVexCore.LOGGER.info("JalbeVexCore ist auf dem neuesten Stand.");
                    }
                }
            } catch (Exception e) {
                JalbeVexCore.LOGGER.error("Fehler beim Prüfen auf JalbeVexCore Updates: ", e);
            }
        }).start();
    }
}
