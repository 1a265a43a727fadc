/*
 * Keeps every client's copy of each player's RP flag up to date and adds a gold "[RP] " prefix to
 * display and tab-list names. On login the flag is forced off and broadcast, and a 40-tick
 * countdown in pendingSyncs then triggers a second broadcast plus a tab-list name refresh. Respawn
 * and start-tracking events resend the flag to players who can see the target. On a physical
 * client the name handlers also consult the client's synced map. The class also registers the /rp
 * command.
 */
package com.jalbevex.core.event;

import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.attachment.AttachmentTypes;
import com.jalbevex.core.networking.NetworkHandler;
import com.jalbevex.core.networking.packet.PacketSyncRPMode;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = JalbeVexCore.MODID)
public class ForgeEvents {

    /**
     * Maps a player's UUID to the ticks left before the delayed re-sync. It is written on login
     * and counted down and cleared in onServerTick; logging in again before it fires resets the
     * count to 40.
     */
    private static final java.util.Map<java.util.UUID, Integer> pendingSyncs = new java.util.HashMap<>();

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The delayed re-sync below is queued for whatever player the event carries, not only for
        // ServerPlayer instances.
        Player player = event.getEntity();
        if (player instanceof ServerPlayer serverPlayer) {
            // RP mode does not survive a relog: a stored true is cleared and the player is told
            // they can restart it with /rp.
            boolean wasInRP = player.getData(AttachmentTypes.RP_MODE.get());
            // The false syncs below are sent whether or not the flag was set, so every receiving
            // client records false for this UUID.
            if (wasInRP) {
                player.setData(AttachmentTypes.RP_MODE.get(), false);
                player.sendSystemMessage(Component.literal(
                        "Du warst zuletzt im RP Modus. Dieser wurde nun deaktiviert. Mit /rp startest du ihn wieder.")
                        .withStyle(ChatFormatting.YELLOW));
            }

            // Sync directly to others in same dimension
            NetworkHandler.sendToDimension(
                    new PacketSyncRPMode(player.getUUID(), false),
                    player.level());

            // Sync to self immediately
            NetworkHandler.sendToPlayer(new PacketSyncRPMode(player.getUUID(), false), serverPlayer);
        }
        // Queue a delayed re-sync after 40 ticks
        pendingSyncs.put(event.getEntity().getUUID(), 40);
    }

    @SubscribeEvent
    public static void onServerTick(net.neoforged.neoforge.event.tick.ServerTickEvent.Post event) {
        // The server is looked up once per tick. If it is null, due entries are still removed but
        // nothing is sent.
        net.minecraft.server.MinecraftServer server = net.neoforged.neoforge.server.ServerLifecycleHooks
                .getCurrentServer();
        if (pendingSyncs.isEmpty())
            return;

        java.util.Iterator<java.util.Map.Entry<java.util.UUID, Integer>> it = pendingSyncs.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<java.util.UUID, Integer> entry = it.next();
            // Example: an entry stored as 40 drops by one each tick and reaches 0 after 40 ticks.
            // The next tick sees 0, removes the entry and syncs, so the resend happens on the 41st
            // server tick after login.
            int time = entry.getValue();

            if (time <= 0) {
                // Removing through the iterator is what allows deleting from the HashMap during
                // iteration without a ConcurrentModificationException.
                it.remove();
                if (server != null) {
                    ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                    // If the player left during the countdown, the entry is simply dropped and
                    // nothing is sent.
                    if (player != null) {
                        // Tell everyone else and self the current RP state, which login set to off
                        boolean isRP = player.getData(AttachmentTypes.RP_MODE.get());
                        // These are the same two sends as at login, but they carry the
                        // attachment's current value, which may have changed since login.
                        NetworkHandler.sendToDimension(new PacketSyncRPMode(player.getUUID(), isRP), player.level());
                        NetworkHandler.sendToPlayer(new PacketSyncRPMode(player.getUUID(), isRP), player);

                        // Refresh the display name and push it to all clients' player lists
                        player.refreshDisplayName();
                        // The update carries only the display-name action and only this one
                        // player, so every other entry in the clients' player lists stays as it
                        // was.
                        player.getServer().getPlayerList().broadcastAll(new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(
                            java.util.EnumSet.of(net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME),
                            java.util.List.of(player)));
                    }
                }
            } else {
                // The entry is not yet due, so it loses one tick and is checked again on the next
                // server tick.
                entry.setValue(time - 1);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (player instanceof ServerPlayer) {
            // After a respawn, the stored flag is sent again through sendToTracking for this
            // player.
            boolean isRP = player.getData(AttachmentTypes.RP_MODE.get());
            NetworkHandler.sendToTracking(
                    new PacketSyncRPMode(player.getUUID(), isRP),
                    player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only player targets matter here. The tracking player learns the target's flag as soon as
        // tracking starts, so its name tag is correct when the target comes into view.
        if (event.getTarget() instanceof Player trackedPlayer && event.getEntity() instanceof ServerPlayer trackingPlayer) {
            boolean isRP = trackedPlayer.getData(AttachmentTypes.RP_MODE.get());
            NetworkHandler.sendToPlayer(
                    new PacketSyncRPMode(trackedPlayer.getUUID(), isRP),
                    trackingPlayer);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        com.jalbevex.core.command.CommandRP.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        if (event.getEntity() != null) {
            // A player counts as in RP mode if either the attachment or the synced map says so.
            // Unknown UUIDs default to false. The map's client class is absent on a dedicated server.
            boolean isRP = event.getEntity().getData(AttachmentTypes.RP_MODE.get()) ||
                    net.neoforged.fml.loading.FMLEnvironment.dist.isClient() && com.jalbevex.core.networking.ClientPacketHandler.CLIENT_RP_MAP
                            .getOrDefault(event.getEntity().getUUID(), false);

            if (isRP) {
                Component currentName = event.getDisplayname();
                String str = currentName.getString();
                // A name that already starts with "[RP]" is left unchanged, so repeated formatting
                // never stacks prefixes.
                if (!str.startsWith("[RP]")) {
                    event.setDisplayname(Component.literal("[RP] ").withStyle(ChatFormatting.GOLD).append(currentName));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        if (event.getEntity() != null) {
            boolean isRP = event.getEntity().getData(AttachmentTypes.RP_MODE.get()) ||
                    net.neoforged.fml.loading.FMLEnvironment.dist.isClient() && com.jalbevex.core.networking.ClientPacketHandler.CLIENT_RP_MAP
                            .getOrDefault(event.getEntity().getUUID(), false);

            if (isRP) {
                Component currentName = event.getDisplayName();
                if (currentName == null) {
                    // Falls back to the entity's display name, which onNameFormat may already have
                    // prefixed; the startsWith check below then skips adding a second prefix.
                    currentName = event.getEntity().getDisplayName();
                }
                String str = currentName.getString();
                if (!str.startsWith("[RP]")) {
                    currentName = Component.literal("[RP] ").withStyle(ChatFormatting.GOLD).append(currentName);
                }
                // Set even when the display name already carries the prefix; a null tab-list name
                // shows the plain player name.
                event.setDisplayName(currentName);
            }
        }
    }
}
