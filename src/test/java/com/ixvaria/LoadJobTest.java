/*
 * Checks that the mod registers exactly its expected blocks, items, block entities, menus and
 * creative tab, adds its commands, and writes its config readme. Two helpers narrow registries and
 * tab contents to the "ixvaria" namespace, so vanilla entries do not affect the comparisons. The
 * restart part captures stderr to read the startup log line. It then checks that the edited cost
 * applies and that the config file is written back with further keys.
 */
package com.ixvaria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.junit.jupiter.api.Test;

/** J1: the loader loads the mod; the server starts with its content, commands and config files. */
class LoadJobTest extends RulesHostTest {

    /**
     * Returns the paths of the keys in the ixvaria namespace, so "ixvaria:flag" becomes "flag"; as
     * a set, order is ignored.
     */
    private static Set<String> ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("ixvaria"))
                .map(ResourceLocation::getPath).collect(Collectors.toSet());
    }

    /**
     * Lists the ids of a tab's displayed items that start with "ixvaria:", in display order, so
     * comparing with a list also catches repeats.
     */
    private static List<String> items(CreativeModeTab tab) {
        return tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString())
                .filter(id -> id.startsWith("ixvaria:")).toList();
    }

    @Test
    void modLoadsAndServerStartsReady() throws Exception {
        // Exact set equality means an extra or a missing registration fails the test.
        assertEquals(Set.of("flag", "treasury"), ours(BuiltInRegistries.BLOCK));
        assertEquals(Set.of("flag", "treasury", "plot_wand"), ours(BuiltInRegistries.ITEM));
        assertEquals(Set.of("flag", "treasury"), ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(Set.of("country_chest", "treasury"), ours(BuiltInRegistries.MENU));
        assertEquals(Set.of("ixvaria"), ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        // The plot wand goes in the vanilla tools tab, and the mod's own tab holds only the flag.
        assertEquals(List.of("ixvaria:flag"),
                items(BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.parse("ixvaria:ixvaria"))));
        assertEquals(List.of("ixvaria:plot_wand"),
                items(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.TOOLS_AND_UTILITIES.location())));
        var root = host.server().getCommands().getDispatcher().getRoot();
        // The command name is the failure message, so a missing command is named in the report.
        List.of("country", "cc", "territoriaadmin").forEach(name -> assertNotNull(root.getChild(name), name));
        assertHas(Files.readString(dir.resolve("config/ixvaria/README.txt")), "config/ixvaria-server.json");

        // Rules edited while the server is stopped are read at the next start, which logs "Ixvaria ready"
        // (slf4j-simple writes the log to stderr).
        run("join Alice", "Alice /country create Rome", "stop");
        // Only creation_cost is written; every other key is left out of the file.
        Files.writeString(dir.resolve("config/ixvaria-server.json"), "{\"creation_cost\": 5}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush pushes each write into the buffer before it is read, and the finally block
        // restores stderr even if the restart throws.
        System.setErr(new PrintStream(log, true));
        try {
            run("restart");
        } finally {
            System.setErr(err);
        }
        // countries=1 counts Rome, which was saved before the stop.
        assertHas(log.toString(), "Ixvaria ready: economy=items, permissions=neoforge:default_handler, logo=none,"
                + " countries=1");
        // The new creation cost of 5 applies to Bob, who holds no emeralds.
        assertHas(run("join Bob", "Bob /country create Gaul"), "[Bob] You need 5 Emerald for that.");
        // The file now holds claim_cost 0, which the written text lacked, so loading wrote the
        // config back with that key added.
        assertHas(Files.readString(dir.resolve("config/ixvaria-server.json")), "\"claim_cost\": 0");
    }
}
