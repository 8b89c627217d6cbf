/*
 * Builds the /country command tree and the /cc shortcut on a Brigadier dispatcher, sending each
 * subcommand to a static service method that receives the executing player. Every subcommand
 * executor goes through run, which resolves the player, sends back the Component the service
 * returns, and turns a CountryException into a failure message. Only the bare /country call skips
 * run: it opens the menu through MenuSync instead. Country-name arguments share the COUNTRIES
 * suggestion provider, and named builds the repeated "literal <name>" shape for diplomacy and war
 * actions.
 */
package com.ixvaria.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.ixvaria.country.BannerService;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.PlotService;
import com.ixvaria.country.RelationService;
import com.ixvaria.country.ResearchService;
import com.ixvaria.country.SidebarService;
import com.ixvaria.country.TaxService;
import com.ixvaria.country.TeleportService;
import com.ixvaria.network.MenuSync;
import com.ixvaria.permission.IxvariaPermissions;
import com.ixvaria.war.CaptureService;
import com.ixvaria.war.WarService;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The /country command tree.
 */
public final class CountryCommand {

    /**
     * Reads CountryData each time suggestions are requested, so countries created after
     * registration show up without registering again; SharedSuggestionProvider.suggest filters the
     * names against what the player has typed so far.
     */
    private static final SuggestionProvider<CommandSourceStack> COUNTRIES = (ctx, b) -> {
        CountryData data = CountryData.get(ctx.getSource().getServer());
        return SharedSuggestionProvider.suggest(data.all().stream().map(Country::name), b);
    };

