// Stand-in for Minecraft: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Only the sounds the mod plays, made directly rather than registered in a sound event
     * registry as in Minecraft.
     */
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent BOTTLE_FILL = of("item.bottle.fill");
    public static final SoundEvent CONDUIT_AMBIENT = of("block.conduit.ambient");
    public static final SoundEvent DEEPSLATE_TILES_BREAK = of("block.deepslate_tiles.break");
    public static final SoundEvent DISPENSER_FAIL = of("block.dispenser.fail");
    public static final SoundEvent LEVER_CLICK = of("block.lever.click");
    public static final SoundEvent SCULK_CATALYST_BLOOM = of("block.sculk_catalyst.bloom");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = of("block.sculk_shrieker.shriek");
    public static final SoundEvent SHIELD_BLOCK = of("item.shield.block");
    public static final SoundEvent SHIELD_BREAK = of("item.shield.break");
    /**
     * A holder built on its own, where Minecraft takes this reference from the sound event
     * registry.
     */
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = new Holder.Reference<>(
            ResourceKey.create(ResourceKey.<SoundEvent>createRegistryKey(ResourceLocation.withDefaultNamespace("sound_event")),
                    ResourceLocation.withDefaultNamespace("particle.soul_escape")), of("particle.soul_escape"));
    public static final SoundEvent SPLASH_POTION_BREAK = of("entity.splash_potion.break");
    public static final SoundEvent SPLASH_POTION_THROW = of("entity.splash_potion.throw");
    public static final SoundEvent WARDEN_ANGRY = of("entity.warden.angry");
    public static final SoundEvent WARDEN_ATTACK_IMPACT = of("entity.warden.attack_impact");
    public static final SoundEvent WARDEN_DIG = of("entity.warden.dig");
    public static final SoundEvent WARDEN_EMERGE = of("entity.warden.emerge");
    public static final SoundEvent WARDEN_HEARTBEAT = of("entity.warden.heartbeat");
    public static final SoundEvent WARDEN_LISTENING = of("entity.warden.listening");
    public static final SoundEvent WARDEN_ROAR = of("entity.warden.roar");
    public static final SoundEvent WARDEN_SNIFF = of("entity.warden.sniff");
    public static final SoundEvent WARDEN_SONIC_BOOM = of("entity.warden.sonic_boom");
    public static final SoundEvent WARDEN_SONIC_CHARGE = of("entity.warden.sonic_charge");

    private SoundEvents() {
    }

    private static SoundEvent of(String id) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(id));
    }
}
