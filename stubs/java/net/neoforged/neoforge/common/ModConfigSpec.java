// Stand-in for NeoForge: a config spec whose values answer their defaults until a file is loaded.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    // Public only for ConfigTracker, in another package. Answers whether the file needs saving.
    public boolean acceptConfig(CommentedConfig config, String fileName) {
        // An empty config is a new file, where every value is expected to be missing.
        boolean fresh = config.isEmpty();
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            changed |= value.accept(config, fileName, fresh);
        }
        return changed;
    }

    public static final class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            sections.add(name);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        // Applies to the next value defined only.
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue, comment));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, ranged(min, max), min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, ranged(min, max), min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private String path(String key) {
            return sections.isEmpty() ? key : String.join(".", sections) + "." + key;
        }

        private String ranged(Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            return comment == null ? range : comment + "\n" + range;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public abstract static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final String comment;
        // Answers the file's value in usable form, or null to fall back to the default.
        private final Function<Object, T> check;
        private T value;

        ConfigValue(String path, T defaultValue, String comment, Function<Object, T> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.check = check;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        private boolean accept(CommentedConfig config, String fileName, boolean fresh) {
            Object raw = config.get(path);
            T checked = raw == null ? null : check.apply(raw);
            value = checked == null ? defaultValue : checked;
            // equals also catches a number of the wrong type, such as 4 for a double.
            boolean changed = !value.equals(raw);
            if (changed) {
                config.set(path, value);
                if (!fresh) {
                    System.out.println("config " + fileName + ": corrected " + path + " from " + raw + " to " + value);
                }
            }
            config.setComment(path, comment);
            System.out.println("config " + path + " = " + value);
            return changed;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        // A fraction is the wrong type for an int; whole numbers may be parsed as Long.
        IntValue(String path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n && !(n instanceof Double)
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> raw instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
