// Stand-in for Minecraft's client player: its messages go to that client's chat.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final Minecraft client;

    public LocalPlayer(Minecraft client, UUID uuid, String name, Level level) {
        super(uuid, name, level);
        this.client = client;
    }

    @Override
    public void sendSystemMessage(Component message) {
        client.chat(message);
    }
}
