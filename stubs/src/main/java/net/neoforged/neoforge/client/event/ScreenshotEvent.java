// Stand-in for NeoForge's screenshot event: cancelled, the game shows the result message instead of saving.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ScreenshotEvent extends Event implements ICancellableEvent {
    private final NativeImage image;
    private Component resultMessage;

    public ScreenshotEvent(NativeImage image) {
        this.image = image;
    }

    public NativeImage getImage() {
        return image;
    }

    public Component getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(Component resultMessage) {
        this.resultMessage = resultMessage;
    }
}
