/*
 * Changes which member holds which role, and how the roles themselves are defined, in the acting
 * player's country. Each public method first resolves that country through CountryService, either
 * by requiring MANAGE_ROLES or through led. It then checks rank with CountryRole.above, applies
 * the change, usually logs it and calls CountryService.changed. Any refusal is a CountryException
 * carrying a translation key. Promote and demote share memberRole for checking the target and
 * assign for writing the new role.
 */
package com.ixvaria.country;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Management for the modular role system. */
public final class RoleService {
    private RoleService() {
    }

    /** Promotes a member one role up. */
    public static Component promote(ServerPlayer player, UUID target) throws CountryException {
        // memberRole then refuses non-members, the leader and any target the promoter does not
        // outrank.
        Country country = CountryService.require(player, Permission.MANAGE_ROLES);
        CountryRole current = memberRole(player, country, target);
        // Roles are listed from highest to lowest, so the last role above
        // the current one is the next step up. It must still be below the
        // promoter.
        CountryRole next = null;
        // There is no break, so next ends as the last role above current. With roles [A, B, C] and
        // the target on C, A and B both match and next becomes B.
        for (CountryRole role : country.memberRoles()) {
            if (role.above(current)) {
                next = role;
            }
        }
        // A null next means the target already holds the highest member role. The promoter must
        // also outrank next, so nobody can lift a member to their own rank or higher. Both cases
        // report the same error key.
        if (next == null || !country.role(player.getUUID()).above(next)) {
            throw new CountryException("ixvaria.error.rank_too_high");
        }
        return assign(player, country, target, next);
    }

    /** Demotes a member one role down. */
    public static Component demote(ServerPlayer player, UUID target) throws CountryException {
        Country country = CountryService.require(player, Permission.MANAGE_ROLES);
        CountryRole current = memberRole(player, country, target);
        // The filter keeps the roles that current outranks. In the highest-first list the first of
        // them is the step just below. If none match, the target is already on the lowest member
        // role.
        CountryRole next = country.memberRoles().stream()
                .filter(current::above)
                .findFirst()
                .orElseThrow(() -> new CountryException("ixvaria.error.lowest_role"));
        return assign(player, country, target, next);
    }

