// Stand-in for the NeoForge loader: defines the game and mod classes itself, after Mixin has transformed their bytes.
package net.neoforged.fml.startup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends ClassLoader {
    private static final List<String> OWN = new CopyOnWriteArrayList<>(List.of("net.minecraft.", "com.mojang.", "net.neoforged.neoforge.",
            "net.neoforged.fml.", "net.neoforged.api.", "com.tormevel.echoesofthedeep."));

    private final IMixinTransformer transformer;
    private final List<String> transformed = new CopyOnWriteArrayList<>();

    TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("transforming", parent);
        this.transformer = transformer;
    }

    /** Names of the classes whose bytes Mixin changed, in load order. */
    public List<String> transformedClasses() {
        return List.copyOf(transformed);
    }

    /**
     * Defines the classes of one more package here too, such as the class the start runs, so that
     * they see the transformed game.
     */
    public void own(String packagePrefix) {
        OWN.add(packagePrefix);
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    private boolean owns(String name) {
        // The startup package holds Boot and the Mixin service, which must stay single, in the parent.
        return !name.startsWith("net.neoforged.fml.startup.") && OWN.stream().anyMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!owns(name)) {
            // Everything else keeps one copy, the parent's, so types like CallbackInfo and the event bus match.
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = MixinServiceStandin.classBytes(name);
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                if (out != bytes) {
                    transformed.add(name);
                }
                c = defineClass(name, out, 0, out.length);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
