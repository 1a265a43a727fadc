/*
 * Registers the mod's custom payloads with NeoForge when the mod bus fires
 * RegisterPayloadHandlersEvent, and offers static helpers that wrap PacketDistributor for sending
 * them. Client-bound handlers queue work that calls ClientPacketHandler on the main thread. Of the
 * server-bound payloads, the RP toggle updates the sender's attachment, tells them the result,
 * syncs the flag to players in the same dimension and rebroadcasts their tab-list name; the
 * upload-token request only answers on an integrated server, and the remaining three are accepted
 * and dropped. The version string "1.0" applies to every payload registered here.
 */
package com.jalbevex.core.networking;

import com.jalbevex.core.JalbeVexCore;
import com.jalbevex.core.attachment.AttachmentTypes;
import com.jalbevex.core.networking.packet.PacketCommentPost;
import com.jalbevex.core.networking.packet.PacketLikePost;
import com.jalbevex.core.networking.packet.PacketOpenMinestagramFeed;
import com.jalbevex.core.networking.packet.PacketOpenRPMenu;
import com.jalbevex.core.networking.packet.PacketOpenSettingsMenu;
import com.jalbevex.core.networking.packet.PacketReceiveUploadToken;
import com.jalbevex.core.networking.packet.PacketRequestToggleSetting;
import com.jalbevex.core.networking.packet.PacketRequestUploadToken;
import com.jalbevex.core.networking.packet.PacketSyncRPMode;
import com.jalbevex.core.networking.packet.PacketToggleRPMode;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = JalbeVexCore.MODID, bus = EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    @SubscribeEvent
    public static void register(final RegisterPayloadHandlersEvent event) {
        final PayloadRegistrar registrar = event.registrar(JalbeVexCore.MODID).versioned("1.0");

        registrar.playToClient(
                PacketSyncRPMode.TYPE,
                PacketSyncRPMode.STREAM_CODEC,
                (payload, context) -> {
                    // enqueueWork moves the call off the network thread onto the main client
                    // thread, where screens and the level can be touched.
                    context.enqueueWork(() -> ClientPacketHandler.handleSyncRPMode(payload.playerUuid(), payload.isRP()));
                }
        );

        registrar.playToServer(
                PacketToggleRPMode.TYPE,
                PacketToggleRPMode.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        // The cast holds because this payload is registered playToServer, so the
                        // context player is the sending ServerPlayer.
                        ServerPlayer player = (ServerPlayer) context.player();
                        // The new value comes straight from the payload, so the client chooses the
                        // state rather than the server flipping the stored one.
                        player.setData(AttachmentTypes.RP_MODE.get(), payload.enable());

                        // The chat message reports the value just set, not the previous one.
                        if (payload.enable()) {
                            player.sendSystemMessage(Component.translatable("minestagram.rp.enabled_msg"));
                        } else {
                            player.sendSystemMessage(Component.translatable("minestagram.rp.disabled_msg"));
                        }

                        // Sincronizza tra i giocatori
                        sendToDimension(new PacketSyncRPMode(player.getUUID(), payload.enable()), player.level());

                        // Aggiorna Display Name Globale (TAB)
                        player.refreshDisplayName();
                        // broadcastAll reaches every player on the server, wider than the
                        // dimension-only RP sync just above, and it is sent after
                        // refreshDisplayName so it is built from the refreshed player.
                        player.getServer().getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME, player));
                    });
                }
        );
        registrar.playToClient(
                PacketOpenRPMenu.TYPE,
                PacketOpenRPMenu.STREAM_CODEC,
                (payload, context) -> {
                    // The payload carries no data, so the method reference is queued directly.
                    context.enqueueWork(ClientPacketHandler::handleOpenRPMenu);
                }
        );

        registrar.playToClient(
                PacketReceiveUploadToken.TYPE,
                PacketReceiveUploadToken.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> ClientPacketHandler.handleReceiveUploadToken(payload.token()));
                }
        );

        registrar.playToServer(
                PacketRequestUploadToken.TYPE,
                PacketRequestUploadToken.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> {
                        ServerPlayer player = (ServerPlayer) context.player();
                        // On an integrated server (singleplayer or LAN host) the sender gets an
                        // error message; on a dedicated server, or when getServer returns null,
                        // nothing happens and no token is sent back.
                        if (player.getServer() != null && !player.getServer().isDedicatedServer()) {
                            // LocalServer (Apri a LAN) -> Invia messaggio
                            player.sendSystemMessage(Component.translatable("minestagram.singleplayer_error"));
                        }
                        // Se siamo qui e siamo su un Dedicated Server, non facciamo nulla.
                    });
                }
        );

        registrar.playToClient(
                PacketOpenSettingsMenu.TYPE,
                PacketOpenSettingsMenu.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> ClientPacketHandler.handleOpenSettingsMenu(payload.notificationsEnabled(), payload.permanentRP(), payload.showJoinMessage()));
                }
        );

        registrar.playToClient(
                PacketOpenMinestagramFeed.TYPE,
                PacketOpenMinestagramFeed.STREAM_CODEC,
                (payload, context) -> {
                    context.enqueueWork(() -> ClientPacketHandler.handleOpenMinestagramFeed(payload.feedJson(), payload.targetPostId()));
                }
        );

        // This and the next two server-bound payloads have empty handlers, so the server accepts
        // them and discards them.
        registrar.playToServer(
                PacketLikePost.TYPE,
                PacketLikePost.STREAM_CODEC,
                (payload, context) -> {
                    // Il pacchetto viene ignorato lato server.
                });

        registrar.playToServer(
                PacketCommentPost.TYPE,
                PacketCommentPost.STREAM_CODEC,
                (payload, context) -> {
                    // Il pacchetto viene ignorato lato server.
                });

        registrar.playToServer(
                PacketRequestToggleSetting.TYPE,
                PacketRequestToggleSetting.STREAM_CODEC,
                (payload, context) -> {
                    // Il pacchetto viene ignorato lato server.
                });
    }

    /**
     * This no-argument overload does nothing; registration happens only through the event method
     * above.
     */
    public static void register() {}

    // --- Metodi Helper ---
    public static void sendToServer(CustomPacketPayload message) {
        // Sends from the client to the server, so it is meant to be called on the client side.
        PacketDistributor.sendToServer(message);
    }

    public static void sendToPlayer(CustomPacketPayload message, ServerPlayer player) {
        // Takes the message first and the player second, the reverse of PacketDistributor's own
        // argument order.
        PacketDistributor.sendToPlayer(player, message);
    }

    public static void sendToAllClients(CustomPacketPayload message) {
        PacketDistributor.sendToAllPlayers(message);
    }

    public static void sendToTracking(CustomPacketPayload message, Player player) {
        // PacketDistributor.sendToPlayersTrackingEntity does not include the player itself, so the
        // player does not receive its own update through this helper.
        PacketDistributor.sendToPlayersTrackingEntity(player, message);
    }

    public static void sendToDimension(CustomPacketPayload message, Level level) {
        // Only a ServerLevel can address players in a dimension; called with a client level, this
        // does nothing.
        if (level instanceof ServerLevel serverLevel) {
            PacketDistributor.sendToPlayersInDimension(serverLevel, message);
        }
    }
}
