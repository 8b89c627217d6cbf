// Stand-in for FML's net.neoforged.fml.loading.FMLPaths: the game folder and the config folder in it.
// The host sets the game folder (the run folder) with loadAbsolutePaths before anything asks.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        if (absolute == null) {
            throw new IllegalStateException("FMLPaths." + name() + " asked before the host set the game folder");
        }
        return absolute;
    }

    /** Host side: sets the game folder and creates the folders under it, as FML does at launch. */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.absolute = gameDir.resolve(path.relative).toAbsolutePath().normalize();
            try {
                Files.createDirectories(path.absolute);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot create " + path.absolute, e);
            }
        }
    }
}
