// Stand-in for Minecraft's player; on a client it also stands for the other players in view.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class Player extends Entity {
    private final String name;

    public Player(UUID uuid, String name, Level level) {
        super(uuid, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /** The name after PlayerEvent.NameFormat, worked out each time. */
    @Override
    public Component getDisplayName() {
        return NeoForge.EVENT_BUS.post(new PlayerEvent.NameFormat(this, getName())).getDisplayname();
    }

    public void refreshDisplayName() {
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    public void sendSystemMessage(Component message) {
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
    }
}
