/*
 * Keeps one client setting, whether Minestagram is on, in a properties file in the game's config
 * folder. The static block reads it once, when the class is first used, and save() writes the
 * current field value back.
 */
package com.jalbevex.core.client;

import com.jalbevex.core.JalbeVexCore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Client-only settings, kept in config/ka_core-client.properties.
 */
public class ClientConfig {

    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("ka_core-client.properties");

    public static boolean minestagramEnabled = true;

    static {
        // A missing file leaves the default true, and so does a missing key; any value other than
        // "true" (case ignored) gives false.
        if (Files.exists(FILE)) {
            Properties properties = new Properties();
            try (InputStream in = Files.newInputStream(FILE)) {
                properties.load(in);
                minestagramEnabled = Boolean.parseBoolean(properties.getProperty("minestagramEnabled", "true"));
            } catch (IOException e) {
                // A read failure is only logged, and the field stays true because parsing was
                // never reached.
                JalbeVexCore.LOGGER.error("Konnte Client-Einstellungen nicht laden: ", e);
            }
        }
    }

    public static void save() {
        Properties properties = new Properties();
        properties.setProperty("minestagramEnabled", String.valueOf(minestagramEnabled));
        // The file is created or truncated and only this one key is stored, so any other keys it
        // held are dropped.
        try (OutputStream out = Files.newOutputStream(FILE)) {
            properties.store(out, "Krosse Aersche Core client settings");
        } catch (IOException e) {
            JalbeVexCore.LOGGER.error("Konnte Client-Einstellungen nicht speichern: ", e);
        }
    }
}
