/*
 * Checks what the client frame shows once world state reaches the camera. A warden targeting the
 * player shakes the view and the shake dies away, and a pale garden biome thickens the fog and
 * raises cloud particles. Each test builds a new world through Game and reads the Minecraft.Frame
 * returned by the last tick.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;

import org.junit.jupiter.api.Test;

class ClientViewTest {
    @Test
    void aWardenGrabShakesTheCameraUntilTheShakeFades() {
        ServerPlayer player = Game.newWorld();
        player.setYRot(30.0F);
        Warden warden = Game.spawn(EntityType.WARDEN, -1.5D, 64.0D, 0.5D);
        warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
        // One tick after the warden takes the player as its attack target, yaw has moved off the
        // set 30, and pitch and roll are off zero.
        Minecraft.Frame frame = Game.tick(1);
        assertNotEquals(30.0F, frame.yaw());
        assertNotEquals(0.0F, frame.pitch());
        assertNotEquals(0.0F, frame.roll());
        // After 80 more ticks, yaw and roll are back where they started; pitch is not checked
        // here.
        frame = Game.tick(80);
        assertEquals(30.0F, frame.yaw());
        assertEquals(0.0F, frame.roll());
    }

    @Test
    void thePaleGardenThickensTheFogAndRaisesMist() throws InterruptedException {
        Game.newWorld();
        ResourceKey<net.minecraft.world.level.biome.Biome> paleGarden = ResourceKey.create(Registries.BIOME,
                ResourceLocation.withDefaultNamespace("pale_garden"));
        // Every column from -60 to 60 on both axes, 121 by 121, is set at y 64, so the area around
        // the origin is all pale garden.
        for (int x = -60; x <= 60; x++) {
            for (int z = -60; z <= 60; z++) {
                Game.level().setBiome(new BlockPos(x, 64, z), paleGarden);
            }
        }
        Minecraft.Frame frame = null;
        // The fog eases in over wall-clock time, at most 0.2 s a step.
        for (int step = 0; step < 4; step++) {
            Thread.sleep(200);
            frame = Game.tick(1);
        }
        assertTrue(frame.fogFar() < 150.0F, "far plane " + frame.fogFar());
        assertEquals(0.0F, frame.fogNear());
        assertTrue(frame.fogColor()[0] > 0.7F && frame.fogColor()[2] < 1.0F);
        assertTrue(!Game.logged("particle", "minecraft:cloud").isEmpty(), "mist");
    }
}
