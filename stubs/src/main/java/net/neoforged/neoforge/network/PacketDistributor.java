// Stand-in for NeoForge's packet distributor. Client and server share this process: a payload is
// encoded with its registered codec, decoded again, logged as "[net] FROM -> TO id" and handed to its
// handler on the receiving side.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Unlike NeoForge, delivery is synchronous: the receiver's handler has finished before any send
 * method returns, and no connection, ordering or delay is modelled.
 */
public class PacketDistributor {
    private record Registration<T>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    public static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) throw new IllegalStateException("Not connected to a server");
        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayer(client.player.getUUID());
        deliver(payload, client.name + " -> server", sender, null);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(payload, "server -> " + player.getName().getString(), player.client.player, player.client);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().forEach(player -> sendToPlayer(player, payload));
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().stream()
                .filter(player -> player.isTracking(entity))
                .forEach(player -> sendToPlayer(player, payload));
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        level.players().forEach(player -> sendToPlayer((ServerPlayer) player, payload));
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CustomPacketPayload payload, String route, Player receiver, Minecraft client) {
        Registration<T> registration = registration(payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.codec().encode(buf, (T) payload);
        receive(payload.type().id(), buf, route, receiver, client);
    }

    /** Decodes a payload's bytes with its codec and runs its handler on the receiving side. */
    public static <T> void receive(ResourceLocation id, FriendlyByteBuf buf, String route, Player receiver, Minecraft client) {
        Registration<T> registration = registration(id);
        T decoded = registration.codec().decode(buf);
        buf.release();
        String content = decoded instanceof Record ? " " + decoded : "";
        Minecraft.show("[net] " + route + " " + id + (content.length() > 120 ? content.substring(0, 117) + "..." : content));
        IPayloadContext context = new IPayloadContext() {
            public Player player() {
                return receiver;
            }

            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread, where NeoForge queues it for the
                // receiving side's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
        if (client == null) {
            registration.handler().handle(decoded, context);
        } else {
            client.runAsCurrent(() -> registration.handler().handle(decoded, context));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Registration<T> registration(ResourceLocation id) {
        Registration<T> registration = (Registration<T>) PAYLOADS.get(id);
        if (registration == null) throw new IllegalStateException("Unregistered payload " + id);
        return registration;
    }
}
