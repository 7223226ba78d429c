// Stand-in for Minecraft: what recipes receive to look registries up.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
