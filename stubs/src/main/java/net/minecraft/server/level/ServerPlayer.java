// Stand-in for Minecraft's server player: its connection is the client it plays on.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final Minecraft client;
    /** The players this one tracks (has in range). */
    public final Set<UUID> tracking = new HashSet<>();

    public ServerPlayer(MinecraftServer server, UUID uuid, String name, Minecraft client) {
        super(uuid, name, server.overworld());
        this.server = server;
        this.client = client;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean isTracking(Entity entity) {
        return tracking.contains(entity.getUUID());
    }

    @Override
    public void sendSystemMessage(Component message) {
        client.chat(message);
    }

    /** The tab-list name after PlayerEvent.TabListNameFormat; null keeps the plain name. */
    public Component getTabListDisplayName() {
        return NeoForge.EVENT_BUS.post(new PlayerEvent.TabListNameFormat(this)).getDisplayName();
    }
}
