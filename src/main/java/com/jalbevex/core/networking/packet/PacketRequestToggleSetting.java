/*
 * Carries one integer setting id, which the receiver has to map to a setting; nothing here limits
 * its range.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketRequestToggleSetting(int settingId) implements CustomPacketPayload {
    public static final Type<PacketRequestToggleSetting> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "request_toggle_setting"));
    /**
     * Encoded as a fixed four-byte int, so any int value, negative ones included, survives the
     * round trip unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketRequestToggleSetting> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, PacketRequestToggleSetting::settingId, PacketRequestToggleSetting::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
