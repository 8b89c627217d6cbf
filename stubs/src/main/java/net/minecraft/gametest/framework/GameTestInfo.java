// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestInfo: one run of a game test in its area
// of a level. The test runs on its first tick; it passes when it calls succeed(), fails when it throws or
// when its time runs out first.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class GameTestInfo {
    private final TestFunction testFunction;
    private final ServerLevel level;
    private final BlockPos structureBlockPos;
    private int tickCount;
    private boolean started;
    private boolean done;
    @Nullable
    private Throwable error;
    private final List<ServerPlayer> mockPlayers = new ArrayList<>();

    public GameTestInfo(TestFunction testFunction, ServerLevel level, BlockPos structureBlockPos) {
        this.testFunction = testFunction;
        this.level = level;
        this.structureBlockPos = structureBlockPos;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** The lowest corner of the test's structure; the helper's positions are relative to it. */
    public BlockPos getStructureBlockPos() {
        return structureBlockPos;
    }

    /** The mock players the test made; they leave when it is done. */
    public List<ServerPlayer> mockPlayers() {
        return mockPlayers;
    }

    public int getTick() {
        return tickCount;
    }

    /** One game tick of the test: the test function on the first, the timeout check on each. */
    public void tick() {
        if (done) {
            return;
        }
        tickCount++;
        if (!started) {
            started = true;
            try {
                testFunction.function().accept(new GameTestHelper(this));
            } catch (Throwable e) {
                fail(e);
            }
        }
        if (!done && tickCount >= testFunction.maxTicks()) {
            fail(new GameTestAssertException("Didn't succeed or fail within " + testFunction.maxTicks() + " ticks"));
        }
    }

    public void succeed() {
        done = true;
    }

    public void fail(Throwable error) {
        if (!done) {
            this.error = error;
            done = true;
        }
    }

    public boolean isDone() {
        return done;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
