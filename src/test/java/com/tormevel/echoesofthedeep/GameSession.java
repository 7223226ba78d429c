package com.tormevel.echoesofthedeep;

import net.neoforged.fml.startup.Boot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots Mixin and the transforming loader before JUnit loads any test, so the tests and everything
 * they touch are the mixed-in classes, as in the game.
 */
public final class GameSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Boot.boot();
    }
}
