package com.jalbevex.core;

import static com.jalbevex.core.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks the settings screen that the server's settings packet opens, and that the Minestagram
 * setting is kept on the client. The first run toggles all four buttons. The second run launches
 * in the same folder, so the saved client config makes F2 an ordinary screenshot again.
 */
class SettingsTest {
    @TempDir
    Path dir;

    @Test
    void togglesSendTheirIdsAndMinestagramOffIsKept() throws Exception {
        // The three booleans fill buttons 1 to 3 (mentions on, permanent RP off, join message on).
        // Button 0, Minestagram, comes from the client config and starts enabled.
        String out = play(gameDir(dir), false, "join Alex", "send settings true false true", "screen",
                "#toggle", "click 1", "click 2", "click 3", "click 0", "screen");
        String opened = out.substring(0, out.indexOf("#toggle"));
        assertTrue(opened.contains("[0] Button \"Minestagram: Enabled\""), out);
        assertTrue(opened.contains("[1] Button \"Mention notifications: Enabled\""), out);
        assertTrue(opened.contains("[2] Button \"Permanent RP: Disabled\""), out);
        assertTrue(opened.contains("[3] Button \"Join message: Enabled\""), out);
        String toggled = after(out, "#toggle");
        // Buttons 1 to 3 send toggle requests with ids 0 to 2, one lower than their button index.
        for (int id = 0; id < 3; id++) {
            assertTrue(toggled.contains("[net] Alex -> server ka_core:request_toggle_setting PacketRequestToggleSetting[settingId=" + id + "]"), out);
        }
        assertTrue(toggled.contains("[0] Button \"Minestagram: Disabled\""), out);
        assertTrue(toggled.contains("[1] Button \"Mention notifications: Disabled\""), out);
        assertTrue(toggled.contains("[2] Button \"Permanent RP: Enabled\""), out);
        assertTrue(toggled.contains("[3] Button \"Join message: Disabled\""), out);

        // The folder is reused without gameDir, so the saved client properties file is read again.
        String relaunched = play(dir, false, "join Alex", "key F2");
        assertTrue(relaunched.contains("[chat Alex] Saved screenshot as "), relaunched);
        assertFalse(relaunched.contains("MinestagramScreen"), relaunched);
        try (var shots = Files.list(dir.resolve("screenshots"))) {
            // Exactly one PNG is found, so F2 saved a normal screenshot and not a post photo.
            assertEquals(1, shots.filter(p -> p.toString().endsWith(".png")).count());
        }
    }

    @Test
    void screenshotWithoutAPlayerIsSaved() throws Exception {
        // With no player in a world, F2 saves a normal screenshot even though Minestagram is on.
        String out = play(gameDir(dir), false, "key F2");
        assertTrue(out.contains("[chat game] Saved screenshot as "), out);
        assertFalse(out.contains("Photo taken!"), out);
    }
}
