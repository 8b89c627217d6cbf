/*
 * Runs one menu action sent by a client and reports the outcome back to that player. handle calls
 * run, which checks the menu-use permission and then switches on the action kind, calling a
 * country, role, plot, war, admin or warp service. Arguments come from the payload's text,
 * optional target UUID and a long value that often packs several numbers into bit fields. A
 * message returned by run is sent as normal feedback, and a CountryException is sent as error
 * feedback. After either outcome the player's full menu state is sent again. The private helpers
 * turn malformed arguments into CountryException.
 */
package com.ixvaria.network;

import com.ixvaria.admin.AdminService;
import com.ixvaria.admin.AdminTools;
import com.ixvaria.admin.ServerSetting;
import com.ixvaria.country.BannerService;
import com.ixvaria.country.ClaimArea;
import com.ixvaria.country.CountryBoard;
import com.ixvaria.country.CountryChat;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.CountryTag;
import com.ixvaria.country.CountryText;
import com.ixvaria.country.MarkerSymbol;
import com.ixvaria.country.Memberships;
import com.ixvaria.country.Permission;
import com.ixvaria.country.PlotSelection;
import com.ixvaria.country.PlotService;
import com.ixvaria.country.RelationService;
import com.ixvaria.country.RentalsService;
import com.ixvaria.country.ResearchService;
import com.ixvaria.country.RoleService;
import com.ixvaria.country.SidebarService;
import com.ixvaria.country.TaxService;
import com.ixvaria.country.TeleportService;
import com.ixvaria.country.WarpService;
import com.ixvaria.permission.IxvariaPermissions;
import com.ixvaria.war.CaptureService;
import com.ixvaria.war.WarService;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/** Runs one menu action on the server and sends the result back to the player. */
public final class MenuActionHandler {

    /** Added to the role id in SET_PERMISSION values so negative role ids stay encodable. */
    public static final int ROLE_OFFSET = 128;

    private MenuActionHandler() {}

    /**
     * A null result from run sends no feedback. Only CountryException is caught, so any other
     * exception leaves this method before the menu is sent again.
     */
    public static void handle(ServerPlayer player, MenuActionPayload payload) {
        try {
            Component message = run(player, payload);
            if (message != null) MenuSync.feedback(player, message, false);
        } catch (CountryException error) {
            MenuSync.feedback(player, error.message(), true);
        }
        // Runs after success and after a caught CountryException, so the client's menu shows the
        // state that the action left, even when the action was refused.
        MenuSync.sendTo(player, false);
    }

