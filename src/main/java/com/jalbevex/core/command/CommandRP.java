/*
 * Registers a /rp command with no arguments. When a player runs it, the server sends that player's
 * client a packet telling it to open the RP menu, rather than opening anything on the server.
 */
package com.jalbevex.core.command;

import com.jalbevex.core.networking.NetworkHandler;
import com.jalbevex.core.networking.packet.PacketOpenRPMenu;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public class CommandRP {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("rp")
                .executes(context -> {
                    var entity = context.getSource().getEntity();
                    // Sources that are not players, such as the console, get result 0 and no
                    // packet is sent.
                    if (entity instanceof ServerPlayer player) {
                        NetworkHandler.sendToPlayer(PacketOpenRPMenu.INSTANCE, player);
                        return 1;
                    }
                    return 0;
                }));
    }
}
