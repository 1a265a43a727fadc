/*
 * An empty request payload: only its type id travels, and decoding returns the one empty record
 * held by STREAM_CODEC.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketRequestUploadToken() implements CustomPacketPayload {
    public static final Type<PacketRequestUploadToken> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "request_upload_token"));
    /**
     * Records without components are all equal to each other, so the unit codec's equality check
     * accepts any new instance for encoding, not just this one.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketRequestUploadToken> STREAM_CODEC = StreamCodec.unit(new PacketRequestUploadToken());
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
