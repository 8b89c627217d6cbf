package com.ixvaria.country;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Country-wide notification sounds, played to every online member.
 */
public final class CountrySounds {

    private CountrySounds() {
    }

    /** A war was declared on the country (Raid Horn). */
    public static void war(MinecraftServer server, Country country) {
        // RAID_HORN and NOTE_BLOCK_BELL are holders, hence value(); the other events are used
        // directly.
        play(server, country, SoundEvents.RAID_HORN.value(), 0.8f, 1.0f);
    }

    /** The country reached a new level. */
    public static void levelUp(MinecraftServer server, Country country) {
        play(server, country, SoundEvents.PLAYER_LEVELUP, 0.8f, 1.0f);
    }

    /** The capital was captured: triumphant bell for the winner, a slower hit for the loser. */
    public static void captured(MinecraftServer server, Country winner, Country loser) {
        play(server, winner, SoundEvents.BELL_BLOCK, 1.0f, 1.2f);
        // Both sides hear the same bell: higher pitch for the winner, lower for the loser.
        play(server, loser, SoundEvents.BELL_BLOCK, 1.0f, 0.6f);
    }

    /** The capital is under attack — to the defenders. */
    public static void captureAlert(MinecraftServer server, Country defender) {
        play(server, defender, SoundEvents.NOTE_BLOCK_BELL.value(), 1.0f, 0.5f);
    }

    private static void play(MinecraftServer server, Country country, SoundEvent sound,
                             float volume, float pitch) {
        // Only members() are reached, so admins who merely manage the country hear nothing.
        // Offline members are skipped.
        for (UUID member : country.members().keySet()) {
            ServerPlayer online = server.getPlayerList().getPlayer(member);
            if (online != null) {
                online.playNotifySound(sound, SoundSource.MASTER, volume, pitch);
            }
        }
    }
}