    /**
     * Returns the feedback to show, or null for actions whose effect reaches the client only
     * through a sync or refresh.
     */
    private static Component run(ServerPlayer player, MenuActionPayload p) throws CountryException {
        // Checked before the switch, so it applies to every action kind and runs before any
        // argument is decoded.
        IxvariaPermissions.require(player, IxvariaPermissions.USE);
        long value = p.value();
        return switch (p.action()) {
            // Returns no message. handle still sends the menu afterwards, so this action refreshes
            // both the admin data and the menu.
            case REFRESH -> {
                AdminService.sync(player);
                yield null;
            }
            case CREATE -> CountryService.create(player, p.text());
            case INVITE -> CountryService.inviteByName(player, p.text());
            case ACCEPT_INVITE -> CountryService.join(player, p.text());
            case DECLINE_INVITE -> CountryService.decline(player, p.text());
            case LEAVE -> CountryService.leave(player);
            case DISBAND -> CountryService.dissolve(player);
            // target(p) rejects a payload with no UUID before the service is called. KICK,
            // PROMOTE, DEMOTE and TRANSFER all depend on this.
            case KICK -> CountryService.kick(player, target(p));
            case PROMOTE -> RoleService.promote(player, target(p));
            case DEMOTE -> RoleService.demote(player, target(p));
            case TRANSFER -> RoleService.transfer(player, target(p));
            // The value packs three fields. Bit 0 is on or off, bits 1 to 7 are the permission
            // index (0 to 127), and the bits above hold role id + ROLE_OFFSET. Example: role -1,
            // permission 5, on gives (127 << 8) | (5 << 1) | 1 = 32523. Decoding gives 32523 >> 8
            // = 127, minus 128 = -1, then (32523 >> 1) & 0x7F = 5, and bit 0 = 1.
            case SET_PERMISSION -> RoleService.setPermission(player,
                    (int) (value >> 8) - ROLE_OFFSET,
                    enumAt(Permission.values(), (value >> 1) & 0x7F),
                    (value & 1) == 1);
            // Bit 0 is the on/off state and the remaining bits are the flag index. Example: value
            // 7 sets flag 3 on.
            case SET_FLAG -> CountryService.setFlag(player,
                    enumAt(CountryFlag.values(), value >> 1), (value & 1) == 1);
            case SET_COLOR -> CountryService.color(player, (int) value);
            // Here the whole value is the text field index, not a packed value.
            case SET_TEXT -> CountryService.setText(player,
                    enumAt(CountryText.values(), value), p.text());
            // Packed the same way as SET_FLAG: index in value >> 1, state in bit 0.
            case SET_TAG -> CountryService.setTag(player,
                    enumAt(CountryTag.values(), value >> 1), (value & 1) == 1);
            case SET_ROLE_NAME -> RoleService.rename(player, (int) value, p.text());
            case CREATE_ROLE -> RoleService.create(player, p.text());
            case DELETE_ROLE -> RoleService.delete(player, (int) value);
            // Only the exact text "up" moves the role up. Any other text, including an empty one,
            // passes false.
            case MOVE_ROLE -> RoleService.move(player, (int) value, "up".equals(p.text()));
            case SET_BANNER -> CountryService.banner(player, p.text());
            case ADD_MARKER -> addMarker(player, p.text(), value);
            case REMOVE_MARKER -> CountryService.removeMarker(player, (int) value);
            // The high 32 bits give the first coordinate and the low 32 bits the second. The
            // arithmetic shift and the int cast keep the sign of both. Example: (-3L << 32) | 5
            // gives -3 and 5.
            case SET_CAPITAL -> CountryService.setCapital(player,
                    (int) (value >> 32), (int) value);
            case REMOVE_CAPITAL -> CountryService.removeCapital(player);
            case TELEPORT_CAPITAL -> TeleportService.request(player);
            case DEPOSIT -> CountryService.deposit(player, value);
            case WITHDRAW -> CountryService.withdraw(player, value);
            case OPEN_CHEST -> CountryService.openChest(player);
            case MAKE_BANNER -> BannerService.make(player);
            // ChunkPos's long constructor takes x from the low 32 bits and z from the high 32 bits
            // of the value.
            case CLAIM -> CountryService.claim(player, new ChunkPos(value));
            case UNCLAIM -> CountryService.unclaim(player, new ChunkPos(value));
            // The value picks the setting by its ServerSetting index, and the text carries the new
            // value.
            case ADMIN_SET -> AdminService.set(player, enumAt(ServerSetting.values(), value), p.text());
            case ADMIN_SAVE -> AdminService.setMany(player, p.text());
            case ALLY -> RelationService.ally(player, p.text());
            case ENEMY -> RelationService.enemy(player, p.text());
            case NEUTRAL -> RelationService.neutral(player, p.text());
            case DECLARE_WAR -> WarService.declare(player, p.text());
            case PEACE -> WarService.peace(player, p.text());
            case SURRENDER -> WarService.surrender(player, p.text());
            case CAPTURE -> CaptureService.start(player);
            case TRUST -> RelationService.trust(player, p.text(), true);
            case UNTRUST -> RelationService.trust(player, p.text(), false);
            case SET_TAX -> TaxService.setTax(player, value, p.text());
            case PLOT_OFFER -> {
                // text = "name\ndescription\ncountry". Two lines can be empty, so split with headroom.
                String[] f = (p.text() + "\n\n").split("\n", 3);
                // The value is split into bits 16 and up, passed as a long, and the low 16 bits (0
                // to 65535), passed as an int. Example: (500 << 16) | 7 gives 500 and 7. PLOT_EDIT
                // uses the same packing.
                yield PlotService.create(player, f[0], f[1].strip(), value >> 16, (int) (value & 0xFFFF),
                        parseCountry(f[2]));
            }
            case PLOT_EDIT -> {
                // text = "id\nname\ndescription\ncountry". Padding keeps missing trailing fields empty.
                String[] f = (p.text() + "\n\n\n").split("\n", 4);
                // A non-numeric id in f[0] fails with the no_plot key, not the invalid key.
                yield PlotService.edit(player, parseId(f[0]), f[1], f[2].strip(), value >> 16,
                        (int) (value & 0xFFFF), parseCountry(f[3]));
            }
            case PLOT_WAND -> PlotService.giveWand(player);
            case CHAT_TOGGLE -> CountryChat.toggle(player);
            case SIDEBAR_TOGGLE -> SidebarService.toggle(player);
            // Bits 40 and up choose the tool. The index is clamped into range rather than
            // rejected, so a negative value picks the first tool and an index that is too high
            // picks the last. The low 40 bits (0xFF_FFFF_FFFF) are the tool's numeric argument.
            // Example: (2L << 40) | 1000 gives tool 2 with argument 1000.
            case ADMIN_TOOL -> AdminTools.run(player, AdminTools.Tool.values()
                    [(int) Math.min(AdminTools.Tool.values().length - 1, Math.max(0, value >> 40))],
                    p.text(), value & 0xFF_FFFF_FFFFL);
            // Only clears the selection and returns no message. The menu is still sent again by
            // handle.
            case PLOT_CLEAR -> {
                PlotSelection.clear(player);
                yield null;
            }
            case PLOT_WITHDRAW -> PlotService.delete(player, (int) value);
            case PLOT_RENT -> PlotService.rent(player);
            case PLOT_LEAVE -> PlotService.leave(player);
            case RENTALS_REFRESH -> {
                RentalsService.sendTo(player);
                yield null;
            }
            // The target names the country. Bits 8 and up go as the first int and the low 8 bits
            // (0 to 255) as the second. Example: (12 << 8) | 3 gives 12 and 3.
            case RENTAL_RENT -> PlotService.rent(player, target(p), (int) (value >> 8), (int) (value & 0xFF));
            // Only value >> 8 is used, and the low 8 bits are ignored here.
            case RENTAL_LEAVE -> PlotService.leave(player, target(p), (int) (value >> 8));
            case LEVEL_UP -> ResearchService.levelUp(player);
            case SWITCH_COUNTRY -> Memberships.select(player, target(p));
            // text = "minX,minZ,maxX,maxZ" in chunk coordinates.
            case CLAIM_AREA -> ClaimArea.apply(player, p.text(), true);
            case UNCLAIM_AREA -> ClaimArea.apply(player, p.text(), false);
            case POST_ANNOUNCEMENT -> CountryBoard.post(player, p.text());
            // The value is the announcement's list position.
            case REMOVE_ANNOUNCEMENT -> CountryBoard.remove(player, (int) value);
            case WARPS_REFRESH -> {
                WarpService.sendTo(player);
                yield null;
            }
            // Value 1 makes the warp public, anything else private.
            case WARP_CREATE -> WarpService.create(player, p.text(), value == 1);
            case WARP_TELEPORT -> WarpService.teleport(player, target(p), p.text());
            // As with WARP_CREATE, only a value of exactly 1 counts as public.
            case WARP_PUBLIC -> WarpService.setOpen(player, p.text(), value == 1);
            case WARP_DELETE -> WarpService.delete(player, p.text());
        };
    }

