// Stand-in for Minecraft: a level's game rules, here the boolean ones the mod reads.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class GameRules {
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);
    private final Map<Key<BooleanValue>, BooleanValue> rules = new HashMap<>();

    public BooleanValue getRule(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, ignored -> new BooleanValue(key.defaultValue));
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public record Key<T>(String id, boolean defaultValue) {
    }

    public static final class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        /**
         * The server is ignored and no change callback runs, unlike Minecraft, which notifies the
         * rule's listener.
         */
        public void set(boolean newValue, MinecraftServer server) {
            value = newValue;
        }
    }
}
