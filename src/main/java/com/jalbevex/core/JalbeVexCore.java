/*
 * Mod entry point. Its constructor logs a greeting, registers the attachment type registry on the
 * mod event bus, then starts an update check through AutoUpdater.
 */
package com.jalbevex.core;

import com.jalbevex.core.attachment.AttachmentTypes;
import com.jalbevex.core.updater.AutoUpdater;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(JalbeVexCore.MODID)
public class JalbeVexCore {

    /**
     * The event subscribers reuse MODID as their modid.
     */
    public static final String MODID = "ka_core";
    public static final Logger LOGGER = LogUtils.getLogger();

    public JalbeVexCore(IEventBus modEventBus) {
        LOGGER.info("Krosse Aersche Core geladen! Ahoi!");

        AttachmentTypes.ATTACHMENT_TYPES.register(modEventBus);

        // Starte den Auto-Updater
        AutoUpdater.checkForUpdates();
    }
}
