/*
 * Shows a small menu that does not pause the game, with a button asking the server to flip the
 * local player's RP mode and a close button, plus a title and a status line. The button's label
 * and the value it sends are fixed when init runs. Render rereads the RP attachment every frame,
 * so the status line follows syncs that arrive while the menu is open.
 */
package com.jalbevex.core.client.screen;

import com.jalbevex.core.attachment.AttachmentTypes;
import com.jalbevex.core.networking.NetworkHandler;
import com.jalbevex.core.networking.packet.PacketToggleRPMode;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RPSelectionScreen extends Screen {

    public RPSelectionScreen() {
        super(Component.translatable("minestagram.rp.title"));
    }

    @Override
    protected void init() {
        super.init();
        int buttonWidth = 200;
        int buttonHeight = 20;
        // Both buttons are centered horizontally. The toggle's top edge is 10 pixels above the
        // vertical middle and the close button sits 30 pixels lower, which leaves a 10-pixel gap
        // between the two 20-pixel-high buttons.
        int startY = this.height / 2 - 10;
        int buttonX = this.width / 2 - buttonWidth / 2;
        // With no local player the menu treats RP mode as off, so the button offers to enable it.
        boolean isRP = Minecraft.getInstance().player != null
                ? Minecraft.getInstance().player.getData(AttachmentTypes.RP_MODE.get())
                : false;

        Component toggleText = isRP
                ? Component.translatable("minestagram.rp.disable").withStyle(ChatFormatting.RED)
                : Component.translatable("minestagram.rp.enable").withStyle(ChatFormatting.GREEN);

        addRenderableWidget(Button.builder(toggleText, button -> {
            // Sends the negation of the state read in init, not a fresh read, so the request
            // matches what the label showed; the menu closes right after.
            NetworkHandler.sendToServer(new PacketToggleRPMode(!isRP));
            this.onClose();
        }).bounds(buttonX, startY, buttonWidth, buttonHeight).build());

        addRenderableWidget(Button.builder(Component.translatable("minestagram.close"), button -> this.onClose())
                .bounds(buttonX, startY + 30, buttonWidth, buttonHeight).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The title is drawn 50 pixels and the status 30 pixels above the middle, both above the
        // toggle button at 10 pixels above.
        guiGraphics.drawCenteredString(this.font, this.title.copy().withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD),
                this.width / 2, this.height / 2 - 50, 0xFFFFFF);

        boolean isActive = Minecraft.getInstance().player != null
                ? Minecraft.getInstance().player.getData(AttachmentTypes.RP_MODE.get())
                : false;

        Component statusText = Component.literal("Status: ")
                .append(Component
                        .translatable(isActive ? "minestagram.enabled" : "minestagram.disabled"));
        guiGraphics.drawCenteredString(this.font, statusText, this.width / 2, this.height / 2 - 30,
                0xAAAAAA);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
