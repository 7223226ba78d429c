// Stand-in for Minecraft: the status effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private static final ResourceKey<Registry<MobEffect>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("mob_effect"));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness");
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength");
    public static final Holder<MobEffect> CONFUSION = register("nausea");
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance");
    public static final Holder<MobEffect> WEAKNESS = register("weakness");
    public static final Holder<MobEffect> DARKNESS = register("darkness");

    private MobEffects() {
    }

    /**
     * A holder made on its own, not registered in the mob effect registry as in Minecraft.
     */
    private static Holder<MobEffect> register(String name) {
        return new Holder.Reference<>(ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name)), new MobEffect());
    }
}
