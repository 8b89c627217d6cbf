/*
 * Imports chunk claims from per-team JSON files into countries. read finds the folder under the
 * world root, or under its data folder, and turns each file named by a UUID with a .json or .json5
 * extension into a Team with its members and per-dimension chunks. run reads first and changes
 * nothing until confirmed, returning only a preview count. On confirmation it creates a country
 * for each team that has claims, gives it every chunk that nobody owns yet, then syncs the changed
 * levels and the countries to clients and writes a moderation log entry.
 */
package com.ixvaria.admin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryService;
import com.ixvaria.network.IxvariaNetwork;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Reads the FTB Chunks team files (ftbchunks/&lt;uuid&gt;.json5) and turns each claiming team into a
 * Ixvaria country with its claims.
 */
public final class FtbChunksImport {
    private static final String FOLDER = "ftbchunks";

    private record Team(UUID id, Set<UUID> members, List<Claim> claims) {}

    private record Claim(String dimension, int x, int z) {}

    private FtbChunksImport() {}

    public static Component run(MinecraftServer server, boolean confirmed) throws CountryException {
        List<Team> teams = read(server);
        // This check runs before the confirmation check, so even a confirmed run fails when no
        // team files are found.
        if (teams.isEmpty()) throw new CountryException("ixvaria.admin.import.none");
        // Counts every claim in the files, including chunks later skipped as already owned or in
        // unknown dimensions, so the preview can be higher than the final imported count.
        int chunks = teams.stream().mapToInt(t -> t.claims().size()).sum();
        if (!confirmed) return Component.translatable("ixvaria.admin.import.preview", teams.size(), chunks);

        CountryData data = CountryData.get(server);
        int created = 0;
        int imported = 0;
        Set<ServerLevel> levels = new HashSet<>();
        for (Team team : teams) {
            // Teams without claims get no country, so created can be lower than the previewed team
            // count.
            if (team.claims().isEmpty()) continue;
            // The founder is the team id when that id is also a member or there are no members;
            // otherwise it is the first member in file order, which the LinkedHashSet keeps.
            UUID founder = team.members().contains(team.id()) || team.members().isEmpty()
                    ? team.id()
                    : team.members().iterator().next();
            Country country = new Country(UUID.randomUUID(), name(server, data, team, founder),
                    color(team.id()), founder);
            for (UUID member : team.members()) {
                if (!member.equals(founder)) country.addMember(member);
            }
            country.log("ixvaria.log.imported", "FTB Chunks");
            // The country is added before its claims are tried, so it still exists and counts as
            // created even if none of its chunks can be imported.
            data.add(country);
            created++;
            for (Claim claim : team.claims()) {
                ResourceLocation dim = ResourceLocation.tryParse(claim.dimension());
                // A dimension name that does not parse or is not loaded on this server makes its
                // claims skip silently.
                ServerLevel level = dim == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
                if (level == null) continue;
                ClaimData claims = ClaimData.get(level);
                long key = ChunkPos.asLong(claim.x(), claim.z());
                if (claims.owner(key) != null) continue; // never overwrite an existing claim
                claims.set(key, country.id());
                levels.add(level);
                imported++;
            }
        }
        // Only levels where at least one chunk changed owner are resynced.
        levels.forEach(IxvariaNetwork::syncLevelClaims);
        IxvariaNetwork.syncCountries(server);
        ModerationLog.record(server, "Imported " + created + " countries and " + imported + " chunks from FTB Chunks");
        return Component.translatable("ixvaria.admin.import.done", created, imported);
    }

    private static Path folder(MinecraftServer server) {
        Path direct = server.getWorldPath(LevelResource.ROOT).resolve(FOLDER);
        if (Files.isDirectory(direct)) return direct;
        return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve(FOLDER);
    }

    private static List<Team> read(MinecraftServer server) throws CountryException {
        Path folder = folder(server);
        List<Team> result = new ArrayList<>();
        // A missing folder gives an empty list, which run reports as nothing to import.
        if (!Files.isDirectory(folder)) return result;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.toList()) {
                String name = file.getFileName().toString();
                int dot = name.indexOf('.');
                // The id is the text before the first dot, so "<uuid>.json5" yields the UUID; a
                // name without a dot is parsed whole but then fails the extension check.
                UUID id = parseId(dot < 0 ? name : name.substring(0, dot));
                if (id == null || (!name.endsWith(".json5") && !name.endsWith(".json"))) continue;
                result.add(team(id, Files.readString(file)));
            }
        } catch (IOException | RuntimeException e) {
            // Any read or parse failure in any file aborts the whole import, and nothing has been
            // changed yet because run reads before writing.
            throw new CountryException("ixvaria.admin.import.broken", folder.toString());
        }
        return result;
    }

    private static Team team(UUID id, String json) {
        // Drops a comma that directly precedes a closing brace or bracket, so trailing commas
        // parse; lenient mode accepts the other relaxed syntax.
        json = json.replaceAll(",(\\s*[}\\]])", "$1");
        JsonReader reader = new JsonReader(new StringReader(json));
        reader.setLenient(true);
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

        Set<UUID> members = new LinkedHashSet<>();
        if (root.has("member_data") && root.get("member_data").isJsonObject()) {
            for (String key : root.getAsJsonObject("member_data").keySet()) {
                UUID member = parseId(key);
                if (member != null) members.add(member);
            }
        }
        List<Claim> claims = new ArrayList<>();
        if (root.has("chunks") && root.get("chunks").isJsonObject()) {
            JsonObject byDimension = root.getAsJsonObject("chunks");
            for (String dimension : byDimension.keySet()) {
                // A dimension value that is not an array, or a chunk without numeric x and z,
                // throws here, and read reports that as a broken folder.
                JsonArray list = byDimension.getAsJsonArray(dimension);
                for (JsonElement element : list) {
                    JsonObject chunk = element.getAsJsonObject();
                    claims.add(new Claim(dimension, chunk.get("x").getAsInt(), chunk.get("z").getAsInt()));
                }
            }
        }
        return new Team(id, members, claims);
    }

    /** The owner's name if it is a valid country name, else one built from the team UUID; numbered until unique. */
    private static String name(MinecraftServer server, CountryData data, Team team, UUID founder) {
        String ownerName = CountryService.playerName(server, founder);
        // The name must be 3 to 20 letters, digits, underscores or hyphens; otherwise "Team_" plus
        // the first six characters of the team UUID is used.
        String base = ownerName.matches("[A-Za-z0-9_-]{3,20}") ? ownerName : "Team_" + team.id().toString().substring(0, 6);
        String name = base;
        int suffix = 2;
        while (data.byName(name) != null) name = base + "_" + suffix++;
        return name;
    }

    private static int color(UUID id) {
        // The hue comes from the hash folded into 0..359, so a hash of -7 gives 353/360; the mask
        // keeps only the 24 RGB bits.
        return Mth.hsvToRgb(Math.floorMod(id.hashCode(), 360) / 360f, 0.6f, 0.85f) & 0xFFFFFF;
    }

    /**
     * Returns null instead of throwing for text that is not a UUID.
     */
    private static UUID parseId(String text) {
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
