package com.ixvaria.country;

import com.mojang.authlib.GameProfile;
import com.ixvaria.admin.DiscordWebhook;
import com.ixvaria.admin.ModerationLog;
import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.economy.Economies;
import com.ixvaria.menu.CountryChestMenu;
import com.ixvaria.network.MenuSync;
import com.ixvaria.network.IxvariaNetwork;
import com.ixvaria.permission.IxvariaPermissions;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * The business rules behind every country action.
 */
public final class CountryService {

    /** A fixed palette of readable colours, picked at random when founding. */
    private static final int[] PALETTE = {
            0xE53935, 0x1E88E5, 0x43A047, 0xFDD835, 0x8E24AA,
            0xFB8C00, 0x00ACC1, 0xD81B60, 0x3949AB, 0x7CB342
    };

    /** The largest amount a single transaction may move. */
    public static final long MAX_TRANSACTION = 100_000L;

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private CountryService() {
    }

    // ---------------------------------------------------------------- countries

    /**
     * Founds a country.
     *
     * @param player the founding leader
     * @param name   the country name
     * @return a confirmation message
     * @throws CountryException if any creation rule is violated
     */
    public static Component create(ServerPlayer player, String name) throws CountryException {
        // The server-level permission check runs before any country lookup, so a player without it
        // is refused even if they already belong to a country.
        IxvariaPermissions.require(player, IxvariaPermissions.CREATE);
        CountryData data = CountryData.get(player.server);
        if (data.ofPlayer(player.getUUID()) != null) {
            throw new CountryException("ixvaria.error.already_member");
        }

        // All checks run before the creation cost is taken, so a rejected name never costs the
        // player anything.
        if (name.length() < 3 || name.length() > 24) {
            throw new CountryException("ixvaria.error.name_length");
        }

        // Only ASCII letters, digits, underscore and hyphen are accepted. Names founded here
        // therefore contain no spaces, which lets the clickable invite pass the name as one
        // command argument.
        if (!name.matches("[A-Za-z0-9_-]+")) {
            throw new CountryException("ixvaria.error.name_chars");
        }

        if (data.byName(name) != null) {
            throw new CountryException("ixvaria.error.name_taken", name);
        }

        // A cost of zero or less means founding is free. If the payment throws, nothing has been
        // created yet, so no country is left behind.
        int cost = settings(player).getInt(ServerSetting.CREATION_COST);
        if (cost > 0) {
            takeCurrency(player, cost);
        }

        // Picks one of the ten palette entries uniformly. The colour can later be replaced through
        // color or colorHex.
        int color = PALETTE[player.getRandom().nextInt(PALETTE.length)];
        Country country = new Country(UUID.randomUUID(), name, color, player.getUUID());
        country.log("ixvaria.log.created", actor(player));
        data.add(country);
        // Once the player leads a country, pending invites to other countries are dropped so they
        // cannot be accepted.
        data.clearInvites(player.getUUID());
        // Every client's country list is resynced before the founder's menu, so the menu shows the
        // new country.
        IxvariaNetwork.syncCountries(player.server);
        MenuSync.sendTo(player, false);
        ModerationLog.record(player.server, player.getGameProfile().getName()
                + " founded " + name);
        DiscordWebhook.post(":flag_white: **" + player.getGameProfile().getName()
                + "** founded the country **" + name + "**");
        return Component.translatable("ixvaria.msg.created", name);
    }

    // ------------------------------------------------------------------ claims

    /**
     * Claims a chunk for the player's country.
     *
     * @param player the acting player
     * @param chunk  the chunk to claim
     * @return a confirmation message
     * @throws CountryException if the claim is not allowed
     */
    public static Component claim(ServerPlayer player, ChunkPos chunk) throws CountryException {
        Country country = claimInPassing(player, chunk);
        country.log("ixvaria.log.claimed", actor(player), String.valueOf(chunk.x), String.valueOf(chunk.z));
        changed(player.server, country);
        ModerationLog.record(player.server, player.getGameProfile().getName() + " claimed "
                + chunk.x + "," + chunk.z + " (" + dimensionOf(player)
                + ") for " + country.name());
        return Component.translatable("ixvaria.msg.claimed", country.name());
    }

