// Stand-in host: the game's /test command for the registered game tests (GameTestRegistry, filled by the
// loader from the @GameTestHolder classes). /test runall and /test run <name> run the tests one after
// another, each in a fresh area of the overworld, ticking the server until the test succeeds, fails or
// times out (its mock players then leave), and print "[test] <name> passed" or "[test] <name> failed: <why>",
// then a summary line.
package standin;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.gametest.framework.StructureUtils;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

public final class GameTests {
    private static final DynamicCommandExceptionType NO_SUCH_TEST =
            new DynamicCommandExceptionType(name -> Component.literal("No such test: " + name));

    private final MinecraftServer server;
    /** How far south of the first area (3 blocks south of the source, as the game places it) the next one goes. */
    private int nextArea;

    private GameTests(MinecraftServer server) {
        this.server = server;
    }

    /** Registers /test (op level 2, as in the game) on the server's dispatcher. */
    static void register(MinecraftServer server) {
        GameTests tests = new GameTests(server);
        server.getCommands().getDispatcher().register(Commands.literal("test")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("runall")
                        .executes(ctx -> tests.run(ctx.getSource(), GameTestRegistry.getAllTestFunctions())))
                .then(Commands.literal("run").then(Commands.argument("testName", StringArgumentType.word())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                GameTestRegistry.getAllTestFunctions().stream().map(TestFunction::testName), builder))
                        .executes(ctx -> tests.run(ctx.getSource(),
                                List.of(find(StringArgumentType.getString(ctx, "testName"))))))));
    }

    private static TestFunction find(String name) throws CommandSyntaxException {
        return GameTestRegistry.findTestFunction(name).orElseThrow(() -> NO_SUCH_TEST.create(name));
    }

    /** Runs the tests one by one and returns how many passed. */
    private int run(CommandSourceStack source, Collection<TestFunction> functions) {
        ServerLevel level = server.overworld();
        BlockPos at = BlockPos.containing(source.getPosition());
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, at.getX(), at.getZ());
        int passed = 0;
        for (TestFunction function : functions) {
            BlockPos origin = new BlockPos(at.getX(), y, at.getZ() + 3 + nextArea);
            GameTestInfo info = new GameTestInfo(function, level, origin);
            try {
                Vec3i size = StructureUtils.prepareTestStructure(function.structureName(), origin, level);
                // Whole chunks, with at least one chunk between two areas, so no claim is shared.
                nextArea += (size.getZ() + 15) / 16 * 16 + 16;
            } catch (RuntimeException e) {
                info.fail(e);
            }
            while (!info.isDone()) {
                Host.tickServer(server);
                info.tick();
            }
            info.mockPlayers().forEach(Host::logout);
            Throwable error = info.getError();
            if (error == null) {
                passed++;
                Output.line("[test] " + function.testName() + " passed");
            } else {
                report(function.testName(), error);
            }
        }
        int failed = functions.size() - passed;
        Output.line("[test] " + passed + " passed, " + failed + " failed");
        return passed;
    }

    private static void report(String name, Throwable error) {
        if (error instanceof GameTestAssertException) {
            Output.line("[test] " + name + " failed: " + error.getMessage());
            return;
        }
        Output.line("[test] " + name + " failed: " + error.getClass().getSimpleName() + ": " + error.getMessage());
        // Where a mod's code threw it, when it did.
        for (StackTraceElement frame : error.getStackTrace()) {
            if (!frame.getClassName().matches("(java|jdk|sun|net\\.minecraft|com\\.mojang|net\\.neoforged|standin)\\..*")) {
                Output.line("  at " + frame);
                return;
            }
        }
    }
}
