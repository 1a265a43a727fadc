/*
 * Shows a captured screenshot as a preview with a caption field and optional checkboxes, then
 * passes the PNG bytes, the final caption and a coordinates flag to UploadHandler. init lays out
 * the widgets under the scaled image and computes the nearby visible players once. It keeps them
 * in inViewPlayers, so the mention label and the upload work from the same list. The image is
 * registered as a dynamic texture under a fixed location that render draws from, and onClose and
 * removed close that texture.
 */
package com.jalbevex.core.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class MinestagramScreen extends Screen {
    /**
     * init and render derive the preview height from this image's aspect ratio, and uploadImage
     * reads its PNG bytes.
     */
    private final NativeImage image;
    /**
     * init can run again when the window is resized, so the null check there keeps this texture
     * from being created and registered a second time.
     */
    private DynamicTexture texture;
    private EditBox captionBox;
    private Checkbox coordsCheckbox;
    private Checkbox mentionPlayersCheckbox;
    /**
     * Filled by getInViewPlayers in init. The mention checkbox label and uploadImage both read
     * this list.
     */
    private List<Player> inViewPlayers = new ArrayList<>();

    public MinestagramScreen(NativeImage image) {
        super(Component.translatable("minestagram.title"));
        this.image = image;
    }

    /**
     * Collects the other players who are within 64 blocks, whose eye position lies within 90% of
     * the FOV setting (measured as an angle from the look vector), and who are in line of sight.
     * With FOV 70 the cut-off is 63 degrees, so a player 40 degrees off the look direction counts.
     * Returns an empty list when there is no local player or level.
     */
    private List<Player> getInViewPlayers() {
        List<Player> list = new ArrayList<>();
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        if (localPlayer == null || localPlayer.level() == null)
            return list;

        Vec3 look = localPlayer.getViewVector(1.0F);
        Vec3 eyePos = localPlayer.getEyePosition(1.0F);
        double fov = Minecraft.getInstance().options.fov().get();
        double maxAngle = fov * 0.9; // 90% of FOV

        for (Player other : localPlayer.level().players()) {
            if (other == localPlayer)
                continue;
            if (localPlayer.distanceTo(other) < 64) { // Max range
                Vec3 targetPos = other.getEyePosition(1.0F);
                Vec3 toTarget = targetPos.subtract(eyePos).normalize();
                double dot = look.dot(toTarget);
                // Clamping the dot product to [-1, 1] stops acos from returning NaN when rounding
                // pushes it slightly past 1.
                double angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot))));

                if (angle < maxAngle) {
                    if (localPlayer.hasLineOfSight(other)) {
                        list.add(other);
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected void init() {
        super.init();

        int imgW = 200;
        // The preview is 200 wide and keeps the screenshot's aspect ratio, so a 1920x1080 shot
        // gives 1080/1920*200 = 112 high. render repeats this calculation so the drawn image lines
        // up with these widgets.
        int imgH = (int) ((float) image.getHeight() / image.getWidth() * imgW);
        int centerX = this.width / 2;
        // Centres the image 60 pixels above mid-screen but never nearer than 10 to the top. With a
        // screen height of 240 and imgH of 112 this gives 120-56-60 = 4, which is raised to 10.
        int startY = Math.max(10, (this.height / 2) - (imgH / 2) - 60);

        // Widgets stack under the image in 25-pixel steps: 20 for the widget plus a 5-pixel gap.
        int currentY = startY + imgH + 10;

        // Caption input box
        this.captionBox = new EditBox(this.font, centerX - 100, currentY, 200, 20, Component.translatable("minestagram.caption"));
        this.captionBox.setMaxLength(256);
        this.captionBox.setHint(Component.translatable("minestagram.caption_hint"));
        this.addRenderableWidget(this.captionBox);
        currentY += 25;

        // Filter visible players
        this.inViewPlayers = getInViewPlayers();
        if (!this.inViewPlayers.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < this.inViewPlayers.size(); i++) {
                names.append("@").append(this.inViewPlayers.get(i).getName().getString());
                if (i < this.inViewPlayers.size() - 1)
                    names.append(", ");
            }
            String namesStr = names.toString();
            // A long mention list is cut to its first 19 characters plus "...", so a 30-character
            // list becomes 22 characters and the checkbox label stays short.
            if (namesStr.length() > 22) {
                namesStr = namesStr.substring(0, 19) + "...";
            }

            this.mentionPlayersCheckbox = Checkbox.builder(
                    Component.translatable("minestagram.mention_players", namesStr),
                    this.font).selected(true)
                    .pos(centerX - 100, currentY)
                    .build();
            this.addRenderableWidget(this.mentionPlayersCheckbox);
            currentY += 25;
        } else {
            // Null means no mention checkbox exists, and uploadImage checks for this before
            // reading selected(). Setting it on every init also clears a checkbox left from an
            // earlier layout.
            this.mentionPlayersCheckbox = null;
        }

        // Coordinates checkbox
        this.coordsCheckbox = Checkbox.builder(Component.translatable("minestagram.save_coords"), this.font)
                .selected(true)
                .pos(centerX - 100, currentY)
                .build();
        this.addRenderableWidget(this.coordsCheckbox);
        currentY += 25;

        // Upload button
        this.addRenderableWidget(Button.builder(Component.translatable("minestagram.post"), (btn) -> {
            uploadImage();
        }).bounds(centerX - 102, currentY, 204, 20).build());
        currentY += 25;

        // Cancel button
        this.addRenderableWidget(Button.builder(Component.translatable("minestagram.cancel"), (btn) -> {
            this.onClose();
        }).bounds(centerX - 102, currentY, 204, 20).build());

        // Register texture
        if (this.texture == null && image != null) {
            this.texture = new DynamicTexture(image);
            // render draws from this same fixed minestagram:screenshot_temp location instead of
            // holding its own reference.
            this.minecraft.getTextureManager().register(ResourceLocation.fromNamespaceAndPath("minestagram", "screenshot_temp"), this.texture);
        }
    }

    private void uploadImage() {
        if (image != null) {
            try {
                // Get PNG byte array from NativeImage
                byte[] imageData = image.asByteArray();
                String caption = this.captionBox.getValue();
                StringBuilder captionBuilder = new StringBuilder(caption);

                if (this.mentionPlayersCheckbox != null && this.mentionPlayersCheckbox.selected()) {
                    for (Player p : this.inViewPlayers) {
                        String name = "@" + p.getName().getString();
                        if (captionBuilder.length() > 0) captionBuilder.append(" ");
                        captionBuilder.append(name);
                    }
                }
                String finalCaption = captionBuilder.toString();
                boolean includeCoords = this.coordsCheckbox.selected();

                // Trigger uploading process using the UploadHandler
                UploadHandler.requestTokenAndUpload(imageData, finalCaption, includeCoords);

                // Closing only after the upload call returns means an exception leaves the screen
                // open, with the stack trace printed.
                this.onClose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Release the temporary texture resources
        if (texture != null) {
            texture.close();
        }
    }

    @Override
    public void removed() {
        // Death, a disconnect or another screen replaces this one without onClose.
        if (texture != null) {
            texture.close();
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int imgW = 200;
        int imgH = (int) ((float) image.getHeight() / image.getWidth() * imgW);

        int centerX = this.width / 2;
        int startY = Math.max(10, (this.height / 2) - (imgH / 2) - 60);

        // The title sits 15 pixels above the top edge of the image.
        guiGraphics.drawCenteredString(this.font, Component.translatable("minestagram.upload_title"), centerX, startY - 15, 0xFFFFFF);

        if (texture != null) {
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("minestagram", "screenshot_temp");
            // imgW and imgH are passed as the texture size as well, so u/v 0 covers the whole
            // screenshot stretched to the preview box.
            guiGraphics.blit(loc, centerX - imgW / 2, startY, 0.0F, 0.0F, imgW, imgH, imgW, imgH);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // In single player this pauses the game while the post is being written.
        return true;
    }
}
