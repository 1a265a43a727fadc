// Stand-in for NeoForge's game event bus; the launcher makes a new one for each launch.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    public static IEventBus EVENT_BUS;
}
