/*
 * Intercepts client screenshots when Minestagram is enabled in ClientConfig and both a player and
 * an image exist. In that case it cancels the normal save, sets a photo-taken result message,
 * plays two shutter sounds and opens MinestagramScreen with the captured image. Otherwise the
 * event passes through unchanged.
 */
package com.jalbevex.core.client;

import com.jalbevex.core.JalbeVexCore;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenshotEvent;

@EventBusSubscriber(modid = JalbeVexCore.MODID, value = Dist.CLIENT)
public class ScreenshotHandler {

    @SubscribeEvent
    public static void onScreenshot(ScreenshotEvent event) {
        Minecraft mc = Minecraft.getInstance();
        NativeImage image = event.getImage();
        if (!ClientConfig.minestagramEnabled) return;
        if (mc.player != null && image != null) {
            // Override vanilla screenshot writing
            event.setCanceled(true);
            event.setResultMessage(Component.translatable("minestagram.photo_taken"));

            // Play camera shutter sounds
            mc.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 1.5f);
            mc.player.playSound(SoundEvents.SPYGLASS_USE, 1.0f, 0.8f);

            // Open our custom GUI
            mc.setScreen(new MinestagramScreen(image));
        }
    }
}
