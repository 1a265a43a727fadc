package com.jalbevex.core.attachment;

import com.jalbevex.core.JalbeVexCore;
import com.mojang.serialization.Codec;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentTypes {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, JalbeVexCore.MODID);

    // Saved with the player, so a login can find RP mode left on from the last session, and kept
    // through death, so a respawn re-sends the current state.
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> RP_MODE = ATTACHMENT_TYPES.register("rp_mode",
            () -> AttachmentType.builder(() -> false).serialize(Codec.BOOL).copyOnDeath().build());
}
