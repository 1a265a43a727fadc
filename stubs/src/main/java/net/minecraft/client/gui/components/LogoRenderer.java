// Stand-in for Minecraft's title logo renderer. Mixins aimed at renderLogo run at its head.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class LogoRenderer {
    private static final ResourceLocation MINECRAFT_LOGO = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/title/minecraft.png");

    public void renderLogo(GuiGraphics guiGraphics, int screenWidth, float alpha, int y) {
        CallbackInfo ci = new CallbackInfo("renderLogo", true);
        Main.injectHead(this, "renderLogo(Lnet/minecraft/client/gui/GuiGraphics;IFI)V", ci, guiGraphics, screenWidth, alpha, y);
        if (ci.isCancelled()) return;
        guiGraphics.blit(MINECRAFT_LOGO, screenWidth / 2 - 128, y, 0.0F, 0.0F, 256, 44, 256, 64);
    }
}
