/*
 * Settings menu with four toggles and a Done button. The Minestagram toggle flips ClientConfig and
 * saves it locally. Each of the other three flips a local copy of a value given to the constructor
 * and sends PacketRequestToggleSetting with index 0, 1 or 2 to the server. Every toggle rebuilds
 * its label from the flipped flag straight away, without waiting for a reply.
 */
package com.jalbevex.core.client.screen;

import com.jalbevex.core.client.ClientConfig;
import com.jalbevex.core.networking.NetworkHandler;
import com.jalbevex.core.networking.packet.PacketRequestToggleSetting;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KrosseSettingsScreen extends Screen {

    /**
     * These three flags are seeded by the constructor and used only to choose button labels. The
     * server is sent only a toggle index, never the value itself.
     */
    private boolean notificationsEnabled;
    private boolean permanentRP;
    private boolean showJoinMessage;
    private Button btnMinestagram;
    private Button btnNotifications;
    private Button btnPermanentRP;
    private Button btnJoinMessage;

    public KrosseSettingsScreen(boolean notificationsEnabled, boolean permanentRP, boolean showJoinMessage) {
        super(Component.translatable("ka_settings.title"));
        this.notificationsEnabled = notificationsEnabled;
        this.permanentRP = permanentRP;
        this.showJoinMessage = showJoinMessage;
    }

    @Override
    protected void init() {
        super.init();

        int centerX = this.width / 2;
        // Buttons sit 25 pixels apart starting 60 above centre, and Done leaves an extra 10-pixel
        // gap at startY+110. render puts the title 80 above centre, which is 20 above the first
        // button.
        int startY = this.height / 2 - 60;

        // Minestagram button (client-side setting)
        this.btnMinestagram = Button.builder(getMinestagramLabel(), (button) -> {
            // The flag is flipped and then saved so the choice persists. ScreenshotHandler reads
            // this same static flag on the next screenshot.
            ClientConfig.minestagramEnabled = !ClientConfig.minestagramEnabled;
            ClientConfig.save();
            button.setMessage(getMinestagramLabel());
        }).bounds(centerX - 100, startY, 200, 20).build();
        this.addRenderableWidget(this.btnMinestagram);

        // Notifications button
        this.btnNotifications = Button.builder(getNotificationsLabel(), (button) -> {
            this.notificationsEnabled = !this.notificationsEnabled;
            // Index 0 requests the notifications toggle. The packet carries only the index, so the
            // local flag is flipped here purely for the label.
            NetworkHandler.sendToServer(new PacketRequestToggleSetting(0));
            button.setMessage(getNotificationsLabel());
        }).bounds(centerX - 100, startY + 25, 200, 20).build();
        this.addRenderableWidget(this.btnNotifications);

        // Permanent RP button
        this.btnPermanentRP = Button.builder(getPermanentRPLabel(), (button) -> {
            this.permanentRP = !this.permanentRP;
            // Index 1 requests the permanent RP toggle.
            NetworkHandler.sendToServer(new PacketRequestToggleSetting(1));
            button.setMessage(getPermanentRPLabel());
        }).bounds(centerX - 100, startY + 50, 200, 20).build();
        this.addRenderableWidget(this.btnPermanentRP);

        // Join Message button
        this.btnJoinMessage = Button.builder(getJoinMessageLabel(), (button) -> {
            this.showJoinMessage = !this.showJoinMessage;
            // Index 2 requests the join-message toggle.
            NetworkHandler.sendToServer(new PacketRequestToggleSetting(2));
            button.setMessage(getJoinMessageLabel());
        }).bounds(centerX - 100, startY + 75, 200, 20).build();
        this.addRenderableWidget(this.btnJoinMessage);

        // Done button
        this.addRenderableWidget(Button.builder(Component.translatable("ka_settings.done"), (button) -> {
            this.onClose();
        }).bounds(centerX - 100, startY + 110, 200, 20).build());
    }

    /**
     * Uses the ka_settings.overlay key. All four label builders share the minestagram.enabled and
     * minestagram.disabled status texts.
     */
    private Component getMinestagramLabel() {
        Component status = ClientConfig.minestagramEnabled ? Component.translatable("minestagram.enabled") : Component.translatable("minestagram.disabled");
        return Component.translatable("ka_settings.overlay", status);
    }

    private Component getNotificationsLabel() {
        Component status = this.notificationsEnabled ? Component.translatable("minestagram.enabled") : Component.translatable("minestagram.disabled");
        return Component.translatable("ka_settings.mentions", status);
    }

    private Component getPermanentRPLabel() {
        Component status = this.permanentRP ? Component.translatable("minestagram.enabled") : Component.translatable("minestagram.disabled");
        return Component.translatable("ka_settings.permanent_rp", status);
    }

    private Component getJoinMessageLabel() {
        Component status = this.showJoinMessage ? Component.translatable("minestagram.enabled") : Component.translatable("minestagram.disabled");
        return Component.translatable("ka_settings.welcome_msg", status);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 80, 0xFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        // Pauses single player while open, as MinestagramScreen does.
        return true;
    }
}
