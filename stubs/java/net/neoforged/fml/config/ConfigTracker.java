// Stand-in for NeoForge: holds the registered configs and loads each from <gameDir>/config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    static {
        // Keeps files, parsed tables included, in definition order, as a player would read them.
        Config.setInsertionOrderPreserved(true);
    }

    private ConfigTracker() {
    }

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(Path gameDir) {
        for (ModConfig config : configs) {
            Path file = gameDir.resolve("config").resolve(config.getFileName());
            // A fresh file object on every call, so a reload sees edits made since the last one.
            try (CommentedFileConfig data = CommentedFileConfig.of(file, TomlFormat.instance())) {
                boolean existed = Files.exists(file);
                if (existed) {
                    data.load();
                } else {
                    Files.createDirectories(file.getParent());
                }
                if (config.getSpec().acceptConfig(data, config.getFileName()) || !existed) {
                    data.save();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
