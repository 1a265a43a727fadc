// Stand-in for Minecraft's sound list: the sounds the mod plays (there is no audio here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = new Holder<>(new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "ui.button.click")));
    public static final SoundEvent SPYGLASS_USE = new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", "item.spyglass.use"));
}
