// Stand-in for NeoForge: sends payloads; the bytes pass through the registered codec as on the wire.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Encodes and decodes the payload, records it, and hands it to the handler when the player is
     * this client's own.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Each payload is handled at once on the calling thread, while NeoForge sends it over the
        // player's connection.
        deliver(player, payload);
        for (CustomPacketPayload next : payloads) {
            deliver(player, next);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, T payload) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        var codec = (StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.level().registryAccess());
        codec.encode(buffer, payload);
        T received = codec.decode(buffer);
        player.level().record("payload", payload.type().id().toString(), player.position(), received.toString());
        Minecraft minecraft = FMLEnvironment.dist.isClient() ? Minecraft.getInstance() : null;
        if (minecraft != null && minecraft.player == player) {
            // The future returned here is already complete even if the task has not run, unlike
            // NeoForge's.
            IPayloadContext context = task -> {
                minecraft.execute(task);
                return CompletableFuture.completedFuture(null);
            };
            registration.handler().handle(received, context);
        }
    }
}
