/*
 * Carries a JSON text together with a post id; the JSON is sent as an opaque string, so nothing
 * here checks that it parses.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketOpenMinestagramFeed(String feedJson, int targetPostId) implements CustomPacketPayload {
    public static final Type<PacketOpenMinestagramFeed> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "open_minestagram_feed"));
    /**
     * The string goes first, then the id as a VarInt, which takes one byte for 0 to 127 but five
     * bytes for any negative value such as -1.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketOpenMinestagramFeed> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, PacketOpenMinestagramFeed::feedJson,
            ByteBufCodecs.VAR_INT, PacketOpenMinestagramFeed::targetPostId, PacketOpenMinestagramFeed::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
