/*
 * Mod entry point, found by the loader through the @Mod annotation. It declares deferred registers
 * and their entries (a block and its item, a set of items, one projectile entity type and one
 * crafting recipe serializer), plus keys for an enchantment and a block tag, which create keys
 * only and register no values. The constructor attaches the registers and the common config to the
 * mod bus, adds lifecycle listeners for setup, creative tabs and network payloads, and subscribes
 * gameplay handler objects to the game bus. Entry suppliers run only when each registry fills, so
 * cross-references such as the sand item's block are resolved inside lambdas.
 */
package com.tormevel.echoesofthedeep;

import com.tormevel.echoesofthedeep.block.SculkSandBlock;
import com.tormevel.echoesofthedeep.client.EchoesClientRegistration;
import com.tormevel.echoesofthedeep.config.EchoesConfig;
import com.tormevel.echoesofthedeep.entity.ThrownSculkVial;
import com.tormevel.echoesofthedeep.item.EchoGlaiveItem;
import com.tormevel.echoesofthedeep.item.LaserPointerColoringRecipe;
import com.tormevel.echoesofthedeep.item.LaserPointerItem;
import com.tormevel.echoesofthedeep.item.SculkPurifyingBrewingRecipe;
import com.tormevel.echoesofthedeep.item.SculkVialItem;
import com.tormevel.echoesofthedeep.item.ThrowableSculkVialItem;
import com.tormevel.echoesofthedeep.laser.LaserPointerEvents;
import com.tormevel.echoesofthedeep.mixin.BlockBehaviourAccessor;
import com.tormevel.echoesofthedeep.network.LaserTintPayload;
import com.tormevel.echoesofthedeep.network.WardenCameraShakePayload;
import com.tormevel.echoesofthedeep.warden.SculkSandBreakEvents;
import com.tormevel.echoesofthedeep.warden.SculkSandNaturalSpawnEvents;
import com.tormevel.echoesofthedeep.warden.WardenRevampEvents;
import com.tormevel.echoesofthedeep.warden.WardenSculkSpreadEvents;
import com.tormevel.echoesofthedeep.weapon.EchoGlaiveEvents;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(EchoesOfTheDeep.MOD_ID)
public final class EchoesOfTheDeep {
    /**
     * Namespace for every register, resource key and the payload registrar below, so it must match
     * the mod id the loader expects.
     */
    public static final String MOD_ID = "echoes_of_the_deep";

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MOD_ID);

    /**
     * The block and its item share the path "sculk_sand"; the item supplier calls SCULK_SAND.get()
     * lazily, which works because blocks are registered before items.
     */
    public static final DeferredBlock<SculkSandBlock> SCULK_SAND = BLOCKS.register("sculk_sand", SculkSandBlock::new);
    public static final DeferredItem<BlockItem> SCULK_SAND_ITEM = ITEMS.register("sculk_sand",
            () -> new BlockItem(SCULK_SAND.get(), new Item.Properties()));

    public static final DeferredItem<LaserPointerItem> LASER_POINTER = ITEMS.register("laser_pointer",
            () -> new LaserPointerItem(new Item.Properties().stacksTo(1)));

    /**
     * The int argument grades the five vials 0, 25, 50, 75 and 100; only the empty vial stacks (to
     * 16), while every graded vial is single-stack with rarity rising to RARE at 100.
     */
    public static final DeferredItem<SculkVialItem> EMPTY_GLASS_VIAL = ITEMS.register("empty_glass_vial",
            () -> new SculkVialItem(new Item.Properties().stacksTo(16), 0));
    public static final DeferredItem<SculkVialItem> SCULK_GLASS_VIAL_25 = ITEMS.register("sculk_glass_vial_25",
            () -> new SculkVialItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), 25));
    public static final DeferredItem<SculkVialItem> SCULK_GLASS_VIAL_50 = ITEMS.register("sculk_glass_vial_50",
            () -> new SculkVialItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), 50));
    public static final DeferredItem<SculkVialItem> SCULK_GLASS_VIAL_75 = ITEMS.register("sculk_glass_vial_75",
            () -> new SculkVialItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), 75));
    public static final DeferredItem<SculkVialItem> SCULK_GLASS_VIAL_100 = ITEMS.register("sculk_glass_vial_100",
            () -> new SculkVialItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), 100));

    /**
     * The boolean separates the two throwable variants: true for the purified vial, false for the
     * impure one.
     */
    public static final DeferredItem<ThrowableSculkVialItem> PURIFIED_SCULK_VIAL = ITEMS.register("purified_sculk_vial",
            () -> new ThrowableSculkVialItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE), true));
    public static final DeferredItem<ThrowableSculkVialItem> IMPURE_SCULK_VIAL = ITEMS.register("impure_sculk_vial",
            () -> new ThrowableSculkVialItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON), false));

    public static final DeferredItem<Item> RESONANCE_CRYSTAL = ITEMS.register("resonance_crystal",
            () -> new Item(new Item.Properties().stacksTo(64).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> SCULKBOUND_BLADE = ITEMS.register("sculkbound_blade",
            () -> new Item(new Item.Properties().stacksTo(64).rarity(Rarity.UNCOMMON)));
    public static final DeferredItem<Item> HOLLOW_ECHO_HAFT = ITEMS.register("hollow_echo_haft",
            () -> new Item(new Item.Properties().stacksTo(64).rarity(Rarity.UNCOMMON)));
    /**
     * Durability and attribute modifiers are both derived from Tiers.NETHERITE, so changing the
     * tier in one place but not the others would leave them inconsistent.
     */
    public static final DeferredItem<EchoGlaiveItem> ECHO_GLAIVE = ITEMS.register("echo_glaive",
            () -> new EchoGlaiveItem(Tiers.NETHERITE, new Item.Properties()
                    .stacksTo(1)
                    .durability(Tiers.NETHERITE.getUses())
                    .rarity(Rarity.RARE)
                    .attributes(EchoGlaiveItem.createAttributes(Tiers.NETHERITE))));

    /**
     * A 0.25 by 0.25 hitbox, tracked by clients within 4 chunks and synced every 10 ticks; the
     * string passed to build is the same path as the registry name.
     */
    public static final Supplier<EntityType<ThrownSculkVial>> SCULK_VIAL_PROJECTILE = ENTITY_TYPES.register("sculk_vial_projectile",
            () -> EntityType.Builder.<ThrownSculkVial>of(ThrownSculkVial::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build("sculk_vial_projectile"));

    /**
     * Crafting a pointer with a dye recolours it; the recipe file names this serializer as its
     * type.
     */
    public static final Supplier<RecipeSerializer<LaserPointerColoringRecipe>> LASER_POINTER_COLORING = RECIPE_SERIALIZERS.register(
            "laser_pointer_coloring", () -> new SimpleCraftingRecipeSerializer<>(LaserPointerColoringRecipe::new));

    /**
     * Key only; the constructor registers nothing for it, so lookups must go through the level's
     * registry access.
     */
    public static final ResourceKey<Enchantment> PHANTOM_STEPS = ResourceKey.create(Registries.ENCHANTMENT,
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "phantom_steps"));
    /**
     * Tag key whose members come from tag data, not from this code.
     */
    public static final TagKey<Block> WARDEN_UNBREAKABLE = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "warden_unbreakable"));

    /**
     * The four registers must be attached to modBus here, before registry events fire; otherwise
     * every DeferredItem or DeferredBlock get() above would fail.
     */
    public EchoesOfTheDeep(IEventBus modBus, ModContainer modContainer) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, EchoesConfig.SPEC);

        modBus.addListener(this::commonSetup);
        // Listeners on the mod bus take the mod lifecycle events; game events go to
        // NeoForge.EVENT_BUS below.
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(EchoesOfTheDeep::registerPayloads);

        // Client registration runs only on a physical client, so a dedicated server never loads
        // the client registration class.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            EchoesClientRegistration.register(modBus);
        }

        // Instances rather than classes are registered, so the bus scans these objects for
        // non-static subscriber methods.
        NeoForge.EVENT_BUS.register(new WardenRevampEvents());
        NeoForge.EVENT_BUS.register(new WardenSculkSpreadEvents());
        NeoForge.EVENT_BUS.register(new SculkSandNaturalSpawnEvents());
        NeoForge.EVENT_BUS.register(new SculkSandBreakEvents());
        NeoForge.EVENT_BUS.register(new LaserPointerEvents());
        NeoForge.EVENT_BUS.register(new EchoGlaiveEvents());
        // Brewing recipes are registered through an event on the game bus, not the mod bus.
        NeoForge.EVENT_BUS.addListener(EchoesOfTheDeep::registerBrewingRecipes);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup may run in parallel, so the friction change is queued onto the main thread;
        // 0.98 replaces the vanilla default of 0.6 for every sculk block, making it slippery.
        event.enqueueWork(() -> ((BlockBehaviourAccessor) Blocks.SCULK).echoesOfTheDeep$setFriction(0.98F));
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, and each check is separate, so an item is added only when
        // its tab's key matches.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(LASER_POINTER);
            event.accept(PURIFIED_SCULK_VIAL);
            event.accept(IMPURE_SCULK_VIAL);
        }
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(EMPTY_GLASS_VIAL);
            event.accept(SCULK_GLASS_VIAL_25);
            event.accept(SCULK_GLASS_VIAL_50);
            event.accept(SCULK_GLASS_VIAL_75);
            event.accept(SCULK_GLASS_VIAL_100);
            event.accept(RESONANCE_CRYSTAL);
            event.accept(SCULKBOUND_BLADE);
            event.accept(HOLLOW_ECHO_HAFT);
        }
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(ECHO_GLAIVE);
        }
        if (event.getTabKey() == CreativeModeTabs.NATURAL_BLOCKS) {
            event.accept(SCULK_SAND_ITEM);
        }
    }

    private static void registerBrewingRecipes(RegisterBrewingRecipesEvent event) {
        // One brewing recipe instance serves all purification brews; its matching rules live in
        // SculkPurifyingBrewingRecipe.
        event.getBuilder().addRecipe(new SculkPurifyingBrewingRecipe());
    }

    /**
     * The version string is compared between client and server, so both sides need the same value
     * to connect.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client state classes are looked up by name; lookup failures are ignored.
        event.registrar(MOD_ID).versioned("0.3.2")
                .playToClient(LaserTintPayload.TYPE, LaserTintPayload.STREAM_CODEC, (payload, context) -> {
                    // Payload handlers are not on the main client thread, so the client-state
                    // update is queued there.
                    context.enqueueWork(() -> {
                        try {
                            // Loading the client class by name keeps it out of this class's direct
                            // references, so servers never link it. Any reflective failure is
                            // swallowed, including InvocationTargetException from applyTint
                            // itself, so the tint is silently skipped.
                            Class<?> state = Class.forName("com.tormevel.echoesofthedeep.client.LaserClientState");
                            // A null receiver means applyTint must be static, and its parameter
                            // types must be exactly (int, int) to be found.
                            state.getMethod("applyTint", int.class, int.class).invoke(null, payload.rgb(), payload.durationTicks());
                        } catch (ReflectiveOperationException ignored) {
                        }
                    });
                })
                .playToClient(WardenCameraShakePayload.TYPE, WardenCameraShakePayload.STREAM_CODEC, (payload, context) -> {
                    context.enqueueWork(() -> {
                        try {
                            // Same reflective pattern as the tint handler, with the same silent
                            // skipping on any reflective failure.
                            Class<?> state = Class.forName("com.tormevel.echoesofthedeep.client.WardenCameraShakeClientState");
                            // applyShake must be a static method taking (int, float), matching the
                            // duration and strength read from the payload.
                            state.getMethod("applyShake", int.class, float.class).invoke(null, payload.durationTicks(), payload.strength());
                        } catch (ReflectiveOperationException ignored) {
                        }
                    });
                });
    }
}