    /** Wire format: "<symbol>:<label>"; the value carries two coordinates in its high and low 32 bits. */
    private static Component addMarker(ServerPlayer player, String text, long value) throws CountryException {
        // The first colon splits the text, so the label may itself contain colons. Example:
        // "2:Mine: north" gives symbol 2 and label "Mine: north".
        int colon = text.indexOf(':');
        // A colon index below 1 means there is no colon (-1) or an empty symbol part (0). Both are
        // rejected.
        if (colon < 1) throw new CountryException("ixvaria.error.invalid");
        int symbol;
        // parseInt accepts a sign, so "-1" parses here, and enumAt then rejects it as out of
        // range.
        try { symbol = Integer.parseInt(text.substring(0, colon)); }
        catch (NumberFormatException e) { throw new CountryException("ixvaria.error.invalid"); }
        // The coordinates use the same high/low 32-bit packing as SET_CAPITAL. The label may be
        // empty, as in "2:".
        return CountryService.addMarker(player, text.substring(colon + 1),
                (int) (value >> 32), (int) value, enumAt(MarkerSymbol.values(), symbol));
    }

    private static UUID target(MenuActionPayload payload) throws CountryException {
        return payload.target().orElseThrow(() -> new CountryException("ixvaria.error.invalid"));
    }

    /** Blank text means no country. */
    @Nullable
    private static UUID parseCountry(String text) throws CountryException {
        // Also treats the newline padding from the plot split as blank, so a missing country line
        // gives null and not an error.
        if (text.isBlank()) return null;
        // trim removes the leftover newlines from the padded split before the UUID is parsed.
        try { return UUID.fromString(text.trim()); }
        catch (IllegalArgumentException e) { throw new CountryException("ixvaria.error.invalid"); }
    }

    private static int parseId(String text) throws CountryException {
        try { return Integer.parseInt(text.trim()); }
        catch (NumberFormatException e) { throw new CountryException("ixvaria.error.no_plot"); }
    }

    /**
     * The bounds check uses the long index before the int cast. Otherwise a value such as 2^32 + 1
     * would cast to 1 and select a valid constant.
     */
    private static <T> T enumAt(T[] values, long index) throws CountryException {
        if (index < 0 || index >= values.length) {
            throw new CountryException("ixvaria.error.invalid");
        }
        return values[(int) index];
    }
}
