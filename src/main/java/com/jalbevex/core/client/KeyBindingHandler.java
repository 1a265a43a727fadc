/*
 * Declares the RP menu key mapping, which defaults to R, and registers it during the mod-bus
 * key-mapping event. A nested game-bus subscriber watches key input and opens RPSelectionScreen
 * when that mapping has a pending click.
 */
package com.jalbevex.core.client;

import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.client.screen.RPSelectionScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = JalbeVexCore.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class KeyBindingHandler {

    // Default key: R
    public static final KeyMapping RP_MENU_KEY = new KeyMapping(
            "key.ka_core.rp_menu",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            "key.categories.ka_core");

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(RP_MENU_KEY);
    }

    @EventBusSubscriber(modid = JalbeVexCore.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static class ClientInputEvents {

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            // consumeClick returns true once for each queued press and uses it up, so each press
            // opens the screen once instead of on every key event.
            if (RP_MENU_KEY.consumeClick()) {
                Minecraft.getInstance().setScreen(new RPSelectionScreen());
            }
        }
    }
}