    /**
     * Claims a chunk under the same rules as {@link #claim}, but without its log entry, menu
     * refresh and moderation record (auto-claim does those once per trip).
     *
     * @return the country that took the chunk
     */
    public static Country claimInPassing(ServerPlayer player, ChunkPos chunk) throws CountryException {
        IxvariaPermissions.require(player, IxvariaPermissions.CLAIM);
        Country country = require(player, Permission.CLAIM);
        checkDistance(player, chunk);

        ServerLevel level = player.serverLevel();
        ClaimData claims = ClaimData.get(level);
        UUID owner = claims.owner(chunk.toLong());
        // This check comes before the general owner check so that a chunk the country already owns
        // gets its own message instead of "claimed by".
        if (country.id().equals(owner)) {
            throw new CountryException("ixvaria.error.already_yours");
        }
        if (owner != null) {
            throw new CountryException("ixvaria.error.claimed_by", nameOf(player.server, owner));
        }

        // The claim limit comes from the country's power; a negative limit means no limit.
        int maxClaims = PowerService.maxClaims(player.server, country);
        // If maxClaims is 0, every claim is refused, because any count is at least 0.
        if (maxClaims >= 0 && chunkCount(player.server, country) >= maxClaims) {
            throw new CountryException("ixvaria.error.claim_limit", maxClaims);
        }

        // The fee comes from the country bank, not from the player. A cost of zero or less means
        // claiming is free.
        int cost = settings(player).getInt(ServerSetting.CLAIM_COST);
        if (cost > 0) {
            if (country.balance() < cost) {
                throw new CountryException("ixvaria.error.claim_cost", cost, currencyName(player));
            }
            country.chargeFee(actor(player), cost, "ixvaria.bank.claim_fee");
        }

        // Ownership is stored before it is broadcast, so clients never see a claim the server does
        // not hold.
        claims.set(chunk.toLong(), country.id());
        IxvariaNetwork.broadcastClaim(level, chunk.toLong(), country.id());
        return country;
    }

    /**
     * Releases a chunk owned by the player's country.
     *
     * @param player the acting player
     * @param chunk  the chunk to release
     * @return a confirmation message
     * @throws CountryException if the chunk does not belong to the country
     */
    public static Component unclaim(ServerPlayer player, ChunkPos chunk) throws CountryException {
        // Unclaiming checks only the country CLAIM permission, not the server-level one that claim
        // requires.
        Country country = require(player, Permission.CLAIM);
        checkDistance(player, chunk);
        ServerLevel level = player.serverLevel();
        ClaimData claims = ClaimData.get(level);
        // A chunk that is unowned or owned by someone else is rejected with the same message.
        if (!country.id().equals(claims.owner(chunk.toLong()))) {
            throw new CountryException("ixvaria.error.not_yours");
        }
        claims.set(chunk.toLong(), null);
        // The owner is cleared first, then plot data tied to this chunk is dropped for the
        // country.
        PlotService.forgetChunk(country, level, chunk.toLong());
        IxvariaNetwork.broadcastClaim(level, chunk.toLong(), null);
        country.log("ixvaria.log.unclaimed", actor(player), String.valueOf(chunk.x), String.valueOf(chunk.z));
        changed(player.server, country);
        ModerationLog.record(player.server, player.getGameProfile().getName() + " unclaimed "
                + chunk.x + "," + chunk.z + " (" + dimensionOf(player)
                + ") from " + country.name());
        return Component.translatable("ixvaria.msg.unclaimed");
    }

    // ----------------------------------------------------------------- members

    /**
     * Invites a player, addressed by name, to the inviter's country.
     *
     * @param player     the inviting player
     * @param playerName the invitee's name
     * @return a confirmation message
     * @throws CountryException if the invitee is offline or already has a country
     */
    public static Component inviteByName(ServerPlayer player, String playerName) throws CountryException {
        // The name is trimmed both for the lookup and for the error message, so stray spaces from
        // input do not cause a mismatch.
        ServerPlayer target = player.server.getPlayerList().getPlayerByName(playerName.trim());
        if (target == null) {
            throw new CountryException("ixvaria.error.player_offline", playerName.trim());
        }
        return invite(player, target);
    }

