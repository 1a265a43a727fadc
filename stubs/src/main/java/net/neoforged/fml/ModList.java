// Stand-in for FML's mod list, filled by the launcher.
package net.neoforged.fml;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final List<ModContainer> mods = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    public List<ModContainer> getMods() {
        return mods;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst();
    }

    /** A resource inside one of the loaded mod jars, or null. */
    public URL findResource(String path) {
        for (ModContainer mod : mods) {
            URL url = mod.getClassLoader() instanceof java.net.URLClassLoader jar ? jar.findResource(path) : null;
            if (url != null) return url;
        }
        return null;
    }
}
