package com.ixvaria.test;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.admin.ServerSettingsData;
import com.ixvaria.country.Access;
import com.ixvaria.country.BannerService;
import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryFlag;
import com.ixvaria.country.CountryRole;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.CountryText;
import com.ixvaria.country.MemberStats;
import com.ixvaria.country.Permission;
import com.ixvaria.country.Plot;
import com.ixvaria.country.PlotSelection;
import com.ixvaria.country.PlotService;
import com.ixvaria.country.Relation;
import com.ixvaria.country.RelationService;
import com.ixvaria.country.RoleService;
import com.ixvaria.country.TaxService;
import com.ixvaria.economy.Economies;
import com.ixvaria.permission.IxvariaPermissions;
import com.ixvaria.protection.BorderRules;
import com.ixvaria.protection.Rules;
import com.ixvaria.war.WarData;
import com.ixvaria.war.WarService;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * <b>Game tests</b> run the mod's rules on a real server against real chunks and
 * real entities.
 *
 * <p>They cover the interaction between rules and the game: who may build in a claim,
 * whether new members land in the Member role, whether rent is charged, whether a
 * country and its plots survive a save and load.
 */
@GameTestHolder("ixvaria")
@PrefixGameTestTemplate(false)
public final class IxvariaGameTests {

    /**
     * All tests share this template. With PrefixGameTestTemplate(false), its name is not prefixed
     * with the class name.
     */
    private static final String TEMPLATE = "empty";

    /**
     * Only static tests live here, so the class is never instantiated.
     */
    private IxvariaGameTests() {}

    // =================================================================
    // helpers
    // =================================================================

    /** A mock player, moved {@code dx} whole chunks along X. */
    private static ServerPlayer player(GameTestHelper helper, int dx) {
        ServerPlayer p = helper.makeMockServerPlayerInLevel();
        // Raising the structure-relative point to world coordinates and adding 16 blocks per step
        // moves the player exactly dx chunks. For example, dx = 3 adds 48 blocks on X.
        Vec3 point = helper.absoluteVec(new Vec3(1.5, 1, 1.5)).add(dx * 16.0, 0, 0);
        p.moveTo(point.x, point.y, point.z);
        return p;
    }

    private static void check(GameTestHelper helper, boolean condition, String message) {
        // helper.fail throws, so the first failed check ends the test and skips the remaining
        // steps, including cleanup.
        if (!condition) helper.fail(message);
    }

    /** Disbands the named countries if they exist. */
    private static void cleanup(MinecraftServer server, String... names) {
        for (String name : names) {
            Country old = CountryData.get(server).byName(name);
            // Tests start by clearing their countries, so a country left behind by an earlier run
            // in the same world cannot break create.
            if (old != null) CountryService.disband(server, old);
        }
    }

    // =================================================================
    // claims and protection
    // =================================================================

    /** Create, claim, decide who may build, and watch everything vanish on disband. */
    @GameTest(template = TEMPLATE)
    public static void createClaimAndProtect(GameTestHelper helper) throws CountryException {
        MinecraftServer server = helper.getLevel().getServer();
        ServerPlayer leader = player(helper, 0);
        // Both players stand on the same spot, but only the leader owns the country.
        ServerPlayer stranger = player(helper, 0);
        cleanup(server, "TestClaim");

        CountryService.create(leader, "TestClaim");
        Country country = CountryData.get(server).byName("TestClaim");
        check(helper, country != null && country.isLeader(leader.getUUID()),
            "country not created with its leader");

        CountryService.claim(leader, leader.chunkPosition());
        BlockPos spot = leader.blockPosition();
        check(helper, country.id().equals(ClaimData.get(helper.getLevel()).owner(spot)),
            "chunk not claimed");

        check(helper, Access.can(helper.getLevel(), spot, country, leader.getUUID(), Permission.BUILD),
            "leader cannot build");
        check(helper, !Access.can(helper.getLevel(), spot, country, stranger.getUUID(), Permission.BUILD),
            "stranger can build");

        // The stranger is trusted but never joins. Its access must come from the Ally role, not
        // from a member role.
        country.setTrusted(stranger.getUUID(), true);
        // -2 is the Ally role
        boolean allyMayUseDoors = country.role(CountryRole.ALLY).has(Permission.DOORS);
        // The expected result is read from the Ally role itself. The check therefore holds
        // whatever doors default the role has, as long as trusted players get the Ally role.
        check(helper, Access.can(helper.getLevel(), spot, country, stranger.getUUID(), Permission.DOORS) == allyMayUseDoors,
            "trusted player not using the Ally role");

        // Disbanding the country at the end also serves as the check that its claims are released.
        cleanup(server, "TestClaim");
        check(helper, ClaimData.get(helper.getLevel()).owner(spot) == null,
            "claims not removed on disband");
        helper.succeed();
    }

