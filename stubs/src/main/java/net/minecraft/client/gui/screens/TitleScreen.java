// Stand-in for Minecraft's title screen: the logo.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    private final LogoRenderer logoRenderer = new LogoRenderer();

    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        logoRenderer.renderLogo(guiGraphics, width, 1.0F, 30);
    }
}
