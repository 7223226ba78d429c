/*
 * Carries a laser colour and a duration in ticks as a custom network payload. STREAM_CODEC writes
 * the two record fields in a fixed order and reads them back in that same order, and type()
 * returns the shared TYPE id.
 */
package com.tormevel.echoesofthedeep.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LaserTintPayload(int rgb, int durationTicks) implements CustomPacketPayload {
    public static final Type<LaserTintPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("echoes_of_the_deep", "laser_tint")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, LaserTintPayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> {
            // The colour is a plain four-byte int, so every bit of the packed value arrives
            // unchanged; the duration follows as a VarInt and must be read back second.
            buf.writeInt(payload.rgb());
            buf.writeVarInt(payload.durationTicks());
        },
        buf -> new LaserTintPayload(buf.readInt(), buf.readVarInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
