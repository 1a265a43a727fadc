/*
 * A payload with no data, kept as one shared instance so that sending it costs no bytes beyond its
 * type id.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class PacketOpenRPMenu implements CustomPacketPayload {
    public static final PacketOpenRPMenu INSTANCE = new PacketOpenRPMenu();
    
    public static final Type<PacketOpenRPMenu> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "open_rp_menu"));
    /**
     * StreamCodec.unit writes nothing and decodes to INSTANCE; encoding compares with equals,
     * which this class does not override, so only INSTANCE itself can be sent, and the private
     * constructor keeps it the only instance.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketOpenRPMenu> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    private PacketOpenRPMenu() {}

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