    // =================================================================
    // roles and permissions
    // =================================================================

    /** New members land in the Member role, custom roles are managed by rank, leaders rule. */
    @GameTest(template = TEMPLATE)
    public static void customRoles(GameTestHelper helper) throws CountryException {
        MinecraftServer server = helper.getLevel().getServer();
        ServerPlayer leader = player(helper, 0);
        ServerPlayer joiner = player(helper, 0);
        cleanup(server, "TestRoles");

        CountryService.create(leader, "TestRoles");
        Country country = CountryData.get(server).byName("TestRoles");

        CountryService.invite(leader, joiner);
        CountryService.join(joiner, "TestRoles");
        // 2 is the Member role
        check(helper, country.role(joiner.getUUID()).id() == CountryRole.MEMBER,
            "new member does not get the Member role");

        RoleService.create(leader, "Knight");
        CountryRole knight = country.memberRoles().stream()
            .filter(r -> r.name().equals("Knight")).findFirst().orElse(null);
        check(helper, knight != null, "custom role not created");

        // Knight is expected to rank directly above Member, since one promote from Member lands
        // there.
        RoleService.promote(leader, joiner.getUUID());
        check(helper, country.role(joiner.getUUID()).id() == knight.id(),
            "promote did not go to the next role up");

        RoleService.setPermission(leader, knight.id(), Permission.CLAIM, true);
        check(helper, country.can(joiner.getUUID(), Permission.CLAIM),
            "custom role permission not applied");

        RoleService.delete(leader, knight.id());
        // Deleting a role moves its members back to Member, id 2.
        check(helper, country.role(joiner.getUUID()).id() == CountryRole.MEMBER,
            "members of a deleted role not moved to Member");

        boolean memberCannotTouchLeader = false;
        // The joiner is only a Member again here, so changing the leader's role must throw.
        try { RoleService.promote(joiner, leader.getUUID()); }
        catch (CountryException e) { memberCannotTouchLeader = true; }
        check(helper, memberCannotTouchLeader, "a member could change the leader's role");

        cleanup(server, "TestRoles");
        helper.succeed();
    }

    // =================================================================
    // diplomacy and war
    // =================================================================

    /** Alliances and peace need both sides, allies can't go to war, ending a country ends its wars. */
    @GameTest(template = TEMPLATE)
    public static void diplomacyAndWar(GameTestHelper helper) throws CountryException {
        MinecraftServer server = helper.getLevel().getServer();
        ServerPlayer alice = player(helper, 0);
        ServerPlayer bob = player(helper, 0);
        cleanup(server, "TestWarA", "TestWarB");
        CountryService.create(alice, "TestWarA");
        CountryService.create(bob, "TestWarB");
        Country a = CountryData.get(server).byName("TestWarA");
        Country b = CountryData.get(server).byName("TestWarB");

        RelationService.ally(alice, "TestWarB");
        // A one-sided alliance request leaves the relation neutral.
        check(helper, a.relation(b.id()) == Relation.NEUTRAL, "alliance formed with only one side agreeing");
        RelationService.ally(bob, "TestWarA");
        check(helper, a.relation(b.id()) == Relation.ALLY && b.relation(a.id()) == Relation.ALLY,
            "alliance not formed");

        boolean cannotWarAnAlly = false;
        try { WarService.declare(alice, "TestWarB"); }
        catch (CountryException e) { cannotWarAnAlly = true; }
        check(helper, cannotWarAnAlly, "war declared on an ally");

        // Allies cannot go to war, so the relation has to become enemy before the declaration.
        RelationService.enemy(alice, "TestWarB");
        WarService.declare(alice, "TestWarB");
        check(helper, WarData.get(server).atWar(a.id(), b.id()), "war not started");
        check(helper, Access.atWar(server, alice.getUUID(), bob.getUUID()), "war PvP rule not active");

        WarService.peace(alice, "TestWarB");
        // One side asking for peace leaves the war running; both have to ask.
        check(helper, WarData.get(server).atWar(a.id(), b.id()), "war ended with only one side wanting peace");
        WarService.peace(bob, "TestWarA");
        check(helper, !WarData.get(server).atWar(a.id(), b.id()), "peace did not end the war");

        cleanup(server, "TestWarA", "TestWarB");
        // The Country object is still held, so its id can be used after disband to check that the
        // wars are gone.
        check(helper, WarData.get(server).of(a.id()).isEmpty(), "wars not removed on disband");
        helper.succeed();
    }