    /**
     * Invites the player to the inviter's country.
     *
     * @param player the inviting player
     * @param target the invited player
     * @return a confirmation message
     * @throws CountryException if the invitee already has a country
     */
    public static Component invite(ServerPlayer player, ServerPlayer target) throws CountryException {
        Country country = require(player, Permission.INVITE);
        CountryData data = CountryData.get(player.server);
        String targetName = target.getGameProfile().getName();
        // Players who already belong to any country cannot be invited. The inviter's own
        // membership is checked by require above.
        if (data.ofPlayer(target.getUUID()) != null) {
            throw new CountryException("ixvaria.error.target_in_country", targetName);
        }
        data.invite(target.getUUID(), country.id());
        // The message runs the join command when clicked, with the country name as its argument.
        target.sendSystemMessage(Component.translatable(
                "ixvaria.msg.invite_received", actor(player), country.name()
        ).withStyle(style -> style.withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent(
                        ClickEvent.Action.RUN_COMMAND, "/country join " + country.name()))));
        MenuSync.sendTo(target, false);
        country.log("ixvaria.log.invited", actor(player), targetName);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.invited", targetName);
    }

    /**
     * Joins a country the player was invited to (or that accepts open joins).
     *
     * @param player      the joining player
     * @param countryName the country to join
     * @return a confirmation message
     * @throws CountryException if there is no invite or the player is already in one
     */
    public static Component join(ServerPlayer player, String countryName) throws CountryException {
        CountryData data = CountryData.get(player.server);
        if (data.ofPlayer(player.getUUID()) != null) {
            throw new CountryException("ixvaria.error.already_member");
        }
        // Lookup is by the name as given, with no trimming, unlike byName below.
        Country country = data.byName(countryName);
        if (country == null) {
            throw new CountryException("ixvaria.error.not_found", countryName);
        }
        // The return value tells whether an invite existed. The invite is removed whether or not
        // the join goes through.
        boolean invited = data.removeInvite(player.getUUID(), country.id());
        // With OPEN_JOIN set, players may join without an invite.
        if (!invited && !country.flag(CountryFlag.OPEN_JOIN)) {
            throw new CountryException("ixvaria.error.no_invite", countryName);
        }
        int maxMembers = settings(player).getInt(ServerSetting.MAX_MEMBERS);
        // A limit of zero or less means no member limit. For example, with a limit of 10, a
        // country of 10 members refuses the eleventh.
        if (maxMembers > 0 && country.members().size() >= maxMembers) {
            throw new CountryException("ixvaria.error.member_limit", maxMembers);
        }
        // Invites from other countries are also dropped once the player has joined one.
        data.clearInvites(player.getUUID());
        country.addMember(player.getUUID());
        country.log("ixvaria.log.joined", actor(player));
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.joined", country.name());
    }

    /**
     * Declines a pending invitation from a country.
     *
     * @param player      the player
     * @param countryName the country
     * @return a confirmation message
     */
    public static Component decline(ServerPlayer player, String countryName) {
        CountryData data = CountryData.get(player.server);
        Country country = data.byName(countryName);
        // An unknown country name is ignored, and the decline is still confirmed.
        if (country != null) {
            data.removeInvite(player.getUUID(), country.id());
        }
        return Component.translatable("ixvaria.msg.declined");
    }

    /**
     * Makes the player leave their country. The leader cannot leave.
     *
     * @param player the leaving player
     * @return a confirmation message
     * @throws CountryException if the player is the leader
     */
    public static Component leave(ServerPlayer player) throws CountryException {
        Country country = member(player);
        // Leaders can only end their membership by dissolving the country.
        if (country.isLeader(player.getUUID())) {
            throw new CountryException("ixvaria.error.leader_leave");
        }
        country.removeMember(player.getUUID());
        country.log("ixvaria.log.left", actor(player));
        changed(player.server, country);
        MenuSync.sendTo(player, false);
        return Component.translatable("ixvaria.msg.left", country.name());
    }

    /**
     * Kicks a member out of the country.
     *
     * @param player the kicking player
     * @param member the kicked member
     * @return a confirmation message
     * @throws CountryException if the member is unknown or does not rank below the player
     */
    public static Component kick(ServerPlayer player, UUID member) throws CountryException {
        Country country = require(player, Permission.KICK);
        // The name is resolved before removal, so it works for offline players through the profile
        // cache.
        String name = playerName(player.server, member);
        // Non-members and members not ranked strictly below the kicker get the same error. A
        // member of equal rank cannot be kicked.
        if (!country.isMember(member) || !country.role(player.getUUID()).above(country.role(member))) {
            throw new CountryException("ixvaria.error.not_member", name);
        }
        country.removeMember(member);
        country.log("ixvaria.log.kicked", actor(player), name);
        changed(player.server, country);
        // Offline members get no message. They are simply no longer listed.
        ServerPlayer online = player.server.getPlayerList().getPlayer(member);
        if (online != null) {
            online.sendSystemMessage(Component.translatable("ixvaria.msg.kicked_you", country.name())
                    .withStyle(ChatFormatting.RED));
            MenuSync.sendTo(online, false);
        }
        return Component.translatable("ixvaria.msg.kicked", name);
    }

    // ---------------------------------------------------------------- settings

    /**
     * Toggles a country option.
     *
     * @param player the acting player
     * @param flag   the option
     * @param value  the new value
     * @return a confirmation message
     * @throws CountryException if the player cannot change settings
     */
    public static Component setFlag(ServerPlayer player, CountryFlag flag, boolean value) throws CountryException {
        Country country = require(player, Permission.SETTINGS);
        country.setFlag(flag, value);
        // The log stores language keys rather than text, so the entry can be translated when
        // shown.
        country.log("ixvaria.log.option", actor(player), flag.key(),
                value ? "ixvaria.menu.on" : "ixvaria.menu.off");
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.flag",
                Component.translatable(flag.key()),
                Component.translatable(value ? "ixvaria.menu.on" : "ixvaria.menu.off"));
    }

    /**
     * Toggles a playstyle tag.
     *
     * @param player the acting player
     * @param tag    the tag
     * @param value  the new value
     * @return a confirmation message
     * @throws CountryException if the player cannot change settings
     */
    public static Component setTag(ServerPlayer player, CountryTag tag, boolean value) throws CountryException {
        Country country = require(player, Permission.SETTINGS);
        // Tag changes are not written to the country log, unlike flags and texts.
        country.setTag(tag, value);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.tags");
    }

    /**
     * Sets a country text field, rejecting text that does not fit.
     *
     * @param player the acting player
     * @param field  the text to set
     * @param text   the new text
     * @return a confirmation message
     * @throws CountryException if the text is too long or the player cannot
     */
    public static Component setText(ServerPlayer player, CountryText field, String text) throws CountryException {
        Country country = require(player, Permission.SETTINGS);
        // The length limit applies to the trimmed text, and the trimmed text is what gets stored.
        // Empty text is accepted, for example to clear a field.
        String trimmed = text.trim();
        // For example, a DESCRIPTION of 121 characters after trimming is rejected, and one of 120
        // is stored.
        if (trimmed.length() > field.maxLength()) {
            throw new CountryException("ixvaria.error.text_length",
                    Component.translatable(field.key()), field.maxLength());
        }
        country.setText(field, trimmed);
        country.log("ixvaria.log.text", actor(player), field.key());
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.text", Component.translatable(field.key()));
    }

    /**
     * Sets the country colour from a hex string such as {@code #1e90ff}.
     *
     * @param player the acting player
     * @param hex    the colour
     * @return a confirmation message
     * @throws CountryException if the colour is malformed
     */
    public static Component colorHex(ServerPlayer player, String hex) throws CountryException {
        // Exactly six hex digits are required, with an optional leading '#'. The parsed value is
        // at most 0xFFFFFF, so parseInt cannot overflow.
        if (!hex.matches("#?[0-9a-fA-F]{6}")) {
            throw new CountryException("ixvaria.error.bad_color");
        }
        // "#1e90ff" becomes 0x1E90FF, which is 2003199.
        return color(player, Integer.parseInt(hex.replace("#", ""), 16));
    }

    /**
     * Sets the country colour.
     *
     * @param player the acting player
     * @param rgb    the colour
     * @return a confirmation message
     * @throws CountryException if the player cannot change settings
     */
    public static Component color(ServerPlayer player, int rgb) throws CountryException {
        Country country = require(player, Permission.SETTINGS);
        // Bits above 24 are dropped, so an ARGB value such as 0xFF1E90FF is stored as 0x1E90FF.
        country.setColor(rgb & 0xffffff);
        country.log("ixvaria.log.color", actor(player));
        // Colour is part of the country list every client holds, so that list is resynced as well
        // as the open menus.
        IxvariaNetwork.syncCountries(player.server);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.color");
    }

    /**
     * Sets the country flag banner from its encoded form.
     *
     * @param player  the acting player
     * @param encoded the encoded flag
     * @return a confirmation message
     * @throws CountryException if the flag is malformed
     */
    public static Component banner(ServerPlayer player, String encoded) throws CountryException {
        Country country = require(player, Permission.SETTINGS);
        // A null result means the encoded banner could not be decoded, so the error is raised
        // before anything is changed.
        byte[] banner = Flag.decode(encoded);
        if (banner == null) {
            throw new CountryException("ixvaria.error.bad_flag");
        }
        country.setBanner(banner);
        country.log("ixvaria.log.banner", actor(player));
        IxvariaNetwork.syncCountries(player.server);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.banner");
    }

    /**
     * Adds a map marker at the given position in the player's dimension.
     *
     * @param player the acting player
     * @param name   the marker name
     * @param x      the X position
     * @param z      the Z position
     * @param symbol the marker icon
     * @return a confirmation message
     * @throws CountryException if the name is invalid or the marker limit is reached
     */
    public static Component addMarker(ServerPlayer player, String name, int x, int z, MarkerSymbol symbol)
            throws CountryException {
        Country country = require(player, Permission.MARKERS);
        String trimmed = name.trim();
        // Names must be 1 to 32 characters after trimming, and the trimmed form is stored.
        if (trimmed.isEmpty() || trimmed.length() > Country.MAX_MARKER_NAME) {
            throw new CountryException("ixvaria.error.marker_name", Country.MAX_MARKER_NAME);
        }
        int maxMarkers = settings(player).getInt(ServerSetting.MAX_MARKERS);
        // The setting is used as the limit directly. If it is zero or negative, every new marker
        // is refused.
        if (country.markers().size() >= maxMarkers) {
            throw new CountryException("ixvaria.error.marker_limit", maxMarkers);
        }
        // The marker is tied to the dimension the player is in, not to any dimension passed in.
        country.addMarker(new CountryMarker(trimmed, x, z, dimensionOf(player), symbol));
        country.log("ixvaria.log.marker_added", actor(player), trimmed);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.marker_added", trimmed);
    }

    /**
     * Removes a marker by its position in the list.
     *
     * @param player the acting player
     * @param index  the marker index
     * @return a confirmation message
     * @throws CountryException if the index is invalid
     */
    public static Component removeMarker(ServerPlayer player, int index) throws CountryException {
        Country country = require(player, Permission.MARKERS);
        // The index is zero-based into the current marker list.
        if (index < 0 || index >= country.markers().size()) {
            throw new CountryException("ixvaria.error.invalid");
        }
        // The name is read before removal because it is needed for the log entry.
        String name = country.markers().get(index).name();
        country.removeMarker(index);
        country.log("ixvaria.log.marker_removed", actor(player), name);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.marker_removed");
    }

    /**
     * Removes the country's capital.
     *
     * @param player the acting player
     * @return a confirmation message
     * @throws CountryException if the player cannot set the capital or none is set
     */
    public static Component removeCapital(ServerPlayer player) throws CountryException {
        Country country = require(player, Permission.CAPITAL);
        if (country.capital() == null) {
            throw new CountryException("ixvaria.error.no_capital");
        }
        country.setCapital(null);
        country.log("ixvaria.log.capital_removed", actor(player));
        IxvariaNetwork.syncCountries(player.server);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.capital_removed");
    }

    /**
     * Sets the country capital to given coordinates, which must lie on land
     * the country owns.
     *
     * @param player the acting player
     * @param x      the X position
     * @param z      the Z position
     * @return a confirmation message
     * @throws CountryException if the player cannot set the capital or the position is outside the country
     */
    public static Component setCapital(ServerPlayer player, int x, int z) throws CountryException {
        Country country = require(player, Permission.CAPITAL);
        // The arithmetic shift converts block coordinates to chunk coordinates by flooring. For
        // example, x = 35 gives chunk 2, x = -1 gives -1, and x = -17 gives -2. Only claims in the
        // player's current level are checked.
        UUID owner = ClaimData.get(player.serverLevel()).owner(ChunkPos.asLong(x >> 4, z >> 4));
        if (!country.id().equals(owner)) {
            throw new CountryException("ixvaria.error.capital_outside");
        }
        // The capital is stored as a STAR marker named after the country, in the player's
        // dimension.
        country.setCapital(new CountryMarker(country.name(), x, z,
                dimensionOf(player), MarkerSymbol.STAR));
        country.log("ixvaria.log.capital", actor(player), String.valueOf(x), String.valueOf(z));
        IxvariaNetwork.syncCountries(player.server);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.capital");
    }

    // --------------------------------------------------------------------- bank

    /**
     * Deposits server currency from the player into the country bank.
     *
     * @param player the depositing player
     * @param amount the amount to deposit
     * @return a confirmation message
     * @throws CountryException if the amount is invalid or the player cannot afford it
     */
    public static Component deposit(ServerPlayer player, long amount) throws CountryException {
        Country country = member(player);
        // Deposits must be between 1 and MAX_TRANSACTION inclusive, so 0, negative values and
        // 100001 are all rejected.
        if (amount <= 0 || amount > MAX_TRANSACTION) {
            throw new CountryException("ixvaria.error.bad_amount");
        }
        // The player is charged first. If the payment throws, the bank balance is never raised.
        takeCurrency(player, amount);
        country.changeBalance(player.getUUID(), actor(player), amount);
        changed(player.server, country);
        return Component.translatable("ixvaria.msg.deposited", amount, currencyName(player));
    }

    /**
     * Withdraws server currency from the country bank to the player.
     *
     * @param player the withdrawing player
     * @param amount the amount to withdraw
     * @return a confirmation message
     * @throws CountryException if the amount is invalid or the bank cannot afford it
     */
    public static Component withdraw(ServerPlayer player, long amount) throws CountryException {
        Country country = require(player, Permission.BANK);
        if (amount <= 0 || amount > MAX_TRANSACTION) {
            throw new CountryException("ixvaria.error.bad_amount");
        }
        // The bank cannot go negative through a withdrawal.
        if (country.balance() < amount) {
            throw new CountryException("ixvaria.error.not_enough_money",
                    country.balance(), currencyName(player));
        }
        // The bank is debited before the player is paid, using a negative amount.
        country.changeBalance(player.getUUID(), actor(player), -amount);
        Economies.give(player, amount);
        changed(player.server, country);
        ModerationLog.record(player.server, player.getGameProfile().getName() + " withdrew "
                + amount + " from the bank of " + country.name());
        return Component.translatable("ixvaria.msg.withdrew", amount, currencyName(player));
    }

    /**
     * Opens the country chest. The chest size comes from the server's chest
     * row setting.
     *
     * @param player the player
     * @return {@code null}; the chest window opens by itself
     * @throws CountryException if the player may not use the chest
     */
    public static Component openChest(ServerPlayer player) throws CountryException {
        Country country = require(player, Permission.CHEST);
        int rows = settings(player).getInt(ServerSetting.CHEST_ROWS);
        // The chest is sized from the server setting at the moment it is opened.
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, p) -> new CountryChestMenu(id, inventory, country.chest(), rows),
                Component.translatable("ixvaria.bank.chest_title", country.name())
        ), buf -> buf.writeVarInt(rows));
        // Callers must accept a null message here.
        return null;
    }

    /**
     * Returns the configurable rules of this server.
     *
     * @param player a player on the server
     * @return the rules
     */
    private static ServerSettingsData settings(ServerPlayer player) {
        return ServerSettingsData.get(player.server);
    }

    /**
     * Returns the name of the currency this server runs on.
     *
     * @param player a player on the server
     * @return the currency name
     */
    public static Component currencyName(ServerPlayer player) {
        return Economies.currencyName();
    }

    /**
     * Takes money from a player through the server's currency.
     *
     * @param player the player
     * @param amount the amount to take
     * @throws CountryException if the payment fails
     */
    public static void takeCurrency(ServerPlayer player, long amount) throws CountryException {
        Economies.take(player, amount);
    }

    /**
     * Disbands the player's country.
     *
     * @param player the leader
     * @return a confirmation message
     * @throws CountryException if the player is not the leader
     */
    public static Component dissolve(ServerPlayer player) throws CountryException {
        Country country = led(player);
        disband(player.server, country);
        return Component.translatable("ixvaria.msg.dissolved", country.name());
    }

    /**
     * Disbands a country, freeing every chunk it owned.
     *
     * @param server  the server
     * @param country the country to remove
     */
    public static void disband(MinecraftServer server, Country country) {
        // The member ids are copied before the country is removed, so they can still be notified
        // afterwards.
        List<UUID> members = List.copyOf(country.members().keySet());
        for (ServerLevel level : server.getAllLevels()) {
            // Claims are cleared in every dimension. A level is only resynced when it actually
            // held claims of this country.
            if (ClaimData.get(level).removeCountry(country.id())) {
                IxvariaNetwork.syncLevelClaims(level);
            }
        }
        // Relations are cleared before the country itself is removed from the data.
        RelationService.forget(server, country);
        // The chest contents go back to the leader; the placed treasury block is removed once the
        // country is gone.
        ChestRefund.refund(server, country);
        CountryData.get(server).remove(country.id());
        TreasuryService.disbanded(server, country);
        ModerationLog.record(server, country.name() + " was disbanded");
        DiscordWebhook.post(":wastebasket: The country **" + country.name()
                + "** was disbanded");
        // Country lists are synced before member menus are refreshed, so the menus no longer show
        // the removed country.
        IxvariaNetwork.syncCountries(server);
        for (UUID member : members) {
            ServerPlayer online = server.getPlayerList().getPlayer(member);
            if (online != null) {
                MenuSync.sendTo(online, false);
            }
        }
    }

    // ----------------------------------------------------------------- queries

    /**
     * Describes a country in a single informational line.
     *
     * @param player      the asking player
     * @param countryName the name, or {@code null} for the player's own country
     * @return the description
     * @throws CountryException if the country is unknown
     */
    public static Component info(ServerPlayer player, @Nullable String countryName) throws CountryException {
        // With a null name, member throws its own error for a countryless player, so the not_found
        // error below is only reached with a named, unknown country.
        Country country = countryName == null
                ? member(player)
                : CountryData.get(player.server).byName(countryName);
        if (country == null) {
            throw new CountryException("ixvaria.error.not_found", countryName);
        }
        return Component.translatable("ixvaria.msg.info",
                country.name(), playerName(player.server, country.leader()),
                country.members().size(), chunkCount(player.server, country));
    }

    /**
     * Lists every country on the server.
     *
     * @param player the asking player
     * @return the list
     */
    public static Component list(ServerPlayer player) {
        CountryData data = CountryData.get(player.server);
        if (data.all().isEmpty()) {
            return Component.translatable("ixvaria.msg.list_empty");
        }
        // Names are joined with ", " in the order all() returns them.
        String names = data.all().stream().map(Country::name).collect(Collectors.joining(", "));
        return Component.translatable("ixvaria.msg.list", data.all().size(), names);
    }

    /**
     * Returns the total number of chunks a country owns, across every dimension.
     *
     * @param server  the server
     * @param country the country
     * @return the chunk count
     */
    public static int chunkCount(MinecraftServer server, Country country) {
        int chunks = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Claims are stored per level, so counting all dimensions means summing each level's
            // count.
            chunks += ClaimData.get(level).count(country.id());
        }
        return chunks;
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Returns a player's name whether or not they are online.
     *
     * @param server the server
     * @param player the player
     * @return the name
     */
    public static String playerName(MinecraftServer server, UUID player) {
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        GameProfileCache cache = server.getProfileCache();
        // Returns "?" when there is no profile cache or the id is not in it.
        return cache == null ? "?" : cache.get(player).map(GameProfile::getName).orElse("?");
    }

    /**
     * The acting player's profile name, for log entries.
     *
     * @param player the player
     * @return the name
     */
    public static String actor(ServerPlayer player) {
        return player.getGameProfile().getName();
    }

    /**
     * The id of the dimension a player stands in, for markers and logs.
     *
     * @param player the player
     * @return the dimension id as text
     */
    private static String dimensionOf(ServerPlayer player) {
        return player.level().dimension().location().toString();
    }

    private static void checkDistance(ServerPlayer player, ChunkPos chunk) throws CountryException {
        int maxDistance = settings(player).getInt(ServerSetting.CLAIM_DISTANCE);
        // Distance is measured in chunks as max(|dx|, |dz|). For example, a player in chunk (0, 0)
        // is 5 away from chunk (3, -5).
        if (player.chunkPosition().getChessboardDistance(chunk) > maxDistance) {
            throw new CountryException("ixvaria.error.too_far");
        }
    }

    /**
     * Returns the country a player belongs to.
     *
     * @param player the player
     * @return the country
     * @throws CountryException if the player is countryless
     */
    public static Country member(ServerPlayer player) throws CountryException {
        Country country = CountryData.get(player.server).ofPlayer(player.getUUID());
        if (country == null) {
            throw new CountryException("ixvaria.error.no_country");
        }
        return country;
    }

    /**
     * Returns the player's country if it grants the given permission.
     *
     * @param player     the player
     * @param permission the required permission
     * @return the country
     * @throws CountryException if the player lacks the permission
     */
    public static Country require(ServerPlayer player, Permission permission) throws CountryException {
        Country country = member(player);
        // Membership is checked before the permission, so a countryless player gets no_country
        // rather than no_permission.
        if (!country.can(player.getUUID(), permission)) {
            throw new CountryException("ixvaria.error.no_permission");
        }
        return country;
    }

    /**
     * Returns the player's country if they are its leader.
     *
     * @param player the player
     * @return the country
     * @throws CountryException if the player is not the leader
     */
    public static Country led(ServerPlayer player) throws CountryException {
        Country country = member(player);
        if (!country.isLeader(player.getUUID())) {
            throw new CountryException("ixvaria.error.not_leader");
        }
        return country;
    }

    private static String nameOf(MinecraftServer server, UUID country) {
        Country found = CountryData.get(server).get(country);
        // Returns "?" for an id that is no longer a known country.
        return found == null ? "?" : found.name();
    }

    /** Sends a message to every online member of a country. */
    public static void notifyMembers(MinecraftServer server, Country country, Component message) {
        // Only online members receive the message. It is not queued for offline members.
        for (UUID member : country.members().keySet()) {
            ServerPlayer online = server.getPlayerList().getPlayer(member);
            if (online != null) {
                online.sendSystemMessage(message);
            }
        }
    }

    /**
     * Returns the country with the given name.
     *
     * @param server the server
     * @param name   the name
     * @return the country
     * @throws CountryException if it does not exist
     */
    public static Country byName(MinecraftServer server, String name) throws CountryException {
        // The name is trimmed before lookup and in the error message.
        Country country = CountryData.get(server).byName(name.trim());
        if (country == null) {
            throw new CountryException("ixvaria.error.not_found", name.trim());
        }
        return country;
    }

    /** Marks the country data dirty and syncs open menus and nametags. */
    public static void changed(MinecraftServer server, Country country) {
        // Marking the data dirty is what gets country changes saved. Every mutating action above
        // ends here.
        CountryData.get(server).setDirty();
        MenuSync.sendToCountry(server, country);
        Nametags.sync(server);
    }
}
