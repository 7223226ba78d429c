// Stand-in for Minecraft: how a server player's item use and block breaking reach the game.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType gameType) {
        this.gameType = gameType;
    }

    /**
     * A right click with the stack: skipped while the item cools down, and whatever stack the
     * item returns goes back into the hand.
     */
    public InteractionResult useItem(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand) {
        if (gameType == GameType.SPECTATOR || user.getCooldowns().isOnCooldown(stack.getItem())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.use(level, user, hand);
        ItemStack returned = result.getObject();
        if (returned != stack) {
            user.setItemInHand(hand, returned);
        }
        if (returned.isEmpty()) {
            user.setItemInHand(hand, ItemStack.EMPTY);
        }
        return result.getResult();
    }

    /**
     * Breaking a block posts the break event first; a cancelled event leaves the block.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return false;
        }
        return level.destroyBlock(pos, gameType != GameType.CREATIVE, player);
    }
}