    // =================================================================
    // plots, embassies, stats, persistence
    // =================================================================

    /**
     * Plots for rent, embassies, member statistics, old plot data — and all of it has
     * to survive a save.
     */
    @GameTest(template = TEMPLATE)
    public static void plotsAndSaveLoad(GameTestHelper helper) throws CountryException {
        MinecraftServer server = helper.getLevel().getServer();
        ServerPlayer head = player(helper, 0);            // the country's leader
        cleanup(server, "TestPlots");
        CountryService.create(head, "TestPlots");
        Country country = CountryData.get(server).byName("TestPlots");

        CountryService.claim(head, head.chunkPosition());
        BlockPos origin = head.blockPosition();
        // The minimum X/Z corner of the claimed chunk, at the leader's height. Every box below
        // uses offsets from 0 to 15, so it stays inside this one claimed chunk.
        BlockPos corner = new BlockPos(head.chunkPosition().getMinBlockX(), origin.getY(),
            head.chunkPosition().getMinBlockZ());

        // A plot is a BOX: two corners make a 4x3x4 rental room, rented for 3 days.
        PlotSelection.set(head, corner, true);
        // Both corners are inclusive: offsets 0..3, 0..2 and 0..3 give the 4 × 3 × 4 box checked
        // below.
        PlotSelection.set(head, corner.offset(3, 2, 3), false);
        PlotService.create(head, "Shop", "A small shop", 5L, 3, null);
        check(helper, country.plots().size() == 1, "plot not created");
        Plot shop = country.plots().values().iterator().next();
        check(helper, shop.size().equals("4 × 3 × 4") && shop.days() == 3, "plot box or rent length wrong");

        // Plots may not overlap, and a renter has rights inside the box only.
        PlotSelection.set(head, corner.offset(1, 0, 1), true);
        // This box spans offsets 1..5 on X and Z, so it shares blocks 1..3 with the Shop box and
        // has to be rejected.
        PlotSelection.set(head, corner.offset(5, 1, 5), false);
        boolean overlapRejected = false;
        try { PlotService.create(head, "Overlap", "", 5L, 3, null); }
        catch (CountryException e) { overlapRejected = true; }
        check(helper, overlapRejected, "overlapping plot accepted");

        UUID renter = UUID.randomUUID();
        // The renter is set directly on the plot for one minute, with no payment involved.
        shop.rent(renter, "Tenant", System.currentTimeMillis() + 60_000L);
        check(helper, PlotService.hasPlotRights(helper.getLevel(), corner.offset(1, 1, 1), country, renter),
            "renter has no rights inside the box");
        // Offset 8 is past the Shop box's upper corner at 3, so this position lies outside the box
        // but still inside the claimed chunk.
        check(helper, !PlotService.hasPlotRights(helper.getLevel(), corner.offset(8, 1, 8), country, renter),
            "renter has rights outside the box");

        // Rent is paid ahead in periods, but never more than a year ahead.
        PlotSelection.set(head, corner.offset(8, 0, 8), true);
        PlotSelection.set(head, corner.offset(10, 1, 10), false);
        // A price of 0 lets the leader rent without money. The period is 7 days.
        PlotService.create(head, "Flat", "", 0L, 7, null);
        Plot flat = country.plots().values().stream().filter(p -> p.name().equals("Flat"))
            .findFirst().orElseThrow();
        PlotService.rent(head, country.id(), flat.id(), 4);
        // Flat is 4 periods of 7 days, 28 days. Integer division truncates, and a little time has
        // passed since the rent call, so the result is 27 or 28.
        long daysPaid = (flat.paidUntil() - System.currentTimeMillis()) / 86_400_000L;
        check(helper, head.getUUID().equals(flat.renter()) && daysPaid >= 27 && daysPaid <= 28,
            "4 periods not paid ahead");
        boolean beyondAYear = false;
        // Each call pays 12 periods of 7 days, 84 days. With 28 days already paid, four calls
        // reach 364 days and a fifth would reach 448, so a rejection should come by the fifth
        // call. The cap of 10 calls ends the loop even if no call is ever rejected.
        for (int i = 0; i < 10 && !beyondAYear; i++) {
            try { PlotService.rent(head, country.id(), flat.id(), 12); }
            catch (CountryException e) { beyondAYear = true; }
        }
        long daysAhead = (flat.paidUntil() - System.currentTimeMillis()) / 86_400_000L;
        check(helper, beyondAYear && daysAhead <= 365, "rent paid more than a year ahead");

        // Leaving works by plot id, without standing in the plot.
        PlotService.leave(head, country.id(), flat.id());
        check(helper, flat.renter() == null, "remote leave did not free the plot");
        // Flat and, further down, Embassy are removed directly so that only Shop remains. The
        // save/load check expects exactly one plot.
        country.plots().remove(flat.id());

        // An embassy gives an allied country rights in a plot, for as long as the alliance lasts.
        cleanup(server, "TestEmbassy");
        // The guest stands 3 chunks (48 blocks) along X from the leader.
        ServerPlayer guest = player(helper, 3);
        CountryService.create(guest, "TestEmbassy");
        Country allyCountry = CountryData.get(server).byName("TestEmbassy");
        // Both relations are set directly. This skips the two-sided agreement that RelationService
        // requires.
        country.setRelation(allyCountry.id(), Relation.ALLY);
        allyCountry.setRelation(country.id(), Relation.ALLY);

        PlotSelection.set(head, corner.offset(12, 0, 12), true);
        PlotSelection.set(head, corner.offset(13, 1, 13), false);
        PlotService.create(head, "Embassy", "", 0L, 7, allyCountry.id());
        Plot embassy = country.plots().values().stream().filter(p -> p.name().equals("Embassy"))
            .findFirst().orElseThrow();
        check(helper, PlotService.hasPlotRights(helper.getLevel(), corner.offset(12, 1, 12),
            country, guest.getUUID()), "ally has no rights in its embassy");
        boolean cannotRentAnEmbassy = false;
        // An embassy cannot be rented, even with a price of 0.
        try { PlotService.rent(head, country.id(), embassy.id(), 1); }
        catch (CountryException e) { cannotRentAnEmbassy = true; }
        check(helper, cannotRentAnEmbassy, "embassy could be rented");

        // Only this country's side is reset. That alone has to clear the embassy and the guest's
        // rights.
        country.setRelation(allyCountry.id(), Relation.NEUTRAL);
        check(helper, embassy.embassy() == null, "embassy kept after the alliance ended");
        check(helper, !PlotService.hasPlotRights(helper.getLevel(), corner.offset(12, 1, 12),
            country, guest.getUUID()), "former ally kept rights");

        country.plots().remove(embassy.id());
        cleanup(server, "TestEmbassy");

        // Per-member statistics: playtime, a week window, first join.
        MemberStats stats = country.stats(head.getUUID());
        long t0 = System.currentTimeMillis();
        // 120,000 ms is two minutes. The last slot of the week window for t0 must then show at
        // least 2.
        stats.addPlaytime(120_000L, t0);
        check(helper, stats.playtime() >= 120_000L && stats.week(t0)[6] >= 2
            && stats.joined() > 0L, "member stats not recorded");
        // Eight days later the old activity is gone from the week window.
        check(helper, stats.week(t0 + 8 * 86_400_000L)[6] == 0,
            "old activity not cleared");

        // Survive a full NBT round trip.
        CompoundTag saved = country.save(server.registryAccess());
        Country back = Country.load(saved, server.registryAccess());
        check(helper, back.stats(head.getUUID()).playtime() == stats.playtime(),
            "member stats lost on save/load");

        // Old data stored a plot as ONE chunk; it must come back as a one-chunk box.
        CompoundTag legacy = new CompoundTag();
        legacy.putString("dimension", shop.dimension());
        legacy.putLong("chunk", head.chunkPosition().toLong());
        legacy.putLong("price", 9L);
        Plot oldPlot = Plot.load(legacy, 42, 7);
        // Offset 15,0,15 is the last block of the chunk, so a converted one-chunk plot must cover
        // the whole chunk column.
        check(helper, oldPlot.contains(shop.dimension(), corner.offset(15, 0, 15)) && oldPlot.price() == 9L,
            "old plot not converted");

        RoleService.create(head, "Builder");
        country.setText(CountryText.DESCRIPTION, "hello");
        country.setLevel(2);
        saved = country.save(server.registryAccess());
        Country loaded = Country.load(saved, server.registryAccess());
        check(helper, loaded.name().equals(country.name()), "name lost on save/load");
        check(helper, loaded.roles().size() == country.roles().size(), "roles lost on save/load");
        // Only Shop is left, since Flat and Embassy were removed earlier.
        check(helper, loaded.plots().size() == 1, "plots lost on save/load");
        check(helper, loaded.level() == 2, "level lost on save/load");
        check(helper, loaded.isLeader(head.getUUID()), "leader lost on save/load");

        cleanup(server, "TestPlots");
        helper.succeed();
    }

