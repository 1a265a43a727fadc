package com.jalbevex.core;

import static com.jalbevex.core.GameRun.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebServices;

/**
 * Tests the mod's update check at game start against a local web server that serves jar files from
 * a temp folder. offer copies the built jar under a chosen version name and points
 * ka_core.update_url at that server. Each test then launches the game in a temp game folder and
 * asserts on the printed log and on the files left in mods/. stopWeb stops the server after each
 * test and sets the address back to a port where nothing answers, so a later test in the same JVM
 * finds no update server by chance.
 */
class AutoUpdaterTest {
    @TempDir
    Path dir;
    private HttpServer web;

    @AfterEach
    void stopWeb() {
        web.stop(0);
        System.setProperty("ka_core.update_url", "http://127.0.0.1:1/api/updates/core");
    }

    /** The update server offers the mod jar as this version. */
    private void offer(String version) throws Exception {
        Path updates = Files.createDirectories(dir.resolve("updates"));
        // The version exists only in the file name; the content is always the built 1.0.0 jar.
        Files.copy(Path.of("target/ka_core-1.0.0.jar"), updates.resolve("ka_core-" + version + ".jar"));
        web = WebServices.start(0, updates, dir.resolve("photos"));
        System.setProperty("ka_core.update_url", "http://127.0.0.1:" + web.getAddress().getPort() + "/api/updates/core");
    }

    @Test
    void newerVersionIsDownloadedAndStaleJarsRemoved() throws Exception {
        offer("1.0.1");
        Path game = gameDir(dir.resolve("game"));
        Files.writeString(game.resolve("mods/ka_core-0.9.0.jar.old"), "stale");
        // The wait gives the background check and download time to finish before the run ends.
        String out = play(game, false, "wait 40");
        assertTrue(out.contains("Bereinige alte Mod-Version/Sicherheitskopie: ka_core-0.9.0.jar.old"), out);
        try (var mods = Files.list(game.resolve("mods"))) {
            // The running 1.0.0 jar is kept as a .jar.old backup and the 1.0.1 jar sits beside it,
            // while the stale 0.9.0 backup has been deleted.
            assertEquals(java.util.List.of("ka_core-1.0.0.jar.old", "ka_core-1.0.1.jar"),
                    mods.map(p -> p.getFileName().toString()).sorted().toList(), out);
        }
        assertTrue(out.contains("JalbeVexCore Update erfolgreich heruntergeladen!"), out);
    }

    @Test
    void failedDownloadOrRenameKeepsOnlyTheRunningJar() throws Exception {
        // Offered, but /files/ answers 404 for a folder.
        Files.createDirectories(dir.resolve("updates/ka_core-1.0.1.jar"));
        web = WebServices.start(0, dir.resolve("updates"), dir.resolve("photos"));
        System.setProperty("ka_core.update_url", "http://127.0.0.1:" + web.getAddress().getPort() + "/api/updates/core");
        Path game = gameDir(dir.resolve("game"));
        String out = play(game, false, "wait 40");
        // The 404 shows in the log as FileNotFoundException, and mods/ keeps only the running jar,
        // so no partial download is left behind.
        assertTrue(out.contains("FileNotFoundException"), out);
        assertEquals(java.util.List.of("ka_core-1.0.0.jar"), names(game.resolve("mods")), out);

        // The running jar cannot be renamed onto a folder that is not empty.
        Files.delete(dir.resolve("updates/ka_core-1.0.1.jar"));
        Files.copy(Path.of("target/ka_core-1.0.0.jar"), dir.resolve("updates/ka_core-1.0.1.jar"));
        Files.createDirectories(game.resolve("mods/ka_core-1.0.0.jar.old")).resolve("x").toFile().createNewFile();
        out = play(game, false, "wait 40");
        assertTrue(out.contains("Fehler beim Umbenennen der laufenden JAR"), out);
        // After the failed rename, the downloaded 1.0.1 jar is not left in mods/; only the running
        // jar and the blocking folder remain.
        assertEquals(java.util.List.of("ka_core-1.0.0.jar", "ka_core-1.0.0.jar.old"), names(game.resolve("mods")), out);
    }

    /**
     * Returns a folder's file names sorted, so the assertions do not depend on listing order.
     */
    private static java.util.List<String> names(Path folder) throws Exception {
        try (var files = Files.list(folder)) {
            return files.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    @Test
    void sameVersionChangesNothing() throws Exception {
        // Offering the version that is already running must neither download nor rename anything.
        offer("1.0.0");
        Path game = gameDir(dir.resolve("game"));
        String out = play(game, false, "wait 40");
        assertTrue(out.contains("JalbeVexCore ist auf dem neuesten Stand."), out);
        try (var mods = Files.list(game.resolve("mods"))) {
            assertEquals(java.util.List.of("ka_core-1.0.0.jar"), mods.map(p -> p.getFileName().toString()).toList());
        }
    }

    @Test
    void downloadIsAnnouncedInChatAndOnceOnTheTitleScreen() throws Exception {
        offer("1.0.1");
        // Answers the update check after a second, so the download ends after the first title screen.
        web.createContext("/slow", exchange -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            exchange.getResponseHeaders().set("Location", "/api/updates/core");
            // A 302 with no body (length -1) sends the client on to the real update endpoint on
            // the same server.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        System.setProperty("ka_core.update_url", "http://127.0.0.1:" + web.getAddress().getPort() + "/slow");
        // Alex joins while the download is running and leaves to the title screen. The dialog is
        // closed with its second button, and Alex then joins and leaves again to show the dialog
        // does not come back.
        String out = play(gameDir(dir.resolve("game")), false, "wait 40", "join Alex", "wait 80", "leave", "screen",
                "click 1", "join Alex", "leave");
        assertTrue(out.contains("[chat Alex] [JalbeVexCore] Version 1.0.1 heruntergeladen (1.0.0 -> 1.0.1)! Bitte starte das Spiel neu."), out);
        // Exactly one dialog appears, although the title screen is reached twice.
        assertEquals(1, count(out, "-> ConfirmScreen \"JalbeVexCore Update\""), out);
        String dialog = after(out, "[screen Alex] ConfirmScreen");
        assertTrue(dialog.contains("text \"Eine neue Version der Mod (1.0.0 -> 1.0.1) wurde heruntergeladen!\""), out);
        assertTrue(dialog.contains("[0] Button \"Verstanden / Understand\"") && dialog.contains("[1] Button \"Abbrechen / Cancel\""), out);
        // Clicking the button returns to the title screen.
        assertTrue(dialog.contains("\n[screen Alex] -> TitleScreen"), out);
    }
}
