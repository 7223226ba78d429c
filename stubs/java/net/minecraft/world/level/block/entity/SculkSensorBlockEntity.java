// Stand-in for Minecraft: the sculk sensor, which keeps the last vibration it accepted.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.Vec3;

public final class SculkSensorBlockEntity extends BlockEntity implements VibrationSystem {
    private final VibrationSystem.Listener listener = new VibrationSystem.Listener(this);
    private Holder<GameEvent> lastVibration;

    public SculkSensorBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public VibrationSystem.Listener getListener() {
        return listener;
    }

    @Override
    public Vec3 getListenerPosition() {
        return Vec3.atCenterOf(worldPosition);
    }

    @Override
    public void onReceiveVibration(ServerLevel level, Holder<GameEvent> event, Entity source) {
        // Only stores the event; a Minecraft sensor receiving a vibration also activates and gives
        // a redstone signal.
        lastVibration = event;
    }

    public Holder<GameEvent> getLastVibration() {
        return lastVibration;
    }
}
