// Stand-in for the NeoForge loader: the entry point; boots Mixin, then runs FMLLoader in the transforming loader.
package net.neoforged.fml.startup;

import java.lang.reflect.InvocationTargetException;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Throwable {
        // By name, so FMLLoader and all it touches are the transformed copies.
        Class<?> loader = Class.forName("net.neoforged.fml.loading.FMLLoader", true, Boot.boot());
        try {
            loader.getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
