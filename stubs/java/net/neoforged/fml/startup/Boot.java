// Stand-in for the NeoForge loader: boots Mixin once per JVM with the mod's mixin configs.
package net.neoforged.fml.startup;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;

public final class Boot {
    private static volatile TransformingClassLoader loader;
    private static String modId;
    private static List<String> mixinConfigs;
    private static final Map<String, List<String>> MIXIN_TARGETS = new LinkedHashMap<>();

    private Boot() {
    }

    /** Boots Mixin and the loader on the first call; Mixin cannot be booted twice, so later calls reuse them. */
    public static synchronized ClassLoader boot() {
        if (loader == null) {
            try (Reader in = read("META-INF/neoforge.mods.toml")) {
                UnmodifiableConfig toml = new TomlParser().parse(in);
                modId = toml.<List<UnmodifiableConfig>>get("mods").get(0).get("modId");
                mixinConfigs = toml.<List<UnmodifiableConfig>>getOrElse("mixins", List.of()).stream()
                        .map(m -> m.<String>get("config")).toList();
                MixinBootstrap.init();
                for (String config : mixinConfigs) {
                    Mixins.addConfiguration(config);
                    readTargets(config);
                }
                // Without selecting the phase, Mixin silently applies nothing.
                MixinServiceStandin.phaseConsumer.accept(Phase.DEFAULT);
                loader = new TransformingClassLoader(Boot.class.getClassLoader(),
                        MixinServiceStandin.factory.createTransformer());
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Boot failed", e);
            }
        }
        Thread.currentThread().setContextClassLoader(loader);
        return loader;
    }

    public static String modId() {
        return modId;
    }

    /** The transforming loader, or null before {@link #boot()}. */
    public static TransformingClassLoader loader() {
        return loader;
    }

    /** Mixin class name to its target class names, over all configs, in config order. */
    public static Map<String, List<String>> mixinTargets() {
        return MIXIN_TARGETS;
    }

    private static Reader read(String resource) {
        return new InputStreamReader(Objects.requireNonNull(
                Boot.class.getClassLoader().getResourceAsStream(resource), resource), StandardCharsets.UTF_8);
    }

    // Mixin keeps its mixin-to-target mapping private, so the targets come from each mixin's @Mixin in its bytes.
    private static void readTargets(String config) throws IOException, ClassNotFoundException {
        JsonObject json;
        try (Reader in = read(config)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement mixin : json.getAsJsonArray("mixins")) {
            String name = json.get("package").getAsString() + "." + mixin.getAsString();
            List<String> targets = new ArrayList<>();
            // @Mixin has class retention; its only array members are value (Types) and targets (Strings).
            for (AnnotationNode a : MixinServiceStandin.readClass(name, ClassReader.SKIP_CODE).invisibleAnnotations) {
                for (int i = 1; a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") && i < a.values.size(); i += 2) {
                    if (a.values.get(i) instanceof List<?> values) {
                        for (Object v : values) {
                            targets.add(v instanceof Type t ? t.getClassName() : ((String) v).replace('/', '.'));
                        }
                    }
                }
            }
            MIXIN_TARGETS.put(name, List.copyOf(targets));
        }
    }
}
