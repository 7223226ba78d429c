// Stand-in for NeoForge: registers payload types with their codec, handler and version.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    /**
     * Every registered payload by type id, for the distributor to find.
     */
    public static final Map<ResourceLocation, Registration<?>> REGISTERED = new LinkedHashMap<>();
    private final String modId;
    private final String version;

    public PayloadRegistrar(String modId, String version) {
        this.modId = modId;
        this.version = version;
    }

    public PayloadRegistrar versioned(String newVersion) {
        return new PayloadRegistrar(modId, newVersion);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // The version is stored but never compared, while NeoForge checks it against the other
        // side when connecting.
        REGISTERED.put(type.id(), new Registration<>(type, codec, handler, version));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}
