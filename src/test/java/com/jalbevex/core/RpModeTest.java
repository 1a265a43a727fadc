package com.jalbevex.core;

import static com.jalbevex.core.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests RP mode with scripted players in one game. The /rp command and the R key open the menu.
 * Enabling RP mode sends a sync packet to other players and adds a prefix to names in the tab list
 * and on name tags. The tests also check what happens to the stored state on relog, on respawn and
 * when a player comes into range. uuid rebuilds a player's offline-mode UUID from the name so the
 * expected packet text can be written out in full.
 */
class RpModeTest {
    @TempDir
    Path dir;

    @Test
    void rpCommandOpensTheMenu() throws Exception {
        String out = play(gameDir(dir), false, "join Alex", "/rp", "screen");
        String screen = after(out, "[screen Alex] RPSelectionScreen \"RP Mode\"");
        assertTrue(screen.contains("[0] Button \"Enable RP Mode\""), out);
        assertTrue(screen.contains("[1] Button \"Close\""), out);
        assertTrue(screen.contains("text \"Status: Disabled\""), out);
    }

    @Test
    void keyROpensTheMenuOnlyWithoutAScreen() throws Exception {
        // R opens the menu only when no screen is shown; with the settings screen open, the second
        // R does nothing, so the menu opens once.
        String out = play(gameDir(dir), false, "join Alex", "key R", "key ESC", "send settings true true true", "key R", "screen");
        assertEquals(1, count(out, "-> RPSelectionScreen"), out);
        assertTrue(after(out, "screen\n").contains("KrosseSettingsScreen"), out);
    }

    @Test
    void toggleSetsSyncsAndRenamesBothWays() throws Exception {
        String out = play(gameDir(dir), false, "join Alex", "join Bob 0 64 5", "as Alex",
                "/rp", "click 0", "/rp", "screen", "tab", "as Bob", "tab", "#off", "as Alex", "/rp", "click 0", "/rp", "screen", "tab", "as Bob", "tab");
        String on = out.substring(0, out.indexOf("#off"));
        String off = after(out, "#off");
        assertTrue(on.contains("[chat Alex] RP mode enabled."), out);
        // Bob learns of Alex's change through the sync packet carrying Alex's UUID.
        assertTrue(on.contains("[net] server -> Bob ka_core:sync_rp_mode PacketSyncRPMode[playerUuid=" + uuid("Alex") + ", isRP=true]"), out);
        assertTrue(on.contains("text \"Status: Enabled\""), out);
        // Both tab lists show the prefix, so the change reaches Bob's client as well as Alex's.
        assertTrue(on.contains("[tab Alex] [RP] Alex | Bob"), out);
        assertTrue(on.contains("[tab Bob] [RP] Alex | Bob"), out);
        assertTrue(off.contains("[chat Alex] RP mode disabled."), out);
        assertTrue(off.contains("text \"Status: Disabled\""), out);
        assertTrue(off.contains("[tab Alex] Alex | Bob"), out);
        assertTrue(off.contains("[tab Bob] Alex | Bob"), out);
    }

    @Test
    void nameTagsShowRpAndHideOthersForAnRpPlayer() throws Exception {
        // Input goes to Bob, the last to join, until "as Alex". Alex sees Bob's tag with the
        // prefix, and once Alex enables RP mode too, Bob's tag is hidden for Alex.
        String out = play(gameDir(dir), false, "join Alex", "join Bob 0 64 5", "/rp", "click 0", "as Alex", "screen",
                "#alex", "/rp", "click 0", "screen");
        assertTrue(out.substring(0, out.indexOf("#alex")).contains("nametag \"[RP] Bob\""), out);
        assertTrue(after(out, "#alex").contains("nametag Bob hidden"), out);
    }

    @Test
    void rpModeFromLastSessionIsSwitchedOffOnLogin() throws Exception {
        // Alex leaves with RP mode on and joins again. The login message, the menu and Bob's sync
        // packet all show it switched off.
        String out = play(gameDir(dir), false, "join Alex", "join Bob 0 64 5", "as Alex", "/rp", "click 0", "leave",
                "#relog", "join Alex", "/rp", "screen", "key ESC", "#wait", "wait 41", "tab", "as Bob", "tab");
        String relog = out.substring(out.indexOf("#relog"), out.indexOf("#wait"));
        assertTrue(relog.contains("[chat Alex] Du warst zuletzt im RP Modus. Dieser wurde nun deaktiviert. Mit /rp startest du ihn wieder."), out);
        assertTrue(relog.contains("text \"Status: Disabled\""), out);
        String synced = "ka_core:sync_rp_mode PacketSyncRPMode[playerUuid=" + uuid("Alex") + ", isRP=false]";
        assertTrue(relog.contains("[net] server -> Bob " + synced), out);
        // After the wait, the off state is sent again to both players. Neither tab list shows a
        // prefix, and Alex is now listed after Bob because of the relog.
        String waited = after(out, "#wait");
        assertTrue(waited.contains("[net] server -> Alex " + synced), out);
        assertTrue(waited.contains("[net] server -> Bob " + synced), out);
        assertTrue(waited.contains("[tab Alex] Bob | Alex"), out);
        assertTrue(waited.contains("[tab Bob] Bob | Alex"), out);
    }

    @Test
    void respawnAndComingIntoRangeResendTheState() throws Exception {
        // Alex dies with RP mode on. Carl joins far away at x 500 and receives nothing until he is
        // moved to 0 64 10, near Alex, when the state is sent to him.
        String out = play(gameDir(dir), false, "join Alex", "join Bob 0 64 5", "as Alex", "/rp", "click 0",
                "#die", "die", "/rp", "screen", "key ESC", "#carl", "join Carl 500 64 0", "#move", "move 0 64 10", "screen");
        String synced = "ka_core:sync_rp_mode PacketSyncRPMode[playerUuid=" + uuid("Alex") + ", isRP=true]";
        String died = out.substring(out.indexOf("#die"), out.indexOf("#carl"));
        assertTrue(died.contains("[net] server -> Bob " + synced), out);
        // After respawn the menu still reads Enabled, since the attachment is copied on death.
        assertTrue(died.contains("text \"Status: Enabled\""), out);
        String carl = out.substring(out.indexOf("#carl"), out.indexOf("#move"));
        assertFalse(carl.contains("-> Carl " + synced), out);
        String moved = after(out, "#move");
        assertTrue(moved.contains("[net] server -> Carl " + synced), out);
        assertTrue(moved.contains("nametag \"[RP] Alex\""), out);
    }

    /**
     * An offline-mode player's UUID is the name-based UUID of "OfflinePlayer:" plus the name, the
     * same way the game derives it.
     */
    private static String uuid(String name) {
        return java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
    }
}
