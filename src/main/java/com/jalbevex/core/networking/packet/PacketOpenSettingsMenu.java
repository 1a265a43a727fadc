/*
 * Carries three on/off flags as one payload, each encoded as a single byte.
 */
package com.jalbevex.core.networking.packet;

import com.jalbevex.core.JalbeVexCore;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PacketOpenSettingsMenu(boolean notificationsEnabled, boolean permanentRP, boolean showJoinMessage) implements CustomPacketPayload {
    public static final Type<PacketOpenSettingsMenu> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(JalbeVexCore.MODID, "open_settings_menu"));
    /**
     * The flags are written and read in the order notificationsEnabled, permanentRP,
     * showJoinMessage, and the canonical constructor takes them in that same order; reordering
     * only one of these lists would silently swap settings on the receiving side.
     */
    public static final StreamCodec<FriendlyByteBuf, PacketOpenSettingsMenu> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, PacketOpenSettingsMenu::notificationsEnabled,
            ByteBufCodecs.BOOL, PacketOpenSettingsMenu::permanentRP,
            ByteBufCodecs.BOOL, PacketOpenSettingsMenu::showJoinMessage,
            PacketOpenSettingsMenu::new);
    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
