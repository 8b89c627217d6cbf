/*
 * Builds the announcements for a declared war and an ended war. Both go through announce, which
 * puts a chat line in front of everyone and sends each online player a title, a subtitle and a
 * sound. Each announcement is then written to the moderation log and posted to the Discord webhook
 * as plain text.
 */
package com.ixvaria.war;

import com.ixvaria.admin.DiscordWebhook;
import com.ixvaria.admin.ModerationLog;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Announces war declarations and endings to all players with a chat line, a title, a sound and log entries. */
final class WarAnnouncer {

    private WarAnnouncer() {
    }

    /**
     * The hours value appears in the chat line and the webhook post.
     */
    static void declared(MinecraftServer server, String attacker, String defender, long hours) {
        announce(server,
                Component.translatable("ixvaria.war.title_declared").withStyle(ChatFormatting.RED),
                Component.translatable("ixvaria.war.subtitle_declared", attacker, defender),
                Component.translatable("ixvaria.msg.war_declared", attacker, defender, hours)
                        .withStyle(ChatFormatting.RED),
                SoundEvents.RAID_HORN);

        ModerationLog.record(server, attacker + " declared war on " + defender);
        DiscordWebhook.post(":crossed_swords: **" + attacker + "** declared war on **" + defender + "** (" + hours + " h)");
    }

    static void ended(MinecraftServer server, String attacker, String defender, String reasonKey) {
        // The ended announcement uses the reason key itself as the chat message, with the attacker
        // and defender names as its arguments. Its sound is wrapped in a direct Holder to match
        // announce's parameter type.
        announce(server,
                Component.translatable("ixvaria.war.title_ended").withStyle(ChatFormatting.GOLD),
                Component.translatable("ixvaria.war.subtitle_ended", attacker, defender),
                Component.translatable(reasonKey, attacker, defender).withStyle(ChatFormatting.GOLD),
                Holder.direct(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE));

        // The text after the last underscore of the key is used. For example,
        // "ixvaria.msg.war_timeout" gives "timeout". A key without an underscore is used whole,
        // since lastIndexOf returns -1.
        String how = reasonKey.substring(reasonKey.lastIndexOf('_') + 1);
        ModerationLog.record(server, "War " + attacker + " vs " + defender + " ended (" + how + ")");
        DiscordWebhook.post(":dove: The war between **" + attacker + "** and **" + defender + "** is over (" + how + ")");
    }

    private static void announce(MinecraftServer server, Component title, Component subtitle,
            Component chat, Holder<SoundEvent> sound) {
        // The false flag sends the message to chat, not to the action bar.
        server.getPlayerList().broadcastSystemMessage(chat, false);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Timings are in ticks: 10 to fade in, 60 to stay and 20 to fade out. They are sent
            // before the texts so that this title uses them.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            // playNotifySound is heard only by this player, at 0.8 volume and normal pitch.
            player.playNotifySound(sound.value(), SoundSource.MASTER, 0.8F, 1.0F);
        }
    }
}
