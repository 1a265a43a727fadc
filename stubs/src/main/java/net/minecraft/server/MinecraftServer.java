// Stand-in for the game's server: one level, the player list, the command dispatcher and saved player data.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.attachment.AttachmentType;

public class MinecraftServer {
    private final boolean dedicated;
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Serializable attachments of players who left, by UUID. */
    public final Map<UUID, Map<AttachmentType<?>, Object>> savedData = new HashMap<>();

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
    }

    public boolean isDedicatedServer() {
        return dedicated;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
