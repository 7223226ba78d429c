// Stand-in for Minecraft: a block that listens for vibrations through its Listener.
package net.minecraft.world.level.gameevent.vibrations;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public interface VibrationSystem {
    Listener getListener();

    Vec3 getListenerPosition();

    void onReceiveVibration(ServerLevel level, Holder<GameEvent> event, Entity source);

    class Listener {
        private final VibrationSystem system;

        public Listener(VibrationSystem system) {
            this.system = system;
        }

        /**
         * Accepts an event within the event's notification radius of the listener.
         */
        public boolean handleGameEvent(ServerLevel level, Holder<GameEvent> event, GameEvent.Context context, Vec3 sourcePosition) {
            double radius = event.value().notificationRadius();
            if (system.getListenerPosition().distanceToSqr(sourcePosition) > radius * radius) {
                return false;
            }
            system.onReceiveVibration(level, event, context.sourceEntity());
            return true;
        }
    }
}
