/*
 * Launches the game with the mod and checks that it loads and lists itself as ka_core 1.0.0. It
 * also checks that /rp is handled by the mod while an unknown command still gets the normal error,
 * and that the title screen draws the mod's logo instead of the vanilla one.
 */
package com.jalbevex.core;

import static com.jalbevex.core.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @TempDir
    Path dir;

    @Test
    void modLoadsRegistersRpCommandAndAttachment() throws Exception {
        String out = play(gameDir(dir), false, "join Alex", "/rp", "screen", "/nosuch");
        assertTrue(out.contains("Krosse Aersche Core geladen! Ahoi!"), out);
        assertTrue(out.contains("mods: [ka_core 1.0.0]"), out);
        // /rp reaches the mod's command, and the menu reads the RP_MODE attachment.
        assertTrue(out.contains("[net] server -> Alex ka_core:open_rp_menu"), out);
        assertTrue(out.contains("text \"Status: Disabled\""), out);
        assertTrue(out.contains("[chat Alex] Unknown or incomplete command: nosuch"), out);
    }

    @Test
    void titleScreenDrawsTheKrosseLogo() throws Exception {
        String out = play(gameDir(dir), false, "screen");
        // The trailing newline makes the size match exactly 256x64 and not a longer entry that
        // starts with it.
        assertTrue(out.contains("blit ka_core:textures/gui/krosse_logo.png at 112,30 256x64\n"), out);
        assertFalse(out.contains("MISSING"), out);
        assertFalse(out.contains("minecraft:textures/gui/title/minecraft.png"), out);
    }
}
