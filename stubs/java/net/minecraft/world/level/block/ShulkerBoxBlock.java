// Stand-in for Minecraft: the shulker box block type.
package net.minecraft.world.level.block;

public final class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(Properties properties) {
        super(properties);
    }
}
