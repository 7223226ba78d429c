// Stand-in for Minecraft: a kind of damage with the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity getDirectEntity, Entity getEntity) {
    public String getMsgId() {
        return msgId;
    }
}
