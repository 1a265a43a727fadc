// Stand-in for FML's mod container. It also answers for its mod info, file info and file, so the
// chain getModInfo().getOwningFile().getFile().getFilePath() ends at the jar the mod was loaded from.
package net.neoforged.fml;

import java.nio.file.Path;

public class ModContainer {
    private final String modId;
    private final String version;
    private final Path filePath;
    private final ClassLoader classLoader;

    public ModContainer(String modId, String version, Path filePath, ClassLoader classLoader) {
        this.modId = modId;
        this.version = version;
        this.filePath = filePath;
        this.classLoader = classLoader;
    }

    public String getModId() {
        return modId;
    }

    public ModContainer getModInfo() {
        return this;
    }

    public ModContainer getOwningFile() {
        return this;
    }

    public ModContainer getFile() {
        return this;
    }

    public Path getFilePath() {
        return filePath;
    }

    public String getVersion() {
        return version;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
