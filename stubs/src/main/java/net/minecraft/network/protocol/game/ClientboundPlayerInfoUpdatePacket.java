// Stand-in for Minecraft's tab-list update: the names are read when the packet is made.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket {
    public enum Action { ADD_PLAYER, UPDATE_DISPLAY_NAME }

    private record Entry(UUID id, Component name) {
    }

    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        // Ignores actions; a null tab name becomes the plain name, where Minecraft's entry keeps
        // it null.
        this.entries = players.stream().map(player -> {
            Component tabName = player.getTabListDisplayName();
            return new Entry(player.getUUID(), tabName != null ? tabName : player.getName());
        }).toList();
    }

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this(EnumSet.of(action), List.of(player));
    }

    public void applyTo(Minecraft client) {
        entries.forEach(entry -> client.tabList.put(entry.id(), entry.name()));
    }
}