    /**
     * Holds only static registration code, so it is never instantiated.
     */
    private CountryCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check on this root gates every child below it, because Brigadier does not
        // descend into a node whose requirement fails; word() arguments stop at the first space,
        // so names passed here are single tokens.
        dispatcher.register(Commands.literal("country")
                .requires(s -> IxvariaPermissions.source(s, IxvariaPermissions.USE))
                .executes(ctx -> {
                    // getPlayerOrException throws a CommandSyntaxException for non-player sources
                    // such as the console, so the menu is only ever sent to a player; returning 1
                    // reports success.
                    MenuSync.sendTo(ctx.getSource().getPlayerOrException(), true);
                    return 1;
                })
                .then(Commands.literal("create").then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> run(ctx, p -> CountryService.create(p, StringArgumentType.getString(ctx, "name"))))))
                .then(Commands.literal("claim").executes(ctx -> run(ctx, p -> CountryService.claim(p, p.chunkPosition()))))
                .then(Commands.literal("unclaim").executes(ctx -> run(ctx, p -> CountryService.unclaim(p, p.chunkPosition()))))
                .then(Commands.literal("invite").then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> run(ctx, p -> CountryService.invite(p, EntityArgument.getPlayer(ctx, "player"))))))
                .then(named("join", CountryService::join))
                .then(Commands.literal("leave").executes(ctx -> run(ctx, CountryService::leave)))
                .then(Commands.literal("kick").then(Commands.argument("player", GameProfileArgument.gameProfile())
                        .executes(ctx -> run(ctx, p -> {
                            // A profile argument can match several profiles, as with a selector;
                            // only the first is used, and the kick is keyed by its UUID rather
                            // than by an online player entity.
                            var profile = GameProfileArgument.getGameProfiles(ctx, "player").iterator().next();
                            return CountryService.kick(p, profile.getId());
                        }))))
                .then(Commands.literal("color").then(Commands.argument("hex", StringArgumentType.word())
                        .executes(ctx -> run(ctx, p -> CountryService.colorHex(p, StringArgumentType.getString(ctx, "hex"))))))
                .then(Commands.literal("disband").executes(ctx -> run(ctx, CountryService::dissolve)))
                .then(Commands.literal("info")
                        .executes(ctx -> run(ctx, p -> CountryService.info(p, null)))
                        .then(Commands.argument("name", StringArgumentType.word()).suggests(COUNTRIES)
                                .executes(ctx -> run(ctx, p -> CountryService.info(p, StringArgumentType.getString(ctx, "name"))))))
                .then(Commands.literal("list").executes(ctx -> run(ctx, CountryService::list)))
                .then(Commands.literal("home").executes(ctx -> run(ctx, TeleportService::request)))
                .then(Commands.literal("banner").executes(ctx -> run(ctx, BannerService::make)))
                .then(Commands.literal("sidebar").executes(ctx -> run(ctx, SidebarService::toggle)))
                .then(Commands.literal("chat").executes(ctx -> run(ctx, com.ixvaria.country.CountryChat::toggle)))
                .then(named("ally", RelationService::ally))
                .then(named("enemy", RelationService::enemy))
                .then(named("neutral", RelationService::neutral))
                .then(named("war", WarService::declare))
                .then(named("peace", WarService::peace))
                .then(named("surrender", WarService::surrender))
                .then(Commands.literal("capture").executes(ctx -> run(ctx, CaptureService::start)))
                .then(Commands.literal("trust").then(Commands.argument("player", StringArgumentType.word())
                        .executes(ctx -> run(ctx, p -> RelationService.trust(p, StringArgumentType.getString(ctx, "player"), true)))))
                .then(Commands.literal("untrust").then(Commands.argument("player", StringArgumentType.word())
                        .executes(ctx -> run(ctx, p -> RelationService.trust(p, StringArgumentType.getString(ctx, "player"), false)))))
                .then(Commands.literal("tax")
                        .then(Commands.argument("amount", LongArgumentType.longArg(0)).executes(ctx -> run(ctx, p ->
                                TaxService.setTax(p, LongArgumentType.getLong(ctx, "amount"), ""))
                        ).then(Commands.argument("role", StringArgumentType.word()).executes(ctx -> run(ctx, p ->
                                TaxService.setTax(p, LongArgumentType.getLong(ctx, "amount"), StringArgumentType.getString(ctx, "role")))))))
                .then(Commands.literal("plot")
                        .then(Commands.literal("wand").executes(ctx -> run(ctx, PlotService::giveWand)))
                        .then(Commands.literal("create")
                                .then(Commands.argument("price", LongArgumentType.longArg(0))
                                        .then(Commands.argument("days", IntegerArgumentType.integer(1))
                                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                                        .executes(ctx -> run(ctx, p -> PlotService.create(p,
                                                                StringArgumentType.getString(ctx, "name"), "",
                                                                LongArgumentType.getLong(ctx, "price"),
                                                                IntegerArgumentType.getInteger(ctx, "days"), null)))))))
                        .then(Commands.literal("delete").then(Commands.argument("id", IntegerArgumentType.integer(1))
                                .executes(ctx -> run(ctx, p -> PlotService.delete(p, IntegerArgumentType.getInteger(ctx, "id"))))))
                        .then(Commands.literal("rent").executes(ctx -> run(ctx, PlotService::rent)))
                        .then(Commands.literal("leave").executes(ctx -> run(ctx, PlotService::leave))))
                .then(Commands.literal("levelup").executes(ctx -> run(ctx, ResearchService::levelUp)))
        );

        // greedyString consumes the rest of the input, spaces included, so the whole chat text
        // reaches CountryChat.send; this root needs the CHAT permission instead of USE.
        dispatcher.register(Commands.literal("cc")
                .requires(s -> IxvariaPermissions.source(s, IxvariaPermissions.CHAT))
                .then(Commands.argument("message", StringArgumentType.greedyString())
                        .executes(ctx -> run(ctx, p -> com.ixvaria.country.CountryChat.send(p,
                                StringArgumentType.getString(ctx, "message"))))));
    }

    /**
     * Suggestions are only hints: any single-word name the player types, listed or not, is passed
     * as typed to the action, which has to reject unknown countries itself.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> named(String literal, NamedAction action) {
        return Commands.literal(literal).then(Commands.argument("name", StringArgumentType.word()).suggests(COUNTRIES)
                .executes(ctx -> run(ctx, p -> action.apply(p, StringArgumentType.getString(ctx, "name")))));
    }

    /**
     * The player is fetched outside the try, so a non-player source escapes as a
     * CommandSyntaxException that Brigadier reports as a command error. A CountryException instead
     * becomes a red failure message and a result of 0, while a null Component counts as a silent
     * success returning 1.
     */
    private static int run(CommandContext<CommandSourceStack> ctx, Action action) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        try {
            Component result = action.apply(player);
            // The false argument keeps the feedback from being broadcast to operators, so only the
            // executing player sees it.
            if (result != null) ctx.getSource().sendSuccess(() -> result, false);
            return 1;
        } catch (CountryException e) {
            ctx.getSource().sendFailure(e.message());
            return 0;
        }
    }

    /**
     * Declaring CommandSyntaxException lets executor lambdas call argument getters such as
     * EntityArgument.getPlayer; run does not catch it, so it propagates to Brigadier.
     */
    @FunctionalInterface
    private interface Action {
        Component apply(ServerPlayer player) throws CountryException, CommandSyntaxException;
    }

    /**
     * Throws only CountryException because named extracts the name argument before calling apply,
     * so the services themselves never read the command context.
     */
    @FunctionalInterface
    private interface NamedAction {
        Component apply(ServerPlayer player, String name) throws CountryException;
    }
}
