/*
 * Checks the laser pointer end to end: the recolour recipe through the real recipe manager,
 * toggling by use with its cooldown and failure feedback, tooltips, and the beam's dot drawing
 * cats and ocelots. It also covers the colour tint sent to players the beam reaches, what the
 * client draws, and which baked models are used per display context. Pointers are made by
 * crafting, so they carry their colour as a crafted stack would. Most tests start from a new world
 * and read sounds, messages and payloads from the level log.
 */
package com.tormevel.echoesofthedeep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.tormevel.echoesofthedeep.client.EchoGlaivePerspectiveModel;
import com.tormevel.echoesofthedeep.client.LaserPointerPerspectiveModel;
import com.tormevel.echoesofthedeep.item.LaserPointerItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LaserPointerTest {
    private static ItemStack craft(ItemStack... items) {
        ServerLevel level = Game.level();
        // The given items fill the 3x3 grid in order. The first crafting recipe that matches is
        // assembled, and no match gives EMPTY, which the refusal test relies on.
        CraftingInput grid = CraftingInput.of(3, 3, List.of(items));
        return level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, level)
                .map(recipe -> recipe.value().assemble(grid, level.registryAccess())).orElse(ItemStack.EMPTY);
    }

    private static ItemStack pointer(DyeColor color) {
        // Crafting a plain pointer with one dye goes through LaserPointerColoringRecipe, so the
        // result is a single coloured pointer that starts switched off.
        return craft(new ItemStack(EchoesOfTheDeep.LASER_POINTER.get()), new ItemStack(DyeItem.byColor(color)));
    }

    private static InteractionResult use(ServerPlayer player) {
        // Always uses the main-hand stack through the server's useItem, so the 5-tick item
        // cooldown is checked there.
        return player.gameMode.useItem(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static ServerPlayer playerAt(double x, float yaw) {
        // Stands at y 64 and z 0.5. The yaw sets which way along x it faces: -90 faces towards +x
        // and 90 towards -x, as in the game.
        ServerPlayer player = Game.player(x, 0.5D);
        player.setYRot(yaw);
        return player;
    }

    @Test
    void craftingWithADyeColoursThePointerAndSwitchesItOff() {
        Game.newWorld();
        ItemStack red = pointer(DyeColor.RED);
        assertEquals(DyeColor.RED, LaserPointerItem.getColor(red));
        LaserPointerItem.setActive(red, true);
        // Recolouring an active red pointer gives a blue one that is off, so the active flag does
        // not survive the recolour.
        ItemStack blue = craft(red, new ItemStack(DyeItem.byColor(DyeColor.BLUE)));
        assertEquals(DyeColor.BLUE, LaserPointerItem.getColor(blue));
        assertFalse(LaserPointerItem.isActive(blue));
    }

    @Test
    void theRecolourRecipeRefusesEveryOtherGrid() {
        Game.newWorld();
        ItemStack pointer = new ItemStack(EchoesOfTheDeep.LASER_POINTER.get());
        ItemStack dye = new ItemStack(DyeItem.byColor(DyeColor.RED));
        // Each grid fails a different way in the recipe's scan: no dye, no pointer, a second dye,
        // a second pointer, and a stick. None of them may fall through to another recipe either.
        assertTrue(craft(pointer).isEmpty());
        assertTrue(craft(dye).isEmpty());
        assertTrue(craft(pointer, dye, new ItemStack(DyeItem.byColor(DyeColor.BLUE))).isEmpty());
        assertTrue(craft(pointer, pointer.copy(), dye).isEmpty());
        assertTrue(craft(pointer, dye, new ItemStack(Items.STICK)).isEmpty());
    }

    @Test
    void usingColouredPointersTogglesBothHandsWithACooldown() {
        ServerPlayer player = Game.newWorld();
        player.setItemInHand(InteractionHand.MAIN_HAND, pointer(DyeColor.RED));
        player.setItemInHand(InteractionHand.OFF_HAND, pointer(DyeColor.BLUE));
        // Both coloured pointers switch on together from one main-hand use, with a single lever
        // click sound rather than one per hand.
        assertEquals(InteractionResult.CONSUME, use(player));
        assertTrue(LaserPointerItem.isActivePointer(player.getMainHandItem()));
        assertTrue(LaserPointerItem.isActivePointer(player.getOffhandItem()));
        assertTrue(player.getMainHandItem().hasFoil());
        assertEquals(1, Game.logged("sound", "minecraft:block.lever.click").size());
        // The use right after is refused by the item cooldown. Five ticks later, a use switches
        // both back off and the foil goes.
        assertEquals(InteractionResult.PASS, use(player), "the 5-tick cooldown");
        Game.tick(5);
        use(player);
        assertFalse(LaserPointerItem.isActivePointer(player.getMainHandItem()));
        assertFalse(LaserPointerItem.isActivePointer(player.getOffhandItem()));
        assertFalse(player.getMainHandItem().hasFoil());
    }

    @Test
    void oneOffPointerSwitchesBothOnAndAnUncolouredOneStaysOff() {
        ServerPlayer player = Game.newWorld();
        ItemStack on = pointer(DyeColor.RED);
        LaserPointerItem.setActive(on, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, on);
        player.setItemInHand(InteractionHand.OFF_HAND, pointer(DyeColor.BLUE));
        // With the main pointer on and the off-hand one off, the use leaves both on rather than
        // flipping each hand separately.
        use(player);
        assertTrue(LaserPointerItem.isActive(player.getMainHandItem()) && LaserPointerItem.isActive(player.getOffhandItem()));

        player = Game.newWorld();
        player.setItemInHand(InteractionHand.MAIN_HAND, pointer(DyeColor.RED));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(EchoesOfTheDeep.LASER_POINTER.get()));
        // An uncoloured off-hand pointer is left off, while the coloured main-hand one still
        // switches on.
        use(player);
        assertTrue(LaserPointerItem.isActive(player.getMainHandItem()));
        assertFalse(LaserPointerItem.isActive(player.getOffhandItem()));
    }

    @Test
    void anUncolouredPointerFailsWithTheNeedsColorMessage() {
        ServerPlayer player = Game.newWorld();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EchoesOfTheDeep.LASER_POINTER.get()));
        // The main-hand pointer has no colour, so the use fails. The needs-colour message is
        // logged with its translated text, and the dispenser fail sound plays once.
        assertEquals(InteractionResult.FAIL, use(player));
        assertEquals("The laser pointer needs a colour first",
                Game.logged("message", "message.echoes_of_the_deep.laser_pointer.needs_color").get(0).detail());
        assertEquals(1, Game.logged("sound", "minecraft:block.dispenser.fail").size());
    }

    @Test
    void theTooltipNamesTheColourAndTheState() {
        Game.newWorld();
        ItemStack red = pointer(DyeColor.RED);
        List<String> keys = red.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getKey).toList();
        // Order matters: name, colour, on/off state, then the recolour and toggle hints.
        assertEquals(List.of("item.echoes_of_the_deep.laser_pointer", "tooltip.echoes_of_the_deep.laser_pointer.color",
                "tooltip.echoes_of_the_deep.laser_pointer.off", "tooltip.echoes_of_the_deep.laser_pointer.recolor_crafting",
                "tooltip.echoes_of_the_deep.laser_pointer.toggle"), keys);
        List<Component> uncolored = new ItemStack(EchoesOfTheDeep.LASER_POINTER.get()).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
        // Without a colour, the third line, which shows the on/off state for a coloured pointer,
        // asks for a colour instead.
        assertEquals("tooltip.echoes_of_the_deep.laser_pointer.requires_color", uncolored.get(2).getKey());
    }

    @Test
    void anActivePointerDrawsCatsAndOcelotsToTheDot() {
        ServerPlayer player = Game.newWorld();
        player.setYRot(-90.0F);
        player.setXRot(30.0F);
        ItemStack pointer = pointer(DyeColor.RED);
        LaserPointerItem.setActive(pointer, true);
        player.setItemInHand(InteractionHand.MAIN_HAND, pointer);
        Cat wild = Game.spawn(EntityType.CAT, 2.5D, 64.0D, 4.5D);
        Cat own = Game.spawn(EntityType.CAT, 3.5D, 64.0D, 4.5D);
        // The owned cat is made to sit, and the dot makes it stand again, shown by isOrderedToSit
        // going false.
        own.setOwnerUUID(player.getUUID());
        own.setOrderedToSit(true);
        Cat someoneElses = Game.spawn(EntityType.CAT, 4.5D, 64.0D, 4.5D);
        // A cat owned by a random UUID rather than this player ignores the dot and gets no
        // navigation target.
        someoneElses.setOwnerUUID(java.util.UUID.randomUUID());
        Ocelot ocelot = Game.spawn(EntityType.OCELOT, 5.5D, 64.0D, 4.5D);
        Game.tick(1);
        // Aimed 30 degrees down from the eyes, the beam meets the floor about 2.8 blocks ahead.
        BlockPos dot = new BlockPos(3, 64, 0);
        assertEquals(dot, wild.getNavigation().getTargetPos());
        assertEquals(dot, own.getNavigation().getTargetPos());
        assertFalse(own.isOrderedToSit());
        assertEquals(dot, ocelot.getNavigation().getTargetPos());
        assertNull(someoneElses.getNavigation().getTargetPos());
    }

    @Test
    void aPlayerWhoseHeadTheBeamReachesGetsTheBlendedTint() {
        ServerPlayer shooter = Game.newWorld();
        shooter.setYRot(-90.0F);
        ItemStack red = pointer(DyeColor.RED);
        ItemStack blue = pointer(DyeColor.BLUE);
        LaserPointerItem.setActive(red, true);
        LaserPointerItem.setActive(blue, true);
        shooter.setItemInHand(InteractionHand.MAIN_HAND, red);
        shooter.setItemInHand(InteractionHand.OFF_HAND, blue);
        // The target stands 8.5 blocks along +x, facing back towards the shooter and inside the
        // beam of both pointers.
        playerAt(8.5D, 90.0F);
        Game.tick(1);
        // 0xB02E26 and 0x3C44AA average channel by channel to 0x763968.
        assertEquals("LaserTintPayload[rgb=7747944, durationTicks=8]", Game.logged("payload", "echoes_of_the_deep:laser_tint").get(0).detail());

        Game.level().setBlock(new BlockPos(4, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        Game.tick(1);
        // The stone at x 4, y 65 sits in the beam's path between the players. After the next tick
        // the log still holds only the first payload, so no new one was sent.
        assertEquals(1, Game.logged("payload", "echoes_of_the_deep:laser_tint").size(), "a wall stops the beam");
    }

    @Test
    void onTheClientTheTintReachesTheScreenAndBeamsAreDrawn() {
        ServerPlayer local = Game.newWorld();
        local.setYRot(90.0F);
        // playerAt's position is overridden right away: the shooter stands 7.5 blocks along -x,
        // facing +x towards the local player, who faces it.
        ServerPlayer shooter = playerAt(8.5D, 90.0F);
        shooter.setPos(-7.5D, 64.0D, 0.5D);
        shooter.setYRot(-90.0F);
        ItemStack green = pointer(DyeColor.GREEN);
        LaserPointerItem.setActive(green, true);
        shooter.setItemInHand(InteractionHand.MAIN_HAND, green);
        Minecraft.Frame frame = Game.tick(1);
        // Lines come as vertex pairs, one pair per segment, so the other player's beam and dot
        // need at least two segments.
        assertTrue(frame.lines().size() >= 4, "beam and dot of the other player");
        // The lines shader widens a segment across the screen direction of its normal, so each
        // normal must run along its segment, the level beam too.
        for (int i = 0; i < frame.lines().size(); i += 2) {
            BufferBuilder.Vertex start = frame.lines().get(i);
            BufferBuilder.Vertex end = frame.lines().get(i + 1);
            Vec3 along = new Vec3(end.x() - start.x(), end.y() - start.y(), end.z() - start.z());
            // The dot product equals the segment's length only when the normal's component along
            // the segment is exactly 1, which a unit normal pointing along the segment gives.
            assertEquals(along.length(), along.dot(new Vec3(start.normalX(), start.normalY(), start.normalZ())), 1.0E-3D, "segment " + i / 2);
        }
        assertTrue(frame.layers().contains(ResourceLocation.withDefaultNamespace("crosshair")));
        // The mask drops the alpha byte, leaving the RGB that layer 1 of the item colours reports
        // for this pointer below.
        assertEquals(0x5E7C16, frame.fills().get(0).argb() & 0xFFFFFF, "the tint fills the screen");

        local.setItemInHand(InteractionHand.MAIN_HAND, green.copy());
        frame = Game.tick(1);
        // Holding an active pointer hides the crosshair. The copy leaves the shooter's stack
        // untouched.
        assertFalse(frame.layers().contains(ResourceLocation.withDefaultNamespace("crosshair")));
        // Layer 1 is tinted with the pointer's colour at full alpha while layer 0 stays white, so
        // only one part of the texture is coloured.
        assertEquals(0xFF5E7C16, Minecraft.getInstance().getItemColors().getColor(green, 1));
        assertEquals(0xFFFFFFFF, Minecraft.getInstance().getItemColors().getColor(green, 0));

        shooter.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Once the shooter's hand is emptied, no new tint arrives, and within 60 ticks the screen
        // fill is gone.
        assertTrue(Game.tick(60).fills().isEmpty(), "the tint counts down on client ticks");
    }

    @Test
    void theHeldModelsAreUsedInHandAndTheVialIsDrawnAsItsItem() {
        // The thrown vial is drawn by the stock ThrownItemRenderer, so it appears as its item
        // sprite.
        assertInstanceOf(ThrownItemRenderer.class, Minecraft.getInstance().entityRenderers.get(EchoesOfTheDeep.SCULK_VIAL_PROJECTILE.get())
                .create(new EntityRendererProvider.Context()));
        var models = Minecraft.getInstance().models;
        BakedModel pointerModel = models.get(LaserPointerPerspectiveModel.ITEM_MODEL);
        assertInstanceOf(LaserPointerPerspectiveModel.class, pointerModel);
        // The hand contexts tested here, first or third person and left or right, swap in the held
        // model, while GUI and GROUND keep a different model.
        assertSame(models.get(LaserPointerPerspectiveModel.HELD_MODEL), pointerModel.applyTransform(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, null, false));
        assertSame(models.get(LaserPointerPerspectiveModel.HELD_MODEL), pointerModel.applyTransform(ItemDisplayContext.THIRD_PERSON_LEFT_HAND, null, true));
        assertNotSame(models.get(LaserPointerPerspectiveModel.HELD_MODEL), pointerModel.applyTransform(ItemDisplayContext.GUI, null, false));
        BakedModel glaiveModel = models.get(EchoGlaivePerspectiveModel.ITEM_MODEL);
        assertSame(models.get(EchoGlaivePerspectiveModel.HELD_MODEL), glaiveModel.applyTransform(ItemDisplayContext.FIRST_PERSON_LEFT_HAND, null, true));
        assertNotSame(models.get(EchoGlaivePerspectiveModel.HELD_MODEL), glaiveModel.applyTransform(ItemDisplayContext.GROUND, null, false));
        // Every model of the mod, the wrapped sprites too, is baked from its files and textures.
        models.values().forEach(model -> assertNotSame(Minecraft.getInstance().missingModel, model.applyTransform(ItemDisplayContext.GUI, null, false)));
    }
}
