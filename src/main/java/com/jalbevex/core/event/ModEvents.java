/*
 * Registers the mod's network handling through NetworkHandler during common setup, which is
 * delivered on the mod event bus.
 */
package com.jalbevex.core.event;

import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.networking.NetworkHandler;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

@EventBusSubscriber(modid = JalbeVexCore.MODID, bus = EventBusSubscriber.Bus.MOD)
public class ModEvents {

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the registration on the main thread after parallel setup finishes,
        // rather than on the thread that calls the setup handler.
        event.enqueueWork(() -> {
            NetworkHandler.register();
        });
    }
}
