/*
 * Uploads a photo to an HTTP photo service in two steps. requestTokenAndUpload keeps the image,
 * caption and optional coordinates in static fields and asks the server for a token. When the
 * token arrives, onTokenReceived takes the kept photo, clears it and posts it as JSON on a new
 * thread, then reports the result in chat on the game thread. Only one photo is held at a time, so
 * a second request made before the token arrives replaces the first.
 */
package com.jalbevex.core.client;

import com.google.gson.JsonObject;
import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.networking.NetworkHandler;
import com.jalbevex.core.networking.packet.PacketRequestUploadToken;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Posts a photo in two steps: the server is asked for an upload token, and when it arrives the
 * pending photo is uploaded with it to the photo service.
 */
public class UploadHandler {
    /**
     * The system property ka_core.upload_url overrides the service address, which is how the tests
     * point it at a local server.
     */
    private static final String UPLOAD_URL = System.getProperty("ka_core.upload_url", "https://photo-feed.example/api/minestagram/upload");

    private static byte[] pendingImage;
    private static String pendingCaption;
    private static String pendingCoords;

    public static void requestTokenAndUpload(byte[] png, String caption, boolean includeCoords) {
        LocalPlayer player = Minecraft.getInstance().player;
        pendingImage = png;
        pendingCaption = caption;
        // Block coordinates are floored, so a player at 3.5, 64, -2.5 gives "3, 64, -3". Without a
        // player, or when coordinates are not wanted, an empty string is sent.
        pendingCoords = includeCoords && player != null
                ? player.getBlockX() + ", " + player.getBlockY() + ", " + player.getBlockZ()
                : "";
        NetworkHandler.sendToServer(new PacketRequestUploadToken());
    }

    public static void onTokenReceived(String token) {
        // A token with no photo waiting is ignored.
        if (pendingImage == null) return;
        byte[] image = pendingImage;
        String caption = pendingCaption;
        String coords = pendingCoords;
        // Clearing the image before the thread starts means a second token finds nothing and does
        // nothing. Caption and coordinates stay set but go unused until they are overwritten.
        pendingImage = null;
        Minecraft mc = Minecraft.getInstance();

        new Thread(() -> {
            boolean success = upload(token, image, caption, coords);
            // mc.execute runs the message on the client thread rather than the upload thread. If
            // the player is gone by then, no message is shown.
            mc.execute(() -> {
                if (mc.player != null) {
                    mc.player.sendSystemMessage(Component.translatable(success ? "minestagram.upload_success" : "minestagram.upload_failed"));
                }
            });
        }).start();
    }

    private static boolean upload(String token, byte[] image, String caption, String coords) {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("token", token);
            body.addProperty("caption", caption);
            body.addProperty("coordinates", coords);
            // The whole PNG goes Base64-encoded inside the JSON body, so the request is about four
            // thirds the size of the image.
            body.addProperty("image", Base64.getEncoder().encodeToString(image));

            HttpURLConnection conn = (HttpURLConnection) URI.create(UPLOAD_URL).toURL().openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 counts as success. Any other status returns false without a log
            // entry, while an exception, including a timeout (5 s to connect, 10 s to read), is
            // logged and returns false.
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            JalbeVexCore.LOGGER.error("Minestagram Upload fehlgeschlagen: ", e);
            return false;
        }
    }
}
