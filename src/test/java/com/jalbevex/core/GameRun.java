package com.jalbevex.core;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/**
 * Runs the game through the launcher in this JVM, as a player would, and returns what it printed.
 */
final class GameRun {
    static {
        // Nothing answers on port 1, so a test reaches a web service only when it starts one.
        System.getProperties().putIfAbsent("ka_core.update_url", "http://127.0.0.1:1/api/updates/core");
        System.getProperties().putIfAbsent("ka_core.upload_url", "http://127.0.0.1:1/api/minestagram/upload");
        System.getProperties().putIfAbsent("ka_core.skin_url", "http://127.0.0.1:1/helm/");
    }

    /** A game folder with the mod jar in mods/. */
    static Path gameDir(Path dir) throws Exception {
        Files.createDirectories(dir.resolve("mods"));
        Files.copy(Path.of("target/ka_core-1.0.0.jar"), dir.resolve("mods/ka_core-1.0.0.jar"), StandardCopyOption.REPLACE_EXISTING);
        return dir;
    }

    static synchronized String play(Path gameDir, boolean dedicated, String... lines) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(UTF_8)));
        try {
            Main.main(dedicated ? new String[] { "--gameDir", gameDir.toString(), "--dedicated" } : new String[] { "--gameDir", gameDir.toString() });
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        return buffer.toString(UTF_8);
    }

    static int count(String text, String part) {
        Matcher matcher = Pattern.compile(Pattern.quote(part)).matcher(text);
        int count = 0;
        while (matcher.find()) count++;
        return count;
    }

    /** The text printed after the last occurrence of marker. */
    static String after(String text, String marker) {
        return text.substring(text.lastIndexOf(marker) + marker.length());
    }
}
