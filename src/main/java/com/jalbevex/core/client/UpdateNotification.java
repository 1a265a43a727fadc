/*
 * Shows a one-time bilingual confirm dialog saying that AutoUpdater has downloaded a newer version
 * and that a restart is needed. Both buttons return to the parent screen that was passed in.
 */
package com.jalbevex.core.client;

import com.jalbevex.core.updater.AutoUpdater;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class UpdateNotification {

    /**
     * This is set on the first call and never reset in this class, so every later call returns at
     * once.
     */
    public static boolean notified = false;

    public static void showNotification(Screen parent) {
        if (notified) return;
        notified = true;

        // The screen change is queued through execute so that it runs on the client thread
        // whatever thread calls this method.
        Minecraft.getInstance().execute(() -> {
            Minecraft.getInstance().setScreen(new ConfirmScreen(
                    (result) -> {
                        Minecraft.getInstance().setScreen(parent);
                    },
                    Component.literal("§dJalbeVexCore Update"),
                    Component.literal("Eine neue Version der Mod (" + AutoUpdater.oldVersion + " -> " + AutoUpdater.latestVersionFound + ") wurde heruntergeladen!\nBitte starte das Spiel neu, um das Update zu aktivieren.\n\nA new version of the mod (" + AutoUpdater.oldVersion + " -> " + AutoUpdater.latestVersionFound + ") has been downloaded!\nPlease restart your game to activate the update."),
                    Component.literal("Verstanden / Understand"),
                    Component.literal("Abbrechen / Cancel")
            ));
        });
    }
}