    // =================================================================
    // economy and permissions
    // =================================================================

    /** The item economy actually moves items, and permission defaults mean what we say. */
    @GameTest(template = TEMPLATE)
    public static void economyAndPermissions(GameTestHelper helper) throws CountryException {
        MinecraftServer server = helper.getLevel().getServer();
        ServerPlayer player = player(helper, 0);

        // This expects a server with neither Vault nor economy commands, so the automatic choice
        // falls back to items.
        check(helper, Economies.usesItems(), "auto economy did not fall back to items without Vault or commands");

        Item currency = ServerSettingsData.get(server).currency();
        player.getInventory().add(new ItemStack(currency, 5));
        Economies.take(player, 3);
        // 5 items minus 3 leaves 2.
        check(helper, player.getInventory().countItem(currency) == 2,
            "items economy did not take the right amount");
        boolean overCharged = false;
        try { Economies.take(player, 10); } catch (CountryException e) { overCharged = true; }
        // A failed charge must take nothing, so the stack stays at 2.
        check(helper, overCharged && player.getInventory().countItem(currency) == 2,
            "items economy took money the player didn't have");
        Economies.give(player, 4);
        // 2 plus 4 gives 6.
        check(helper, player.getInventory().countItem(currency) == 6,
            "items economy did not give the money back");

        // Settings refuse an unknown economy.
        boolean badEconomy = false;
        try { ServerSettingsData.get(server).set(ServerSetting.ECONOMY, "nope"); }
        catch (CountryException e) { badEconomy = true; }
        check(helper, badEconomy, "unknown economy accepted");

        // Default permissions: players create countries, players do not bypass claims.
        check(helper, IxvariaPermissions.has(player, IxvariaPermissions.CREATE),
            "players can't create countries by default");
        check(helper, !IxvariaPermissions.has(player, IxvariaPermissions.BYPASS_PROTECTION),
            "players bypass protection by default");
        // By default the admin node matches op permission level 2.
        check(helper, IxvariaPermissions.has(player, IxvariaPermissions.ADMIN) == player.hasPermissions(IxvariaPermissions.OP_LEVEL),
            "admin node not tied to op by default");
        helper.succeed();
    }

