/*
 * Client-only handlers that hide or tag player name tags using the synced RP attachment, post the
 * updater's status text in chat shortly after joining, and add an update notice to the title
 * screen once a download has finished. The name-tag handler reads both the local player's RP flag
 * and the target's, so what it shows depends on the server having synced both values.
 */
package com.jalbevex.core.event;

import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.attachment.AttachmentTypes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = JalbeVexCore.MODID, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onRenderNameTag(net.neoforged.neoforge.client.event.RenderNameTagEvent event) {
        if (event.getEntity() instanceof Player target) {
            // A name tag can be rendered while no local player exists, and in that case the event
            // is left unchanged.
            Player localPlayer = net.minecraft.client.Minecraft.getInstance().player;
            if (localPlayer == null)
                return;

            boolean localRP = localPlayer.getData(AttachmentTypes.RP_MODE.get());

            // RP Isolation check
            if (localRP && target != localPlayer) {
                // While the local player is in RP mode, every other player's tag is hidden without
                // a prefix; the player's own tag falls through to the prefix logic below.
                event.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);
                return;
            }

            // RP Name injection for everyone else
            boolean targetRP = target.getData(AttachmentTypes.RP_MODE.get());
            if (targetRP) {
                Component currentContent = event.getContent();
                String str = currentContent.getString();
                // If the content already begins with "[RP]", it is left alone, so the prefix never
                // appears twice.
                if (!str.startsWith("[RP]")) {
                    event.setContent(
                            Component.literal("[RP] ").withStyle(ChatFormatting.GOLD).append(currentContent));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientLoggedIn(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingIn event) {
        // An empty status means the updater has nothing to report, so no thread is started.
        if (!com.jalbevex.core.updater.AutoUpdater.updateStatus.isEmpty()) {
            // Show the update status in chat after a short delay on a separate thread.
            new Thread(() -> {
                try {
                    // The three-second wait runs on its own thread so joining is not blocked. The
                    // message is then handed back to the client thread through execute, where the
                    // player is checked again because the client may have left in the meantime.
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
                net.minecraft.client.Minecraft.getInstance().execute(() -> {
                    if (net.minecraft.client.Minecraft.getInstance().player != null) {
                        net.minecraft.client.Minecraft.getInstance().player.sendSystemMessage(Component
                                .literal(com.jalbevex.core.updater.AutoUpdater.updateStatus));
                    }
                });
            }).start();
        }
    }

    @SubscribeEvent
    public static void onScreenInit(net.neoforged.neoforge.client.event.ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof net.minecraft.client.gui.screens.TitleScreen) {
            // Only the title screen gets the notice, and only once the updater has flagged a
            // finished download; Init.Post fires after the screen has added its own widgets.
            if (com.jalbevex.core.updater.AutoUpdater.updateDownloaded) {
                com.jalbevex.core.client.UpdateNotification.showNotification(event.getScreen());
            }
        }
    }
}
