/*
 * Carries one short token string as a payload under the "receive_upload_token" id.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketReceiveUploadToken(String token) implements CustomPacketPayload {
    public static final Type<PacketReceiveUploadToken> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "receive_upload_token"));
    /**
     * stringUtf8(100) caps the token at 100 characters in both directions: encoding a longer value
     * throws, and decoding rejects a length prefix above that limit, so the packet body stays
     * small.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketReceiveUploadToken> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(100), PacketReceiveUploadToken::token, PacketReceiveUploadToken::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
