// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestHelper: what a game test uses to act on
// its area of the level. Positions given to it are relative to the test's structure.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    /**
     * A player without a client, as the game makes it: a new profile named test-mock-player that joins the
     * player list (NeoForge's login event fires, as in its placeNewPlayer) over a connection that has none of
     * the mods' payload channels. It leaves with its test.
     */
    public ServerPlayer makeMockServerPlayerInLevel() {
        MinecraftServer server = getLevel().getServer();
        ServerPlayer player = new ServerPlayer(server, getLevel(), new GameProfile(UUID.randomUUID(), "test-mock-player"));
        server.getPlayerList().placeNewPlayer(player);
        testInfo.mockPlayers().add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public Vec3 absoluteVec(Vec3 relative) {
        BlockPos origin = testInfo.getStructureBlockPos();
        return relative.add(origin.getX(), origin.getY(), origin.getZ());
    }

    public BlockPos absolutePos(BlockPos relative) {
        return testInfo.getStructureBlockPos().offset(relative);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, 3);
    }

    public void assertBlockNotPresent(Block block, BlockPos pos) {
        BlockPos absolute = absolutePos(pos);
        if (getLevel().getBlockState(absolute).is(block)) {
            fail("Did not expect " + block.getName().getString() + " at " + absolute.toShortString()
                    + " (relative: " + pos.toShortString() + ") (t=" + testInfo.getTick() + ")");
        }
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }

    public void succeed() {
        testInfo.succeed();
    }
}
