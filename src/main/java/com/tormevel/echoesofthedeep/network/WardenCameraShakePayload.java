/*
 * Carries a camera shake's duration in ticks and its strength as a custom network payload.
 * STREAM_CODEC serialises the two record fields, and type() returns the shared TYPE id under which
 * the payload is identified.
 */
package com.tormevel.echoesofthedeep.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WardenCameraShakePayload(int durationTicks, float strength) implements CustomPacketPayload {
    public static final Type<WardenCameraShakePayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("echoes_of_the_deep", "warden_camera_shake")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, WardenCameraShakePayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> {
            // Write order must match the read lambda below: the VarInt duration comes first, then
            // the four-byte float strength; swapping either side would misread the bytes.
            buf.writeVarInt(payload.durationTicks());
            buf.writeFloat(payload.strength());
        },
        buf -> new WardenCameraShakePayload(buf.readVarInt(), buf.readFloat())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
