// Stand-in for Minecraft: the damage sources the mod and the stand-in deal.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    /**
     * A new source each call, where Minecraft hands back one shared source for fixed kinds.
     */
    public DamageSource inWall() {
        return new DamageSource("inWall", null, null);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource indirectMagic(Entity source, Entity causing) {
        return new DamageSource("indirectMagic", source, causing);
    }
}
