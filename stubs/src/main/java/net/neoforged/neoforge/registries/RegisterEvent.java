// Stand-in for NeoForge's registry event, posted by the launcher on each mod bus after construction.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
}
