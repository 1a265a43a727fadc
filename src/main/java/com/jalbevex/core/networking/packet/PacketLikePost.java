/*
 * Carries a single post id as a custom payload registered under the "like_post" id.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketLikePost(int postId) implements CustomPacketPayload {
    public static final Type<PacketLikePost> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "like_post"));
    /**
     * The only field travels as a fixed four-byte int, so every packet body is exactly four bytes
     * and negative ids pass through unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketLikePost> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, PacketLikePost::postId, PacketLikePost::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
