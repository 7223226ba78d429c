// Stand-in for Minecraft: the client's view of the integrated server's level, sharing its blocks and entities.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.storage(), true, RandomSource.create());
    }

    @Override
    public List<Player> players() {
        return entitiesOf(Player.class, player -> true);
    }
}
