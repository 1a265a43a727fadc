/*
 * Shows a feed parsed once from a JSON string, at most three posts at a time. init rebuilds a like
 * button and a comments button for each visible post and requests thumbnails, and scrolling
 * changes scrollOffset and calls init again so the buttons follow the window. render, mouseClicked
 * and init each walk the same window from scrollOffset, with posts 65 px apart starting at y 40,
 * so a change to spacing must be made in all three. Thumbnails download on background threads, are
 * registered on the client thread and kept in static maps keyed by post id, and a click opens the
 * detail screen with that post's raw JSON.
 */
package com.jalbevex.core.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.networking.NetworkHandler;
import com.jalbevex.core.networking.packet.PacketLikePost;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MinestagramFeedScreen extends Screen {

    private final String feedJson;
    private final List<PostData> posts = new ArrayList<>();
    private int scrollOffset = 0;

    // Cache für kleine Thumbnails (peek in feed)
    private static final Map<Integer, ResourceLocation> THUMBNAIL_LOCATIONS = new HashMap<>();
    private static final Map<Integer, DynamicTexture> THUMBNAIL_TEXTURES = new HashMap<>();
    /**
     * Per screen and synchronized because worker threads remove ids from it; it stops a second
     * download of a post whose first is still running.
     */
    private final List<Integer> downloadingPostIds = Collections.synchronizedList(new ArrayList<>());

    public MinestagramFeedScreen(String feedJson) {
        super(Component.translatable("minestagram.feed_title"));
        this.feedJson = feedJson;
        parseFeed();
    }

    private void parseFeed() {
        try {
            // Expects an object holding a "posts" array; any parse error is printed and posts
            // added before it remain, so an empty result shows the no-posts text.
            JsonObject json = JsonParser.parseString(feedJson).getAsJsonObject();
            JsonArray arr = json.getAsJsonArray("posts");
            for (int i = 0; i < arr.size(); i++) {
                JsonObject p = arr.get(i).getAsJsonObject();
                // The whole post object is kept as the last argument so the detail screen can read
                // fields this class does not copy, such as the comment list.
                posts.add(new PostData(
                        p.get("id").getAsInt(),
                        p.get("content").getAsString(),
                        p.get("image_url").getAsString(),
                        p.get("coordinates").getAsString(),
                        p.get("author").getAsString(),
                        p.get("date").getAsString(),
                        p.get("likes").getAsInt(),
                        p.get("comments").getAsInt(),
                        p.get("user_liked").getAsBoolean(),
                        p // roher JSON für Detailansicht
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchThumbnail(int postId, String urlStr) {
        // Skipped when a thumbnail exists or a download is running; failed downloads remove the
        // id, so the next init tries again.
        if (THUMBNAIL_LOCATIONS.containsKey(postId) || downloadingPostIds.contains(postId)) return;
        if (urlStr.isEmpty()) return;

        downloadingPostIds.add(postId);

        new Thread(() -> {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.connect();

                if (conn.getResponseCode() == 200) {
                    try (InputStream is = conn.getInputStream()) {
                        NativeImage img = NativeImage.read(is);
                        Minecraft.getInstance().execute(() -> {
                            DynamicTexture tex = new DynamicTexture(img);
                            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "minestagram_thumb_" + postId);
                            Minecraft.getInstance().getTextureManager().register(loc, tex);
                            THUMBNAIL_TEXTURES.put(postId, tex);
                            THUMBNAIL_LOCATIONS.put(postId, loc);
                            // The cast selects List.remove(Object); without it, remove(int) would
                            // drop the element at that index.
                            downloadingPostIds.remove((Integer) postId);
                        });
                    }
                } else {
                    downloadingPostIds.remove((Integer) postId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloadingPostIds.remove((Integer) postId);
            }
        }).start();
    }

    @Override
    protected void init() {
        super.init();
        // Needed because mouseScrolled calls init directly, and without clearing, the buttons of
        // the previous window would stay.
        this.clearWidgets();

        int centerX = this.width / 2;

        // Schließen Button
        this.addRenderableWidget(Button.builder(Component.translatable("minestagram.close"), (button) -> {
            this.onClose();
        }).bounds(centerX - 50, this.height - 35, 100, 20).build());

        // Scroll-Panels mit Like-Buttons
        int y = 40;
        // The three y slots are 40, 105 and 170, matching render and mouseClicked.
        int maxIndex = Math.min(posts.size(), scrollOffset + 3); // Wir zeigen maximal 3 Posts an

        for (int i = scrollOffset; i < maxIndex; i++) {
            PostData post = posts.get(i);
            // Copied to a final local so the button lambdas capture this post's id.
            final int postId = post.id;

            // Starte Download von Thumbnails im Feed!
            if (!post.imageUrl.isEmpty()) {
                fetchThumbnail(postId, post.imageUrl);
            }

            // Like Button
            Component likeText = Component.translatable(post.userLiked ? "minestagram.liked" : "minestagram.like", String.valueOf(post.likes));
            this.addRenderableWidget(Button.builder(likeText, (button) -> {
                NetworkHandler.sendToServer(new PacketLikePost(postId));
                // Changes the PostData, so buttons rebuilt after scrolling keep the new count; the
                // raw JSON given to the detail screen still holds the feed's original values.
                post.likes = post.userLiked ? post.likes - 1 : post.likes + 1;
                post.userLiked = !post.userLiked;
                button.setMessage(Component.translatable(post.userLiked ? "minestagram.liked" : "minestagram.like", String.valueOf(post.likes)));
            }).bounds(centerX - 100, y + 38, 70, 16).build());

            // Kommentare / Detail Button
            Component detailBtnText = Component.translatable("minestagram.comments_button", String.valueOf(post.comments));
            this.addRenderableWidget(Button.builder(detailBtnText, (button) -> {
                // Passing this feed as the parent lets the detail screen's back button return
                // here.
                Minecraft.getInstance().setScreen(new MinestagramDetailScreen(MinestagramFeedScreen.this, post.rawJson));
            }).bounds(centerX - 25, y + 38, 125, 16).build());

            y += 65;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (scrollY < 0) {
            // With 5 posts the offset can reach 2, showing posts 2 to 4.
            if (scrollOffset + 3 < posts.size()) {
                scrollOffset++;
                this.init(); // Repositionaliere Buttons
                return true;
            }
        } else if (scrollY > 0) {
            if (scrollOffset > 0) {
                scrollOffset--;
                this.init(); // Repositionaliere Buttons
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        guiGraphics.drawCenteredString(this.font, Component.translatable("minestagram.ingame_feed"), centerX, 15, 0xFF55FF);

        int y = 40;
        int maxIndex = Math.min(posts.size(), scrollOffset + 3);

        if (posts.isEmpty()) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("minestagram.no_posts"), centerX, 100, 0x888888);
        }

        for (int i = scrollOffset; i < maxIndex; i++) {
            PostData post = posts.get(i);

            // Zeichne Hintergrund des Posts
            int panelHeight = 58;
            guiGraphics.fill(centerX - 110, y - 5, centerX + 110, y + panelHeight, 0x55000000);
            guiGraphics.fill(centerX - 110, y - 5, centerX + 110, y - 4, 0x33FFFFFF);

            // Autor & Zeit
            String authorText = "§d@" + post.author;
            guiGraphics.drawString(this.font, Component.literal(authorText), centerX - 100, y, 0xFFFFFF);
            guiGraphics.drawString(this.font, Component.literal("§7" + post.date), centerX + 10, y, 0xAAAAAA);

            // Kurzer Text
            String content = post.content;
            // Longer text is cut to 29 characters plus three dots, 32 in total.
            if (content.length() > 32) {
                content = content.substring(0, 29) + "...";
            }
            guiGraphics.drawString(this.font, Component.literal(content), centerX - 100, y + 14, 0xDDDDDD);

            // Koordinaten
            if (!post.coordinates.isEmpty()) {
                guiGraphics.drawString(this.font, Component.translatable("minestagram.loc", post.coordinates), centerX - 100, y + 26, 0x888888);
            }

            // Rendere Vorschaubild / Bild-Status
            if (!post.imageUrl.isEmpty()) {
                ResourceLocation thumbLoc = THUMBNAIL_LOCATIONS.get(post.id);
                if (thumbLoc != null) {
                    // Blitze das gedownloadete und rohe Minecraft-DynamicTexture rechts raus
                    guiGraphics.blit(thumbLoc, centerX + 70, y + 12, 0, 0, 32, 24, 32, 24);
                } else {
                    // Animierter Lade-Platzhalter in Minecraft-Standard, nutzt game-Ticks
                    long ticks = 0;
                    if (Minecraft.getInstance().level != null) {
                        ticks = Minecraft.getInstance().level.getGameTime();
                    } else {
                        ticks = System.currentTimeMillis() / 50;
                    }
                    int cycle = (int) ((ticks / 4) % 4);
                    String anim = switch (cycle) {
                        case 0 -> "§a.   ";
                        case 1 -> "§a..  ";
                        case 2 -> "§a... ";
                        default -> "§a    ";
                    };
                    guiGraphics.drawString(this.font, Component.literal(anim), centerX + 75, y + 20, 0x55FF55);
                }
            }

            y += 65;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Klick auf einen Post, um die Detailansicht zu öffnen
        int centerX = this.width / 2;
        int y = 40;
        int maxIndex = Math.min(posts.size(), scrollOffset + 3);

        for (int i = scrollOffset; i < maxIndex; i++) {
            PostData post = posts.get(i);
            // A post's panel spans y - 5 to y + 58, but only clicks above y + 35 open the detail
            // screen, leaving the button row at y + 38 to y + 54 to the buttons; for the first
            // post that is y 35 to 74.
            if (mouseX >= centerX - 110 && mouseX <= centerX + 110 && mouseY >= y - 5 && mouseY <= y + 58) {
                // Abfangen, damit das Klicken der Buttons nicht die Vorschau triggert
                if (mouseY < y + 35) {
                    Minecraft.getInstance().setScreen(new MinestagramDetailScreen(this, post.rawJson));
                    return true;
                }
            }
            y += 65;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Like count and liked state are mutable so the feed's like button can update them in place.
     */
    private static class PostData {
        final int id;
        final String content;
        final String imageUrl;
        final String coordinates;
        final String author;
        final String date;
        int likes;
        final int comments;
        boolean userLiked;
        final JsonObject rawJson;

        PostData(int id, String content, String imageUrl, String coordinates, String author, String date, int likes, int comments, boolean userLiked, JsonObject rawJson) {
            this.id = id;
            this.content = content;
            this.imageUrl = imageUrl;
            this.coordinates = coordinates;
            this.author = author;
            this.date = date;
            this.likes = likes;
            this.comments = comments;
            this.userLiked = userLiked;
            this.rawJson = rawJson;
        }
    }
}
