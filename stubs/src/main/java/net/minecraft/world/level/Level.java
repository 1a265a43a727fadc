// Stand-in for Minecraft's level: its players and game time (no blocks).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class Level {
    private final List<Player> players = new ArrayList<>();
    private long gameTime;

    public List<Player> players() {
        return players;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * Only counts game time up; Minecraft's tick also updates entities.
     */
    public void tick() {
        gameTime++;
    }
}
