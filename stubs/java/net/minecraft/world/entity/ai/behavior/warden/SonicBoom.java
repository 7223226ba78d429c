// Stand-in for Minecraft: the warden's ranged sonic boom, which starts against a target in range.
package net.minecraft.world.entity.ai.behavior.warden;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.Warden;

public final class SonicBoom {
    private boolean running;

    public boolean isRunning() {
        return running;
    }

    public boolean tryStart(ServerLevel level, Warden warden, long gameTime) {
        if (running || !checkExtraStartConditions(level, warden)) {
            return false;
        }
        // Only sets the flag and plays the charge sound; running never clears and no boom damage
        // follows here, unlike Minecraft.
        running = true;
        level.playSound(null, warden.getX(), warden.getY(), warden.getZ(), SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 3.0F, 1.0F);
        return true;
    }

    /**
     * A live target within 15 blocks across and 20 up or down.
     */
    protected boolean checkExtraStartConditions(ServerLevel level, Warden warden) {
        LivingEntity target = warden.getTarget();
        if (target == null || !target.isAlive()) {
            return false;
        }
        double dx = target.getX() - warden.getX();
        double dz = target.getZ() - warden.getZ();
        return dx * dx + dz * dz <= 15.0D * 15.0D && Math.abs(target.getY() - warden.getY()) <= 20.0D;
    }
}
