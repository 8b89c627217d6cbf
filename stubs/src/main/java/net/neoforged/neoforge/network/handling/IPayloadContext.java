// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: what a payload
// handler knows about where the payload came from.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sending player; on the client the client's own player. */
    Player player();

    /** Runs the task on the game thread; handlers already run there, so it runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
