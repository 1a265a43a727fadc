/*
 * Client-side handlers that run the effects of server packets: they open the RP menu, the settings
 * menu and the Minestagram screens, pass upload tokens on, and record each player's RP flag. Each
 * handler is called from work that NetworkHandler queues onto the client's main thread. The RP
 * flag is kept in the shared CLIENT_RP_MAP and, when the player is loaded in the current level,
 * also in that player's RP_MODE attachment. The feed handler parses the received JSON's "posts"
 * array to choose between the feed screen and a single post's detail screen.
 */
package com.jalbevex.core.networking;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbevex.core.attachment.AttachmentTypes;
import com.jalbevex.core.client.UploadHandler;
import com.jalbevex.core.client.screen.KrosseSettingsScreen;
import com.jalbevex.core.client.screen.MinestagramDetailScreen;
import com.jalbevex.core.client.screen.MinestagramFeedScreen;
import com.jalbevex.core.client.screen.RPSelectionScreen;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class ClientPacketHandler {

    /**
     * Holds the last RP flag received for each player UUID, including players not currently loaded
     * in the client level; ConcurrentHashMap allows access from more than one thread.
     */
    public static final Map<UUID, Boolean> CLIENT_RP_MAP = new ConcurrentHashMap<>();

    public static void handleOpenRPMenu() {
        Minecraft.getInstance().setScreen(new RPSelectionScreen());
    }

    public static void handleSyncRPMode(UUID playerUuid, boolean isRP) {
        // A null UUID is skipped because ConcurrentHashMap rejects null keys and would throw.
        if (playerUuid != null) {
            CLIENT_RP_MAP.put(playerUuid, isRP);
        }
        // The attachment is only set when a level is loaded and the player is present in it;
        // otherwise only the map keeps the value.
        if (Minecraft.getInstance().level != null && playerUuid != null) {
            Player target = Minecraft.getInstance().level.getPlayerByUUID(playerUuid);
            if (target != null) {
                target.setData(AttachmentTypes.RP_MODE.get(), isRP);
            }
        }
    }

    public static void handleReceiveUploadToken(String token) {
        UploadHandler.onTokenReceived(token);
    }

    public static void handleOpenSettingsMenu(boolean notificationsEnabled, boolean permanentRP, boolean showJoinMessage) {
        Minecraft.getInstance().setScreen(new KrosseSettingsScreen(notificationsEnabled, permanentRP, showJoinMessage));
    }

    /**
     * Picks a screen in three cases. For example, targetPostId 5 with posts whose ids are 3 and 5
     * opens the detail screen for post 5; if no id matches, or parsing throws, control falls
     * through to the navigation on the current screen.
     */
    public static void handleOpenMinestagramFeed(String feedJson, int targetPostId) {
        Screen currentScreen = Minecraft.getInstance().screen;

        // 1. Apertura diretta di un post (targetPostId > 0)
        if (targetPostId > 0) {
            try {
                // Throws when feedJson is not a JSON object, when "posts" is missing (arr is null)
                // or when a post lacks "id"; all of these end in the catch below.
                JsonObject json = JsonParser.parseString(feedJson).getAsJsonObject();
                JsonArray arr = json.getAsJsonArray("posts");
                for (int i = 0; i < arr.size(); i++) {
                    JsonObject p = arr.get(i).getAsJsonObject();
                    if (p.get("id").getAsInt() == targetPostId) {
                        // The detail screen gets a fresh feed screen built from the same JSON as
                        // its parent.
                        MinestagramFeedScreen parent = new MinestagramFeedScreen(feedJson);
                        Minecraft.getInstance().setScreen(new MinestagramDetailScreen(parent, p));
                        return; // Esci dopo aver trovato il post
                    }
                }
            } catch (Exception e) {
                // The failure is only printed; execution continues into the standard navigation
                // below.
                e.printStackTrace();
            }
        }

        // 2. Logica standard di aggiornamento/navigazione
        if (currentScreen instanceof MinestagramFeedScreen) {
            // An open feed is rebuilt from the new JSON, which refreshes it in place.
            Minecraft.getInstance().setScreen(new MinestagramFeedScreen(feedJson));
        } else if (currentScreen instanceof MinestagramDetailScreen detailScreen) {
            try {
                // Se siamo nel dettaglio, aggiorniamo i commenti/dati
                JsonObject json = JsonParser.parseString(feedJson).getAsJsonObject();
                JsonArray arr = json.getAsJsonArray("posts");
                for (int i = 0; i < arr.size(); i++) {
                    JsonObject p = arr.get(i).getAsJsonObject();
                    // Matches on the id of the post the open detail screen shows; if no post
                    // matches, the loop ends without calling setScreen, so the current detail
                    // screen stays open with its old data.
                    if (p.get("id").getAsInt() == detailScreen.getPostId()) {
                        MinestagramFeedScreen parent = new MinestagramFeedScreen(feedJson);
                        Minecraft.getInstance().setScreen(new MinestagramDetailScreen(parent, p));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure the detail view falls back to the plain feed.
                Minecraft.getInstance().setScreen(new MinestagramFeedScreen(feedJson));
            }
        } else {
            // 3. Apertura standard (se non siamo su nessuna schermata specifica)
            Minecraft.getInstance().setScreen(new MinestagramFeedScreen(feedJson));
        }
    }
}