    // =================================================================
    // borders, fire, taxes, and the country banner
    // =================================================================

    /**
     * Protection has to stop at the chunk border: a flow from outside a claim into it
     * crosses the border, and fire stays blocked unless the country opts in. Also role
     * taxes, upgrades of old role data, rule classification and the country banner.
     */
    @GameTest(template = TEMPLATE)
    public static void bordersTaxesAndBanner(GameTestHelper helper) throws CountryException {
        MinecraftServer server = helper.getLevel().getServer();
        ServerPlayer leader = player(helper, 0);           // owns chunk 0
        cleanup(server, "TestBorder");
        CountryService.create(leader, "TestBorder");
        Country country = CountryData.get(server).byName("TestBorder");
        CountryService.claim(leader, leader.chunkPosition());

        BlockPos fortress = leader.blockPosition();        // inside the claim
        // 64 blocks along X is exactly four chunks of 16.
        BlockPos outlands = fortress.offset(64, 0, 0);     // four chunks away, unclaimed

        // A flow from outside into the claim crosses the border...
        check(helper, BorderRules.crossesInto(helper.getLevel(), outlands, fortress),
            "fluids/hoppers can reach into a claim from outside");
        // ...but a flow out of the claim does not.
        check(helper, !BorderRules.crossesInto(helper.getLevel(), fortress, outlands),
            "a claim's own fluids can't leave it");

        // Fire: blocked by default, opt-in per country.
        check(helper, BorderRules.fireBlocked(helper.getLevel(), fortress),
            "fire spreads in a claim with the option off");
        country.setFlag(CountryFlag.FIRE_SPREAD, true);
        check(helper, !BorderRules.fireBlocked(helper.getLevel(), fortress),
            "fire spread option ignored");

        // A role tax overrides the default tax; -1 resets it to the default.
        TaxService.setTax(leader, 5, "");
        // The role id is given as text. An empty string sets the default tax instead.
        TaxService.setTax(leader, 2, String.valueOf(CountryRole.OFFICER));
        // Role 1 uses its own tax of 2. Role 2 has none and falls back to the default of 5.
        check(helper, country.taxFor(CountryRole.OFFICER) == 2 && country.taxFor(CountryRole.MEMBER) == 5, "role tax not applied");
        TaxService.setTax(leader, -1, String.valueOf(CountryRole.OFFICER));
        check(helper, country.taxFor(CountryRole.OFFICER) == 5, "role tax reset did not go back to the default");

        // A save without a role version gets its Officers (role 1) upgraded.
        country.role(CountryRole.OFFICER).set(Permission.BANK, false);
        CompoundTag legacy = country.save(server.registryAccess());
        legacy.remove("role_version");
        // BANK is switched off for the Officers before saving. A save without a role version must
        // come back with BANK turned on.
        check(helper, Country.load(legacy, server.registryAccess()).role(CountryRole.OFFICER).has(Permission.BANK),
            "old Officers not upgraded");

        // A save from role version 2 maps the old rules of the Member role (2) onto the new ones.
        CountryRole member = country.role(CountryRole.MEMBER);
        // The Member role is left with BUILD only. The version 2 mapping must grant HARVEST and
        // HOME from it, but not VILLAGERS.
        for (Permission p : Permission.values()) member.set(p, false);
        member.set(Permission.BUILD, true);
        CompoundTag pre = country.save(server.registryAccess());
        pre.putInt("role_version", 2);
        CountryRole migrated = Country.load(pre, server.registryAccess()).role(CountryRole.MEMBER);
        check(helper, migrated.has(Permission.HARVEST) && migrated.has(Permission.HOME)
            && !migrated.has(Permission.VILLAGERS),
            "rule update did not map old rules to the new ones");

        // Blocks and items map to the right permissions.
        check(helper, Rules.breaking(net.minecraft.world.level.block.Blocks.WHEAT.defaultBlockState())
            == Permission.HARVEST, "breaking crops is not harvesting");
        check(helper, Rules.itemUse(new ItemStack(net.minecraft.world.item.Items.WATER_BUCKET))
            == Permission.BUCKETS, "buckets not classified");

        // A white banner in hand is turned into the country banner.
        leader.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
            new ItemStack(net.minecraft.world.item.Items.WHITE_BANNER));
        BannerService.make(leader);
        check(helper, leader.getInventory().items.stream().anyMatch(
                s -> s.has(net.minecraft.core.component.DataComponents.BANNER_PATTERNS)),
            "no country banner given");

