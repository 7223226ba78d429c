/*
 * Checks that the laser tint and warden camera shake codecs write their fields in a fixed order
 * and byte layout, and that decoding gives back an equal record. Each payload is encoded into its
 * own fresh buffer and compared byte for byte with the expected wire bytes. It is then decoded
 * from that same buffer.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tormevel.echoesofthedeep.network.LaserTintPayload;
import com.tormevel.echoesofthedeep.network.WardenCameraShakePayload;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PayloadTest {
    /**
     * Wraps a growable unpooled Netty buffer with the test level's registry access, which
     * RegistryFriendlyByteBuf needs. Each payload gets a new one so the byte comparison sees only
     * that payload's bytes.
     */
    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), Game.level().registryAccess());
    }

    @Test
    void bothPayloadsKeepTheirDocumentedWireOrder() {
        RegistryFriendlyByteBuf tint = buffer();
        LaserTintPayload.STREAM_CODEC.encode(tint, new LaserTintPayload(0x123456, 300));
        // A fixed four-byte rgb, then 300 as the VarInt AC 02.
        assertArrayEquals(new byte[]{0x00, 0x12, 0x34, 0x56, (byte) 0xAC, 0x02}, ByteBufUtil.getBytes(tint.unwrap()));
        // ByteBufUtil.getBytes copies the readable bytes without moving the reader index, so
        // decoding still starts at the first byte.
        assertEquals(new LaserTintPayload(0x123456, 300), LaserTintPayload.STREAM_CODEC.decode(tint));

        RegistryFriendlyByteBuf shake = buffer();
        WardenCameraShakePayload.STREAM_CODEC.encode(shake, new WardenCameraShakePayload(300, 0.5F));
        // Here the VarInt comes first and the float second, the reverse of the tint layout. 300 is
        // 0b1_0010_1100: the low seven bits 0x2C with the continuation bit set give 0xAC, and 300
        // >> 7 = 2 gives 0x02. 0.5F as a big-endian IEEE 754 float is 3F 00 00 00.
        assertArrayEquals(new byte[]{(byte) 0xAC, 0x02, 0x3F, 0x00, 0x00, 0x00}, ByteBufUtil.getBytes(shake.unwrap()));
        assertEquals(new WardenCameraShakePayload(300, 0.5F), WardenCameraShakePayload.STREAM_CODEC.decode(shake));
    }
}