    /** Transfers leadership to a member. Leader only. */
    public static Component transfer(ServerPlayer player, UUID target) throws CountryException {
        // The target must be another member of the led country, so transferring to oneself or to
        // an outsider fails with not_member.
        Country country = CountryService.led(player);
        if (!country.isMember(target) || target.equals(player.getUUID())) {
            throw new CountryException("ixvaria.error.not_member",
                    CountryService.playerName(player.server, target));
        }
        // The target becomes leader before the old leader is given the first entry of memberRoles.
        // getFirst throws NoSuchElementException if that list is empty.
        country.setRole(target, CountryRole.LEADER);
        country.setRole(player.getUUID(), country.memberRoles().getFirst().id());
        country.log("ixvaria.log.transferred", CountryService.actor(player),
                CountryService.playerName(player.server, target));
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.transferred",
                CountryService.playerName(player.server, target));
    }

    // ---------------------------------------------------------------- roles

    /** Sets one permission of a role below the player. */
    public static Component setPermission(ServerPlayer player, int roleId,
            Permission permission, boolean value) throws CountryException {
        Country country = CountryService.require(player, Permission.MANAGE_ROLES);
        // editable refuses unknown ids, the leader role and any role not below the editor.
        CountryRole role = editable(player, country, roleId);
        // This refusal applies whether value is true or false, because value is never checked.
        if (role.isOutsider() && permission.management()) {
            // Outsiders must never gain management permissions.
            throw new CountryException("ixvaria.error.cannot_edit_role");
        }
        role.set(permission, value);
        country.log("ixvaria.log.permission", CountryService.actor(player),
                permission.key(), role.name(),
                value ? "ixvaria.menu.on" : "ixvaria.menu.off");
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.permission");
    }

    /** Renames a role visible to the country. */
    public static Component rename(ServerPlayer player, int roleId, String name) throws CountryException {
        Country country = CountryService.require(player, Permission.MANAGE_ROLES);
        // hasRole is checked first so role(roleId) is never called for an unknown id. A leader may
        // rename any existing role, including the leader role. Other editors need a role strictly
        // below their own.
        CountryRole role = country.hasRole(roleId) ? country.role(roleId) : null;
        if (role == null
                || !(country.isLeader(player.getUUID()) || country.role(player.getUUID()).above(role))) {
            throw new CountryException("ixvaria.error.cannot_edit_role");
        }
        String trimmed = checkName(name);
        // Logging before setName lets the entry record both the old and the new name.
        country.log("ixvaria.log.role_name", CountryService.actor(player),
                role.name(), trimmed);
        role.setName(trimmed);
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.role_name");
    }

    /** Creates a new custom role. Leader only. */
    public static Component create(ServerPlayer player, String name) throws CountryException {
        Country country = CountryService.led(player);
        // Creation fails once memberRoles holds MAX_MEMBER_ROLES entries.
        if (country.memberRoles().size() >= Country.MAX_MEMBER_ROLES) {
            throw new CountryException("ixvaria.error.role_limit", Country.MAX_MEMBER_ROLES);
        }
        String trimmed = checkName(name);
        CountryRole role = country.createRole(trimmed);
        country.log("ixvaria.log.role_created", CountryService.actor(player), role.name());
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.role_created", role.name());
    }

    /** Deletes a custom role or role 1. Leader only. */
    public static Component delete(ServerPlayer player, int roleId) throws CountryException {
        Country country = CountryService.led(player);
        // Only custom roles and the OFFICER id may be deleted; any other id, or an unknown one, is
        // refused.
        if (!country.hasRole(roleId)
                || !(country.role(roleId).isCustom() || roleId == CountryRole.OFFICER)) {
            throw new CountryException("ixvaria.error.cannot_edit_role");
        }
        // The name is read before deleteRole so the log entry and the message can still show it.
        String name = country.role(roleId).name();
        country.deleteRole(roleId);
        country.log("ixvaria.log.role_deleted", CountryService.actor(player), name);
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.role_deleted", name);
    }

    /** Changes a role's rank ordering. Leader only. */
    public static Component move(ServerPlayer player, int roleId, boolean up) throws CountryException {
        Country country = CountryService.led(player);
        List<CountryRole> roles = country.memberRoles();
        int index = -1;
        // Finds the role's position in memberRoles. index stays -1 for an id that is not a member
        // role.
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).id() == roleId) {
                index = i;
            }
        }
        // Moving up pairs the role with the entry before it, moving down with the entry after it.
        // The bounds check refuses index -1 and moves off either end, so index 0 moving up gives
        // other -1 and fails.
        int other = up ? index - 1 : index + 1;
        if (index < 0 || other < 0 || other >= roles.size()) {
            throw new CountryException("ixvaria.error.cannot_edit_role");
        }
        CountryRole a = roles.get(index);
        CountryRole b = roles.get(other);
        // Only the two rank values are swapped. Unlike the other edits here, no log entry is
        // written.
        int rank = a.rank();
        a.setRank(b.rank());
        b.setRank(rank);
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.role_moved", a.name());
    }

    // ---------------------------------------------------------------- internals

    private static CountryRole memberRole(ServerPlayer player, Country country, UUID target)
            throws CountryException {
        CountryRole role = country.role(target);
        // All three failures, non-member, leader target and a target the actor does not outrank,
        // report not_member.
        if (!country.isMember(target) || role.isLeader()
                || !country.role(player.getUUID()).above(role)) {
            throw new CountryException("ixvaria.error.not_member",
                    CountryService.playerName(player.server, target));
        }
        return role;
    }

    /** A role the player may edit: below themselves, never the leader. */
    private static CountryRole editable(ServerPlayer player, Country country, int roleId)
            throws CountryException {
        if (!country.hasRole(roleId)) {
            throw new CountryException("ixvaria.error.cannot_edit_role");
        }
        CountryRole role = country.role(roleId);
        if (role.isLeader() || !country.role(player.getUUID()).above(role)) {
            throw new CountryException("ixvaria.error.cannot_edit_role");
        }
        return role;
    }

    private static String checkName(String name) throws CountryException {
        // Trimming comes first, so "  Guard  " is stored as "Guard", a name of only spaces fails
        // as empty, and the length limit applies to the trimmed text.
        String trimmed = name.trim();
        if (trimmed.isEmpty() || trimmed.length() > CountryRole.MAX_NAME) {
            throw new CountryException("ixvaria.error.role_name", CountryRole.MAX_NAME);
        }
        return trimmed;
    }

    private static Component assign(ServerPlayer player, Country country,
            UUID target, CountryRole role) {
        // Shared final step of promote and demote: store the role id, log it, then mark the
        // country changed.
        country.setRole(target, role.id());
        country.log("ixvaria.log.role", CountryService.actor(player),
                CountryService.playerName(player.server, target), role.name());
        CountryService.changed(player.server, country);
        return Component.translatable("ixvaria.msg.role_changed",
                CountryService.playerName(player.server, target), role.name());
    }
}
