/*
 * Drops one experience point as an orb at the centre of any sculk sand block that is broken.
 * Breaks of other blocks, and breaks outside a server level, are ignored before any orb is
 * created.
 */
package com.tormevel.echoesofthedeep.warden;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class SculkSandBreakEvents {
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!event.getState().is(EchoesOfTheDeep.SCULK_SAND.get())) {
            return;
        }

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ExperienceOrb.award(level, Vec3.atCenterOf(event.getPos()), 1);
    }
}
