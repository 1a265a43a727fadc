/*
 * Pairs a player's UUID with an on/off flag, using a hand-written codec instead of
 * StreamCodec.composite.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketSyncRPMode(UUID playerUuid, boolean isRP) implements CustomPacketPayload {
    public static final Type<PacketSyncRPMode> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "sync_rp_mode"));
    /**
     * The writer emits the UUID as two longs (sixteen bytes) and then one boolean byte; Java
     * evaluates constructor arguments left to right, which keeps readUUID ahead of readBoolean in
     * the reader.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketSyncRPMode> STREAM_CODEC = StreamCodec.of(
        (buf, val) -> { buf.writeUUID(val.playerUuid()); buf.writeBoolean(val.isRP()); },
        buf -> new PacketSyncRPMode(buf.readUUID(), buf.readBoolean())
    );
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
