// Stand-in for Minecraft: the shrieker, which shrieks when a player sets it off.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public final class SculkShriekerBlockEntity extends BlockEntity {
    public SculkShriekerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void tryShriek(ServerLevel level, ServerPlayer player) {
        // Shrieks on every call with a non-spectator player; Minecraft also skips a shrieker
        // already shrieking and checks warning levels.
        if (player != null && !player.isSpectator()) {
            shriek(level, player);
        }
    }

    private void shriek(ServerLevel level, Entity sourceEntity) {
        level.playSound(null, worldPosition, SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.BLOCKS, 2.0F, 0.6F);
        level.gameEvent(sourceEntity, GameEvent.SHRIEK, Vec3.atCenterOf(worldPosition));
    }
}
