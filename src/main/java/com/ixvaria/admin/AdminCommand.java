/*
 * Builds the /territoriaadmin command tree and sends each subcommand to AdminTools. A
 * country-taking branch reads a single-word name argument, resolves it through
 * CountryService.byName and passes the Country on. Every branch except logs goes through run. On
 * success, run records the raw input in ModerationLog and replies. On a CountryException it sends
 * a failure and returns 0. The logs branch pages ModerationLog.recent directly, so viewing logs is
 * never recorded.
 */
package com.ixvaria.admin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryData;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.CountryService;
import com.ixvaria.country.LevelRules;
import com.ixvaria.permission.IxvariaPermissions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/**
 * {@code /territoriaadmin}: moderation of any country.
 *
 * <p>Gated as a whole behind {@link IxvariaPermissions#ADMIN}.
 *
 * <p>All of the real work is in {@link AdminTools}; the GUI calls the same methods.
 * <p>Side: server.
 */
public final class AdminCommand {

	/** Entries per page of {@code /territoriaadmin logs}. */
	private static final int LOG_PAGE = 10;

	private AdminCommand() {}

	/**
	 * Queries CountryData on each completion request, so countries created or disbanded after
	 * registration show up without re-registering.
	 */
	private static final SuggestionProvider<CommandSourceStack> COUNTRIES = (ctx, builder) ->
			SharedSuggestionProvider.suggest(
					CountryData.get(ctx.getSource().getServer()).all().stream().map(Country::name),
					builder);

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// The requires check sits on the root literal, so every subcommand inherits the ADMIN
		// gate; the AdminTools methods reached from here do no permission check of their own.
		dispatcher.register(Commands.literal("territoriaadmin")
				.requires(source -> IxvariaPermissions.source(source, IxvariaPermissions.ADMIN))
				.then(Commands.literal("delete")
						.then(country().executes(ctx -> run(ctx, AdminCommand::delete))))
				.then(Commands.literal("claim")
						.then(country().executes(ctx -> run(ctx, AdminCommand::claim))))
				.then(Commands.literal("unclaim")
						.executes(ctx -> run(ctx, AdminCommand::unclaim)))
				.then(Commands.literal("tp")
						.then(country().executes(ctx -> run(ctx, AdminCommand::teleport))))
				.then(Commands.literal("setbalance")
						.then(country().then(Commands.argument("amount", LongArgumentType.longArg(0))
								.executes(ctx -> run(ctx, AdminCommand::setBalance)))))
				.then(Commands.literal("setlevel")
						.then(country().then(Commands.argument("level", IntegerArgumentType.integer(0, LevelRules.MAX_LEVEL))
								.executes(ctx -> run(ctx, AdminCommand::setLevel)))))
				.then(Commands.literal("endwar")
						.then(country().executes(ctx -> run(ctx, AdminCommand::endWars))))
				.then(Commands.literal("bypass")
						.executes(ctx -> run(ctx, c -> AdminBypass.toggle(c.getSource().getPlayerOrException()))))
				.then(Commands.literal("logs")
						.executes(ctx -> logs(ctx, 1))
						.then(Commands.argument("page", IntegerArgumentType.integer(1))
								.executes(ctx -> logs(ctx, IntegerArgumentType.getInteger(ctx, "page")))))
				.then(Commands.literal("reload")
						.executes(ctx -> run(ctx, c -> AdminTools.reload(c.getSource().getServer()))))
				);
	}

	/**
	 * Shared by every subcommand that names a country; word() stops at the first space, so names
	 * with spaces cannot be typed here.
	 */
	private static RequiredArgumentBuilder<CommandSourceStack, String> country() {
		return Commands.argument("country", StringArgumentType.word()).suggests(COUNTRIES);
	}

	private static int logs(CommandContext<CommandSourceStack> ctx, int page) {
		List<String> lines = ModerationLog.recent(ctx.getSource().getServer());
		// Ceiling division with at least one page: 23 lines gives (23 + 9) / 10 = 3 pages, and 0
		// lines gives max(1, 0) = 1.
		int pages = Math.max(1, (lines.size() + LOG_PAGE - 1) / LOG_PAGE);
		// A page past the end is clamped rather than rejected: asking for page 7 of 3 shows page
		// 3.
		int shown = Math.min(page, pages);
		ctx.getSource().sendSystemMessage(
				Component.translatable("ixvaria.admin.logs_header", shown, pages)
						.withStyle(ChatFormatting.GOLD));
		if (lines.isEmpty()) {
			ctx.getSource().sendSystemMessage(
					Component.translatable("ixvaria.admin.logs_empty").withStyle(ChatFormatting.GRAY));
		}
		// Slice for the shown page, capped at the list end: page 3 of 23 lines covers indices 20
		// to 22.
		for (int i = (shown - 1) * LOG_PAGE; i < Math.min(lines.size(), shown * LOG_PAGE); i++) {
			ctx.getSource().sendSystemMessage(Component.literal(lines.get(i)).withStyle(ChatFormatting.GRAY));
		}
		return 1;
	}

	/**
	 * The moderation entry is written only after the action returns normally, so failed attempts
	 * leave no log line. A CommandSyntaxException, for example from a console source calling
	 * getPlayerOrException, is not caught here and goes back to Brigadier.
	 */
	private static int run(CommandContext<CommandSourceStack> ctx, Action action) throws CommandSyntaxException {
		try {
			Component message = action.run(ctx);
			ModerationLog.record(ctx.getSource().getServer(),
					ctx.getSource().getTextName() + " ran /" + ctx.getInput());
			// Passing true also relays the success message to other operators who receive command
			// feedback.
			ctx.getSource().sendSuccess(() -> message, true);
			return 1;
		} catch (CountryException e) {
			ctx.getSource().sendFailure(e.message());
			return 0;
		}
	}

	private static Country target(CommandContext<CommandSourceStack> ctx) throws CountryException {
		// The name comes from the country argument, so this only works inside a branch built with
		// country().
		return CountryService.byName(ctx.getSource().getServer(), StringArgumentType.getString(ctx, "country"));
	}

	private static Component delete(CommandContext<CommandSourceStack> ctx) throws CountryException {
		return AdminTools.delete(ctx.getSource().getServer(), target(ctx));
	}

	private static Component claim(CommandContext<CommandSourceStack> ctx)
			throws CountryException, CommandSyntaxException {
		// Claims the chunk the executing player stands in, so this subcommand needs a player
		// source.
		return AdminTools.claimHere(ctx.getSource().getPlayerOrException(), target(ctx));
	}

	private static Component unclaim(CommandContext<CommandSourceStack> ctx)
			throws CommandSyntaxException {
		return AdminTools.unclaimHere(ctx.getSource().getPlayerOrException());
	}

	private static Component teleport(CommandContext<CommandSourceStack> ctx)
			throws CountryException, CommandSyntaxException {
		return AdminTools.teleport(ctx.getSource().getPlayerOrException(), target(ctx));
	}

	private static Component setBalance(CommandContext<CommandSourceStack> ctx) throws CountryException {
		// The argument only enforces a minimum of 0. AdminTools.setBalance also rejects amounts
		// above 1000000000 with a CountryException, which run reports as a failure.
		return AdminTools.setBalance(ctx.getSource().getServer(), target(ctx),
				LongArgumentType.getLong(ctx, "amount"));
	}

	private static Component setLevel(CommandContext<CommandSourceStack> ctx) throws CountryException {
		return AdminTools.setLevel(ctx.getSource().getServer(), target(ctx),
				IntegerArgumentType.getInteger(ctx, "level"));
	}

	private static Component endWars(CommandContext<CommandSourceStack> ctx) throws CountryException {
		return AdminTools.endWars(ctx.getSource().getServer(), target(ctx));
	}

	@FunctionalInterface
	private interface Action {
		/**
		 * Declares both exception types so one lambda shape covers player-only actions and country
		 * lookups alike.
		 */
		Component run(CommandContext<CommandSourceStack> ctx) throws CountryException, CommandSyntaxException;
	}
}
