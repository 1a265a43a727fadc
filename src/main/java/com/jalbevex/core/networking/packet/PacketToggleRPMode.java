/*
 * Carries one boolean, enable, as a payload whose body is a single byte.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketToggleRPMode(boolean enable) implements CustomPacketPayload {
    public static final Type<PacketToggleRPMode> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "toggle_rp_mode"));
    /**
     * The packet carries the wanted state itself rather than a request to flip the current one, so
     * sending it twice gives the same result.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketToggleRPMode> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, PacketToggleRPMode::enable, PacketToggleRPMode::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
