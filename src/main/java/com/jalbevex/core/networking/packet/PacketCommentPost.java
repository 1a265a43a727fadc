/*
 * Carries a post id and free comment text as one custom payload, identified by TYPE and converted
 * to bytes and back by STREAM_CODEC.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketCommentPost(int postId, String commentText) implements CustomPacketPayload {
    public static final Type<PacketCommentPost> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "comment_post"));
    /**
     * postId is written as a fixed four-byte int and then commentText as a length-prefixed UTF-8
     * string, and both are read back in that order; the text is bounded only by the codec's
     * default maximum length.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketCommentPost> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, PacketCommentPost::postId,
            ByteBufCodecs.STRING_UTF8, PacketCommentPost::commentText, PacketCommentPost::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
