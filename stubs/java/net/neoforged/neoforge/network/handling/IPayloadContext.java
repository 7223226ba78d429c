// Stand-in for NeoForge: what a payload handler gets besides the payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
    /**
     * Runs the task on the game's main thread, on its next tick.
     */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
