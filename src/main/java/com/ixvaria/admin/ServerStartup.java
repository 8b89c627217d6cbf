package com.ixvaria.admin;

import com.mojang.logging.LogUtils;
import com.ixvaria.country.CountryData;
import com.ixvaria.economy.Economies;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.server.permission.PermissionAPI;

import org.slf4j.Logger;

/** Server startup: writes the README guide, loads the rules file and logs a summary. */
public final class ServerStartup {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Written only when README.txt is absent. Changes to this text never reach an existing file,
     * and a user-edited copy is kept.
     */
    private static final String README =
            "Ixvaria \u2014 server files\n======================\n\nconfig/ixvaria-server.json   All server rules (economy, costs, limits, wars, taxes, Discord webhook...).\n                             Edit it in game from the admin panel (menu rail, hammer icon), or here while\n                             the server is stopped, or then run /territoriaadmin reload.\n\nconfig/ixvaria/logo.png      Optional. Your server logo, shown at the top of everyone's menu rail.\n                             PNG, square looks best, max 256 KB. No file = no logo.\n\nPlayers need the Ixvaria mod installed on their client too (custom menus and map).\nPermissions (LuckPerms...): ixvaria.use, ixvaria.create, ixvaria.claim, ixvaria.home, ixvaria.chat,\nixvaria.war, ixvaria.admin, ixvaria.bypass.protection, ixvaria.bypass.cooldown.\nCommands: /country help and /territoriaadmin help.\n";

    private ServerStartup() {
    }

    public static void onStarted(MinecraftServer server) {
        // The server is used only for the country count in the summary.
        // The README comes first. reload() then loads or creates ixvaria-server.json before the
        // summary is logged; a file edited while the server was stopped is read again.
        writeReadme();
        ServerSettingsData.reload();
        // The logo entry only checks that the file exists. A file ServerLogo later rejects for
        // size or signature is still reported by its path.
        LOGGER.info("Ixvaria ready: economy={}, permissions={}, logo={}, countries={}",
                Economies.active().id(),
                PermissionAPI.getActivePermissionHandler(),
                Files.exists(ServerLogo.file())
                        ? "config/ixvaria/logo.png" : "none",
                CountryData.get(server).all().size());
    }

    private static void writeReadme() {
        Path folder = FMLPaths.CONFIGDIR.get().resolve("ixvaria");
        Path readme = folder.resolve("README.txt");
        try {
            // This also creates the folder where ServerLogo looks for logo.png.
            Files.createDirectories(folder);
            if (!Files.exists(readme)) {
                Files.writeString(readme, README);
            }
        } catch (IOException e) {
            LOGGER.warn("Could not create {}", readme, e);
        }
    }
}
