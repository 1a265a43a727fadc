package com.jalbevex.core.mixin;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla title logo: the injection runs first and cancels, so the vanilla body never
 * runs.
 */
@Mixin(LogoRenderer.class)
public class LogoRendererMixin {

    private static final ResourceLocation KROSSE_LOGO = ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "textures/gui/krosse_logo.png");

    // We target the vanilla renderer's method signature exactly:
    // (GuiGraphics, int screenWidth, float alpha, int y)
    @Inject(
            method = "renderLogo(Lnet/minecraft/client/gui/GuiGraphics;IFI)V",
            at = @At("HEAD"),
            cancellable = true
    )
    public void renderCustomLogo(GuiGraphics guiGraphics, int screenWidth, float alpha, int y, CallbackInfo ci) {
        // Fixed draw size; the texture is assumed to be exactly 256x64.
        int logoWidth = 256;
        int logoHeight = 64;

        // Center the logo using the screenWidth parameter provided by the caller.
        int x = (screenWidth / 2) - (logoWidth / 2);

        // Blit using the provided image size (adjust these values if your texture differs).
        guiGraphics.blit(KROSSE_LOGO, x, y, 0.0F, 0.0F, logoWidth, logoHeight, logoWidth, logoHeight);

        // Cancel vanilla render so only our logo is drawn.
        ci.cancel();
    }
}
