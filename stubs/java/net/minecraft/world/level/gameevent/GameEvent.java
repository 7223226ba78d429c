// Stand-in for Minecraft: the game events vibration listeners hear.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(int notificationRadius) {
    private static final ResourceKey<Registry<GameEvent>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("game_event"));
    public static final Holder.Reference<GameEvent> STEP = register("step");
    public static final Holder.Reference<GameEvent> SWIM = register("swim");
    public static final Holder.Reference<GameEvent> HIT_GROUND = register("hit_ground");
    public static final Holder.Reference<GameEvent> SPLASH = register("splash");
    public static final Holder.Reference<GameEvent> ELYTRA_GLIDE = register("elytra_glide");
    public static final Holder.Reference<GameEvent> SHRIEK = register("shriek");

    private static Holder.Reference<GameEvent> register(String name) {
        // The holder is built directly and never entered in the game-event registry, as
        // Minecraft's events are.
        return new Holder.Reference<>(ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name)), new GameEvent(16));
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity sourceEntity) {
            return new Context(sourceEntity, null);
        }
    }
}
