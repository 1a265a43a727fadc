/*
 * Shows one post in full: the constructor copies the post JSON into fields and a comment list,
 * then starts a background download of the post image. Downloads of the post image and of player
 * head images run on their own threads and hand the decoded image to the client thread through
 * Minecraft.execute, which registers the texture and sets the fields that render reads each frame.
 * init builds the bottom row of buttons and the comment box and requests avatars, while likes and
 * comments are sent to the server and shown locally at once. Leaving through onClose or the back
 * button marks the screen closed and frees the post texture.
 */
package com.jalbevex.core.client.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.networking.NetworkHandler;
import com.jalbevex.core.networking.packet.PacketCommentPost;
import com.jalbevex.core.networking.packet.PacketLikePost;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class MinestagramDetailScreen extends Screen {

    private final Screen parentScreen;
    private final JsonObject postJson;

    /**
     * Used both as the packet target for likes and comments and as the suffix of the registered
     * post texture name.
     */
    private final int postId;
    private final String content;
    private final String imageUrl;
    private final String coordinates;
    private final String author;
    private final String date;
    /**
     * Not final because the like button toggles these locally without waiting for the server.
     */
    private int likes;
    private boolean userLiked;

    /**
     * Filled from the JSON in the constructor and appended to by the send button; render shows a
     * window of at most five entries starting at scrollOffset.
     */
    private final List<CommentData> comments = new ArrayList<>();

    // Image Handling
    private DynamicTexture dynamicTexture;
    private ResourceLocation textureLocation;
    /**
     * isImageLoading is true from download start until success or failure, and isImageLoaded only
     * becomes true on the client thread after the texture is registered; when neither is set and
     * the URL is non-empty, render shows the error text.
     */
    private boolean isImageLoading = false;
    private boolean isImageLoaded = false;
    private boolean isClosed = false;
    private int imageWidth = 0;
    private int imageHeight = 0;

    // Player skins cache
    private static final Map<String, ResourceLocation> SKIN_CACHE = new HashMap<>();
    private static final Map<String, DynamicTexture> SKIN_TEXTURES = new HashMap<>();

    private EditBox commentInput;
    private Button likeButton;
    /**
     * Index of the first comment drawn; mouseScrolled keeps it between 0 and comments.size() - 5.
     */
    private int scrollOffset = 0;

    public int getPostId() { return postId; }

    public MinestagramDetailScreen(Screen parentScreen, JsonObject postJson) {
        super(Component.translatable("minestagram.post_by", postJson.get("author").getAsString()));
        this.parentScreen = parentScreen;
        this.postJson = postJson;

        // Every key read here must be present, because Gson's JsonObject.get returns null for an
        // absent key and the chained getAs call then throws.
        this.postId = postJson.get("id").getAsInt();
        this.content = postJson.get("content").getAsString();
        this.imageUrl = postJson.get("image_url").getAsString();
        this.coordinates = postJson.get("coordinates").getAsString();
        this.author = postJson.get("author").getAsString();
        this.date = postJson.get("date").getAsString();
        this.likes = postJson.get("likes").getAsInt();
        this.userLiked = postJson.get("user_liked").getAsBoolean();

        // The comment list is optional; when present, each entry needs author, content and date.
        if (postJson.has("comments_list")) {
            JsonArray arr = postJson.getAsJsonArray("comments_list");
            for (int i = 0; i < arr.size(); i++) {
                JsonObject c = arr.get(i).getAsJsonObject();
                comments.add(new CommentData(
                    c.get("author").getAsString(),
                    c.get("content").getAsString(),
                    c.get("date").getAsString()
                ));
            }
        }

        // With an empty URL no thread starts, and render falls through to the no-photo text.
        if (!imageUrl.isEmpty()) {
            startImageDownload(imageUrl);
        }
    }

    private void startImageDownload(String urlStr) {
        isImageLoading = true;
        // The request runs on its own thread so the client does not stall; connect and read each
        // give up after 5000 ms.
        new Thread(() -> {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();

                // Only status 200 is decoded; any other status or exception clears isImageLoading,
                // which leads render to the error text.
                if (conn.getResponseCode() == 200) {
                    try (InputStream is = conn.getInputStream()) {
                        NativeImage img = NativeImage.read(is);
                        // Decoding happens on the worker thread, but creating and registering the
                        // texture is queued onto the client thread, where render also reads these
                        // fields.
                        Minecraft.getInstance().execute(() -> {
                            // A screen closed during the download would never release it, so the image is dropped.
                            if (isClosed) {
                                img.close();
                                return;
                            }
                            dynamicTexture = new DynamicTexture(img);
                            // The name depends only on the post id, so reopening the same post
                            // registers a new texture under the same location.
                            textureLocation = ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "minestagram_post_" + postId);
                            Minecraft.getInstance().getTextureManager().register(textureLocation, dynamicTexture);
                            imageWidth = img.getWidth();
                            imageHeight = img.getHeight();
                            isImageLoaded = true;
                            isImageLoading = false;
                        });
                    }
                } else {
                    isImageLoading = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isImageLoading = false;
            }
        }).start();
    }

    private void fetchSkin(String username) {
        // Skipped when the name already has an entry, pending or finished, and for the literal
        // placeholder name compared case-insensitively.
        if (SKIN_CACHE.containsKey(username) || username.equalsIgnoreCase("Unbekannt")) return;

        // The null entry reserves the name before the thread starts; it stays null if the download
        // fails, so that name is not requested again while the static map lives.
        SKIN_CACHE.put(username, null); // Lade-Lock

        new Thread(() -> {
            try {
                // The base address can be replaced with the system property; a 16 px image is
                // requested and later stretched over a 32 px or 24 px square by blit.
                URL url = new URL(System.getProperty("ka_core.skin_url", "https://minotar.net/helm/") + username + "/16.png");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.connect();

                if (conn.getResponseCode() == 200) {
                    try (InputStream is = conn.getInputStream()) {
                        NativeImage img = NativeImage.read(is);
                        Minecraft.getInstance().execute(() -> {
                            DynamicTexture skinTex = new DynamicTexture(img);
                            // Lower-cased because resource location paths must be lowercase.
                            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "skin_" + username.toLowerCase());
                            Minecraft.getInstance().getTextureManager().register(loc, skinTex);
                            SKIN_TEXTURES.put(username, skinTex);
                            SKIN_CACHE.put(username, loc);
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void init() {
        super.init();
        // Clearing first keeps repeated init calls from stacking duplicate widgets.
        this.clearWidgets();

        int centerX = this.width / 2;

        // Zurück Button (unten)
        this.addRenderableWidget(Button.builder(Component.translatable("minestagram.back"), (button) -> {
            // setScreen is called directly, so onClose does not run on this path.
            if (this.parentScreen != null) {
                // This path skips onClose, so the post image is released here as well.
                releasePostImage();
                Minecraft.getInstance().setScreen(this.parentScreen);
            } else {
                this.onClose();
            }
        }).bounds(centerX - 170, this.height - 35, 70, 20).build());

        // Like Button
        Component likeText = Component.translatable(userLiked ? "minestagram.liked" : "minestagram.like", String.valueOf(likes));
        // Sends the toggle and flips the local state at once: 10 likes while liked becomes 9 and
        // not liked, and the button text is rebuilt from the new values.
        likeButton = Button.builder(likeText, (button) -> {
            NetworkHandler.sendToServer(new PacketLikePost(postId));
            // UI optimistisch aktualisieren
            likes = userLiked ? likes - 1 : likes + 1;
            userLiked = !userLiked;
            button.setMessage(Component.translatable(userLiked ? "minestagram.liked" : "minestagram.like", String.valueOf(likes)));
        }).bounds(centerX - 95, this.height - 35, 55, 20).build();
        this.addRenderableWidget(likeButton);

        // URL Button
        this.addRenderableWidget(Button.builder(Component.translatable("minestagram.website"), (button) -> {
            // The post page is opened by wrapping an OPEN_URL click event in a style and passing
            // it to the screen's own component-click handling, like a chat link.
            Style style = Style.EMPTY
                    .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://photo-feed.example/social/post/" + postId));
            this.handleComponentClicked(style);
        }).bounds(centerX - 35, this.height - 35, 70, 20).build());

        // Kommentar Input
        this.commentInput = new EditBox(this.font, centerX + 40, this.height - 35, 120, 20, Component.translatable("minestagram.comment_hint"));
        // Caps input at 100 characters.
        this.commentInput.setMaxLength(100);
        this.commentInput.setHint(Component.translatable("minestagram.comment_hint"));
        this.addRenderableWidget(commentInput);

        // Send Button
        this.addRenderableWidget(Button.builder(Component.translatable("minestagram.send"), (button) -> {
            // Text is trimmed, and blank input sends nothing and adds nothing.
            String commentText = commentInput.getValue().trim();
            if (!commentText.isEmpty()) {
                NetworkHandler.sendToServer(new PacketCommentPost(postId, commentText));
                commentInput.setValue("");
                // UI optimistisch Kommentar anhängen
                String localUser = Minecraft.getInstance().player != null ? Minecraft.getInstance().player.getName().getString() : "Ich";
                // Avatars for comment authors are requested only in init, so a comment added here
                // gets its head image after init next runs, unless the name is already cached.
                comments.add(new CommentData(localUser, commentText, "Gerade eben"));
            }
        }).bounds(centerX + 165, this.height - 35, 50, 20).build());

        // Starte Download der Autoren- und Kommentar-Skins
        fetchSkin(this.author);
        for (CommentData comment : comments) {
            fetchSkin(comment.author);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Negative scrollY moves down one comment while more remain below the window of five; with
        // 7 comments the offset stops at 2, which shows indices 2 to 6.
        if (scrollY < 0) {
            if (scrollOffset + 5 < comments.size()) {
                scrollOffset++;
                return true;
            }
        } else if (scrollY > 0) {
            if (scrollOffset > 0) {
                scrollOffset--;
                return true;
            }
        }
        // Reached at either end of the list, or when scrollY is 0.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;

        // Definiere Layout-Koordinaten (2-Spalten Layout)
        int leftColX = centerX - 180;
        int rightColX = centerX + 10;
        int topY = 25;

        // 1. HEADER LINKS: Autor-Avatar & Daten
        guiGraphics.fill(leftColX, topY, rightColX - 10, topY + 40, 0x44000000); // Subtle Header-Box

        // Until the head image is registered, a grey 32 px square stands in for it.
        ResourceLocation authorSkin = SKIN_CACHE.get(author);
        if (authorSkin != null) {
            guiGraphics.blit(authorSkin, leftColX + 5, topY + 4, 0, 0, 32, 32, 32, 32);
        } else {
            guiGraphics.fill(leftColX + 5, topY + 4, leftColX + 37, topY + 36, 0x88888888);
        }

        guiGraphics.drawString(this.font, Component.literal("§d@" + author), leftColX + 42, topY + 6, 0xFFFFFF);
        guiGraphics.drawString(this.font, Component.literal("§7" + date), leftColX + 42, topY + 16, 0xAAAAAA);
        if (!coordinates.isEmpty()) {
            guiGraphics.drawString(this.font, Component.translatable("minestagram.loc", coordinates), leftColX + 42, topY + 26, 0x888888);
        }

        // 2. TEXT-BOX LINKS
        int contentY = topY + 45;
        guiGraphics.fill(leftColX, contentY, rightColX - 10, contentY + 35, 0x33000000); // Content-Block

        List<FormattedCharSequence> wrappedLines = this.font.split(Component.literal(content), 160);
        int lineY = contentY + 4;
        for (int i = 0; i < Math.min(wrappedLines.size(), 3); i++) { // Maximal 3 Zeilen
            guiGraphics.drawString(this.font, wrappedLines.get(i), leftColX + 6, lineY, 0xDDDDDD);
            lineY += 9;
        }

        // 3. RENDER FOTO / PLATZHALTER (Links unten)
        int photoY = contentY + 40;
        int photoWidth = 170;
        int photoHeight = 100;

        guiGraphics.fill(leftColX, photoY, rightColX - 10, photoY + photoHeight, 0x55000000); // Hintergrund-Schale

        // Scaled to fit 170 x 100 while keeping proportions: a 400 x 300 image has ratio 0.75,
        // above the box's 0.588, so it draws at 133 x 100, offset 18 px from the left; an 800 x
        // 200 image has ratio 0.25 and draws at 170 x 42, offset 29 px from the top.
        if (isImageLoaded && textureLocation != null) {
            // Aspektverhältnis-Skalierung
            int drawWidth = photoWidth;
            int drawHeight = photoHeight;

            if (imageWidth > 0 && imageHeight > 0) {
                float imgRatio = (float) imageHeight / imageWidth;
                float boxRatio = (float) photoHeight / photoWidth;

                if (imgRatio > boxRatio) {
                    drawHeight = photoHeight;
                    drawWidth = (int) (photoHeight / imgRatio);
                } else {
                    drawWidth = photoWidth;
                    drawHeight = (int) (photoWidth * imgRatio);
                }
            }

            int drawX = leftColX + (photoWidth - drawWidth) / 2;
            int drawY = photoY + (photoHeight - drawHeight) / 2;

            guiGraphics.blit(textureLocation, drawX, drawY, 0, 0, drawWidth, drawHeight, drawWidth, drawHeight);
        } else if (isImageLoading) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("minestagram.loading_img"), leftColX + photoWidth / 2, photoY + photoHeight / 2 - 5, 0x888888);
        } else if (imageUrl.isEmpty()) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("minestagram.no_photo"), leftColX + photoWidth / 2, photoY + photoHeight / 2 - 5, 0x555555);
        } else {
            guiGraphics.drawCenteredString(this.font, Component.translatable("minestagram.img_error"), leftColX + photoWidth / 2, photoY + photoHeight / 2 - 5, 0xFF5555);
        }

        // 4. KOMMENTARE LISTE RECHTS
        guiGraphics.drawString(this.font, Component.translatable("minestagram.comments", String.valueOf(comments.size())), rightColX, topY, 0xFFFFFF);

        int commentsBoxY = topY + 12;
        int commentsBoxHeight = 163;

        guiGraphics.fill(rightColX, commentsBoxY, rightColX + 170, commentsBoxY + commentsBoxHeight, 0x33000000); // Panel Hintergrund

        int cY = commentsBoxY + 5;
        // Five comments, each 32 px apart and 28 px tall, starting 5 px into the 163 px panel, end
        // at 161 px, so the fifth still fits.
        int maxCommentsToRender = Math.min(comments.size(), scrollOffset + 5); // Wir zeigen maximal 5 Kommentare an

        if (comments.isEmpty()) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("minestagram.no_comments"), rightColX + 85, commentsBoxY + 70, 0x888888);
        }

        for (int i = scrollOffset; i < maxCommentsToRender; i++) {
            CommentData c = comments.get(i);

            // Trennbox pro Kommentar
            guiGraphics.fill(rightColX + 2, cY - 2, rightColX + 168, cY + 28, 0x22FFFFFF);

            ResourceLocation skin = SKIN_CACHE.get(c.author);
            if (skin != null) {
                guiGraphics.blit(skin, rightColX + 5, cY, 0, 0, 24, 24, 24, 24);
            } else {
                guiGraphics.fill(rightColX + 5, cY, rightColX + 29, cY + 24, 0x66666666);
            }

            guiGraphics.drawString(this.font, Component.literal("§d@" + c.author), rightColX + 33, cY, 0xFFFFFF);

            // Kommentar Text wrappen (passt in die Box)
            List<FormattedCharSequence> wrappedComment = this.font.split(Component.literal(c.content), 130);
            int commentLineY = cY + 10;
            for (int k = 0; k < Math.min(wrappedComment.size(), 2); k++) { // Maximal 2 Zeilen pro Kommentar
                guiGraphics.drawString(this.font, wrappedComment.get(k), rightColX + 33, commentLineY, 0xDDDDDD);
                commentLineY += 9;
            }

            cY += 32;
        }
    }

    @Override
    public void onClose() {
        // Runs before super.onClose so the closed flag is set before the screen is left.
        releasePostImage();
        super.onClose();
    }

    /**
     * Marks the screen closed, so a download that finishes later drops its image, and frees the
     * post texture.
     */
    private void releasePostImage() {
        // Set first so an image that arrives later is closed in the download callback instead of
        // being registered.
        isClosed = true;
        if (dynamicTexture != null) {
            dynamicTexture.close();
        }
    }

    /**
     * Holds one comment, built from JSON or from the local send button.
     */
    private static class CommentData {
        final String author;
        final String content;
        final String date;

        CommentData(String author, String content, String date) {
            this.author = author;
            this.content = content;
            this.date = date;
        }
    }
}