        cleanup(server, "TestBorder");
        helper.succeed();
    }

    // =================================================================
    // the flag on a wall
    // =================================================================

    /** A flag hangs on a wall and drops when the wall is gone. */
    @GameTest(template = TEMPLATE)
    public static void flagOnWall(GameTestHelper helper) {
        BlockPos wall = new BlockPos(1, 1, 2);
        // The flag sits at z=1 and the wall at z=2, which is the flag's south side.
        BlockPos flag = new BlockPos(1, 1, 1);     // one block north of the wall
        helper.setBlock(wall, net.minecraft.world.level.block.Blocks.STONE);
        net.minecraft.world.level.block.state.BlockState hangingFlag =
            com.ixvaria.block.IxvariaBlocks.FLAG.get().defaultBlockState()
                .setValue(com.ixvaria.block.FlagBlock.FACING, net.minecraft.core.Direction.NORTH)
                .setValue(com.ixvaria.block.FlagBlock.WALL, true);
        // The wall is to the flag's south; the flag faces north, away from it.
        check(helper, hangingFlag.canSurvive(helper.getLevel(), helper.absolutePos(flag)),
            "flag can't hang on a stone wall");
        helper.setBlock(flag, hangingFlag);
        // Break the WALL: a flag with nothing to hang on pops off.
        helper.setBlock(wall, net.minecraft.world.level.block.Blocks.AIR);
        // This is checked right after the wall is removed. The flag has to pop off from the
        // neighbor update, not on a later tick.
        helper.assertBlockNotPresent(com.ixvaria.block.IxvariaBlocks.FLAG.get(), flag);
        helper.succeed();
    }

    // =================================================================
    // helpers and settings
    // =================================================================

    /** Flag encoding, level pricing, and server-setting validation. */
    @GameTest(template = TEMPLATE)
    public static void rulesAndHelpers(GameTestHelper helper) {
        // Every byte is filled with 3 and one is changed to 7. The round trip has to return the
        // same array.
        byte[] flag = com.ixvaria.country.Flag.filled(3);
        flag[5] = 7;
        check(helper, java.util.Arrays.equals(
            com.ixvaria.country.Flag.decode(com.ixvaria.country.Flag.encode(flag)), flag),
            "flag encode/decode mismatch");
        // Text that is not a flag must come back as null, not as an exception.
        check(helper, com.ixvaria.country.Flag.decode("bad") == null, "invalid flag accepted");
        // The flag editor's display order must list every palette color exactly once.
        check(helper,
            com.ixvaria.country.Flag.DISPLAY_ORDER.length == com.ixvaria.country.Flag.PALETTE.length
                && java.util.Arrays.stream(com.ixvaria.country.Flag.DISPLAY_ORDER).distinct()
                    .filter(i -> i >= 0 && i < com.ixvaria.country.Flag.PALETTE.length).count()
                    == com.ixvaria.country.Flag.PALETTE.length,
            "flag editor does not show every palette color exactly once");

        // A flag from the old 26-wide canvas has to be upgraded to the new width.
        byte[] legacy = new byte[26 * 13];
        legacy[25] = 4;
        // The old canvas is 26 × 13 = 338 bytes. Index 25, the last pixel of the first row, is
        // expected at index 26 after the upgrade.
        byte[] widened = com.ixvaria.country.Flag.upgrade(legacy);
        check(helper, com.ixvaria.country.Flag.valid(widened) && widened[26] == 4,
            "old 26-wide flag not upgraded to the new width");

        // Starting from a base of 100, each level doubles the cost: 100, 200, then 400 at level 2.
        check(helper, com.ixvaria.country.LevelRules.cost(2, 100) == 400, "level cost does not double");
        check(helper, !com.ixvaria.country.LevelRules.canLevelUp(com.ixvaria.country.LevelRules.MAX_LEVEL, 99, 999,
            1_000_000L, 1), "level up allowed past the max");

        // Server settings refuse out-of-range values.
        boolean rejected = false;
        try {
            ServerSettingsData.get(helper.getLevel().getServer())
                .set(ServerSetting.CHEST_ROWS, "99");
        } catch (CountryException e) {
            rejected = true;
        }
        check(helper, rejected, "out-of-range server setting accepted");
        helper.succeed();
    }
}
