/*
 * Starts the loader once per test run from a static initializer with a fresh config. It gives
 * tests small helpers for a new world, ticking, spawning entities and players, and reading the
 * level's event log. The helpers reach the world through FMLLoader.server().overworld() each time
 * they are called.
 */
package com.tormevel.echoesofthedeep;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;

/**
 * The mod as the loader starts it, once per run: on the client dist, with vanillabackport present,
 * and a new world for each test.
 */
final class Game {
    static final Path DIR = Path.of("target", "test-game");
    static final Path CONFIG = DIR.resolve("config").resolve("echoes_of_the_deep-common.toml");

    static {
        try {
            // Removing any config left from an earlier run means each run starts from the defaults
            // that ConfigTest's string replacements expect.
            Files.deleteIfExists(CONFIG);
            FMLLoader.load(Dist.CLIENT, DIR, List.of("vanillabackport"));
        } catch (Exception e) {
            // Wrapping the failure as ExceptionInInitializerError fails the class load, so tests
            // that touch Game fail instead of running without a game.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Game() {
    }

    static ServerPlayer newWorld() {
        return FMLLoader.newWorld();
    }

    static ServerLevel level() {
        return FMLLoader.server().overworld();
    }

    static Minecraft.Frame tick(int ticks) {
        // Only the frame of the last tick is returned. With ticks of zero or less, no tick runs
        // and the result is null.
        Minecraft.Frame frame = null;
        for (int i = 0; i < ticks; i++) {
            frame = FMLLoader.tick();
        }
        return frame;
    }

    static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level());
        entity.setPos(x, y, z);
        level().addFreshEntity(entity);
        return entity;
    }

    static ServerPlayer player(double x, double z) {
        ServerPlayer player = new ServerPlayer(level());
        player.setPos(x, 64.0D, z);
        level().addFreshEntity(player);
        return player;
    }

    static List<Level.Recorded> logged(String kind, String what) {
        return level().log().stream().filter(r -> r.kind().equals(kind) && r.what().equals(what)).toList();
    }
}
