// Stand-in for the NeoForge loader: loads the mod, fires its lifecycle events, then runs a small world.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.startup.Boot;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class FMLLoader {
    private static MinecraftServer server;
    private static Object mod;

    private FMLLoader() {
    }

    /**
     * Options: --dist client|server, --ticks N, --gameDir PATH, --mods id,id and --run CLASS, whose
     * main runs after setup in this loader.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        Dist dist = "client".equals(options.getOrDefault("dist", "server")) ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        String extraMods = options.getOrDefault("mods", "");
        Level.echo = System.out::println;
        load(dist, Path.of(options.getOrDefault("gameDir", ".")), extraMods.isEmpty() ? List.of() : List.of(extraMods.split(",")));
        newWorld();
        String run = options.get("run");
        if (run != null) {
            System.out.println("run " + run);
            Boot.loader().own(run.substring(0, run.lastIndexOf('.') + 1));
            Class.forName(run, true, FMLLoader.class.getClassLoader()).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        }
        // The world stops after a fixed number of ticks, 20 unless --ticks is given, where the
        // game runs until it is closed.
        int ticks = Integer.parseInt(options.getOrDefault("ticks", "20"));
        for (int tick = 0; tick < ticks; tick++) {
            tick();
        }
        System.out.println("stopped after " + ticks + " ticks");
    }

    public static MinecraftServer server() {
        return server;
    }

    /**
     * Loads the mod once per JVM: constructs it, reads its config and data, and fires the
     * registration and setup events in the game's order.
     */
    public static synchronized void load(Dist dist, Path gameDir, Collection<String> extraMods) throws Exception {
        if (mod != null) {
            return;
        }
        FMLEnvironment.dist = dist;
        String modId = Boot.modId();
        ModList.get().add(modId);
        extraMods.forEach(ModList.get()::add);
        System.out.println("dist " + dist + ", mods " + modId + " " + extraMods);

        Path root = modRoot();
        IEventBus modBus = BusBuilder.builder().build();
        Class<?> modClass = findModClass(root, modId);
        mod = modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
        System.out.println("constructed " + modClass.getName());

        ConfigTracker.INSTANCE.loadConfigs(gameDir);
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
            modIds(registry, modId).forEach(id -> System.out.println("registered " + registry.key().location().getPath() + " " + id));
        }

        RegistryAccess registryAccess = new RegistryAccess();
        RecipeManager recipes = new RecipeManager();
        loadData(root, registryAccess, recipes);

        FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
        setup.queuedWork().forEach(Runnable::run);
        for (var tab : CreativeModeTabs.ALL) {
            var contents = modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries();
            if (!contents.isEmpty()) {
                System.out.println("tab " + tab.location() + " " + contents.stream().map(stack -> stack.getItem().toString()).toList());
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        PayloadRegistrar.REGISTERED.values().forEach(payload -> System.out.println("payload " + payload.type().id() + " version " + payload.version()));
        PotionBrewing.Builder brewing = new PotionBrewing.Builder();
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(brewing));
        if (dist.isClient()) {
            loadClient(modBus, modId, root.resolve("assets"));
        }
        server = new MinecraftServer(registryAccess, recipes, brewing.build());
        printMixins();
    }

    /**
     * Starts a new world: the flat level and one survival player at spawn, shown by the client.
     */
    public static ServerPlayer newWorld() {
        ServerLevel level = server.createLevel(0L);
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5D, Level.GROUND_TOP, 0.5D);
        level.addFreshEntity(player);
        if (FMLEnvironment.dist.isClient()) {
            Minecraft.getInstance().level = new ClientLevel(level);
            Minecraft.getInstance().player = player;
        }
        return player;
    }

    /**
     * One game tick; on the client, the client tick and a frame follow it.
     */
    public static Minecraft.Frame tick() {
        server.tickServer();
        if (!FMLEnvironment.dist.isClient()) {
            return null;
        }
        Minecraft.getInstance().tick();
        Minecraft.Frame frame = Minecraft.getInstance().renderFrame(1.0F);
        if (Level.echo != null && (!frame.lines().isEmpty() || !frame.fills().isEmpty() || frame.layers().size() < Minecraft.GUI_LAYERS.size())) {
            System.out.println("frame: " + frame.lines().size() + " line vertices, " + frame.fills().size() + " GUI fills, layers " + frame.layers());
        }
        return frame;
    }

    private static void loadClient(IEventBus modBus, String modId, Path assets) throws IOException {
        Minecraft minecraft = Minecraft.getInstance();
        modBus.post(new RegisterColorHandlersEvent.Item(minecraft.getItemColors()));
        Set<ModelResourceLocation> standalone = new LinkedHashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(standalone));
        Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
        for (ResourceLocation id : modIds(BuiltInRegistries.ITEM, modId)) {
            models.put(ModelResourceLocation.inventory(id), bake(assets, modId, ResourceLocation.fromNamespaceAndPath(modId, "item/" + id.getPath())));
        }
        for (ModelResourceLocation id : standalone) {
            models.put(id, bake(assets, modId, id.id()));
        }
        for (ResourceLocation id : modIds(BuiltInRegistries.BLOCK, modId)) {
            Path file = assets.resolve(modId).resolve("blockstates").resolve(id.getPath() + ".json");
            if (!Files.isRegularFile(file)) {
                models.put(new ModelResourceLocation(id, ""), minecraft.missingModel);
                continue;
            }
            // Reads only the variants form of a blockstate file, where the game also accepts the
            // multipart form.
            for (var variant : readJson(file).getAsJsonObject("variants").entrySet()) {
                ResourceLocation model = ResourceLocation.parse(variant.getValue().getAsJsonObject().get("model").getAsString());
                models.put(new ModelResourceLocation(id, variant.getKey()), bake(assets, modId, model));
            }
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        minecraft.models.putAll(models);
        models.forEach((id, model) -> System.out.println("model " + id + " "
                + (model == minecraft.missingModel ? "missing" : model.getClass().getSimpleName())));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.entityRenderers));
        minecraft.entityRenderers.keySet().forEach(type -> System.out.println("entity renderer " + type));
    }

    private static List<ResourceLocation> modIds(Registry<?> registry, String modId) {
        return registry.entries().keySet().stream().filter(id -> id.getNamespace().equals(modId)).toList();
    }

    /**
     * Reads a model file of the mod and its parents in the mod's namespace; the game's own parents
     * are taken as given. A missing file, parent or texture gives the missing model.
     */
    private static BakedModel bake(Path assets, String modId, ResourceLocation model) throws IOException {
        for (ResourceLocation id = model; id != null && id.getNamespace().equals(modId); ) {
            Path file = assets.resolve(modId).resolve("models").resolve(id.getPath() + ".json");
            if (!Files.isRegularFile(file)) {
                return Minecraft.getInstance().missingModel;
            }
            JsonObject json = readJson(file);
            JsonObject textures = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
            for (var texture : textures.entrySet()) {
                // A "#name" reference to another of the model's textures parses outside the mod's namespace.
                ResourceLocation textureId = ResourceLocation.parse(texture.getValue().getAsString());
                if (textureId.getNamespace().equals(modId)
                        && !Files.isRegularFile(assets.resolve(modId).resolve("textures").resolve(textureId.getPath() + ".png"))) {
                    return Minecraft.getInstance().missingModel;
                }
            }
            id = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
        }
        // No geometry is baked here: a model whose files and textures are found yields an empty
        // model, where the game bakes its quads.
        return new JsonModel();
    }

    /**
     * What a model file of the mod bakes into once it, its parents and its textures are found.
     */
    private static final class JsonModel implements BakedModel {
    }

    /**
     * Reads the mod's data the way the game does: enchantments, block tags and recipes, and its
     * English translations.
     */
    private static void loadData(Path root, RegistryAccess registryAccess, RecipeManager recipes) throws IOException {
        for (Path file : dataFiles(root.resolve("assets"), "lang")) {
            // Only the en_us file is loaded, where the game loads the chosen language with en_us
            // as its fallback.
            if (file.getFileName().toString().equals("en_us.json")) {
                try (Reader in = Files.newBufferedReader(file)) {
                    Language.getInstance().putAll(new Gson().fromJson(in, new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        }
        Registry<Enchantment> enchantments = registryAccess.registryOrThrow(Registries.ENCHANTMENT);
        for (Path file : dataFiles(root.resolve("data"), "enchantment")) {
            JsonObject json = readJson(file);
            String description = json.getAsJsonObject("description").get("translate").getAsString();
            // Only the description, supported items and max level are read, where the game's
            // enchantment format has more fields, such as weight and costs.
            enchantments.register(id(root, file, "enchantment"), new Enchantment(Component.translatable(description),
                    json.get("supported_items").getAsString(), json.get("max_level").getAsInt()));
            System.out.println("enchantment " + id(root, file, "enchantment"));
        }
        for (Path file : dataFiles(root.resolve("data"), "tags/block")) {
            TagKey<net.minecraft.world.level.block.Block> tag = TagKey.create(Registries.BLOCK, id(root, file, "tags/block"));
            // Each value is taken as a plain block id, where the game's tag files also accept #tag
            // references and objects with id and required.
            readJson(file).getAsJsonArray("values").forEach(value -> BuiltInRegistries.BLOCK.wrapAsHolder(
                    BuiltInRegistries.BLOCK.get(ResourceLocation.parse(value.getAsString()))).bindTag(tag));
            System.out.println("block tag " + tag.location());
        }
        for (Path file : dataFiles(root.resolve("data"), "recipe")) {
            JsonObject json = readJson(file);
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()));
            recipes.add(new RecipeHolder<>(id(root, file, "recipe"), serializer.fromJson(json)));
            System.out.println("recipe " + id(root, file, "recipe"));
        }
    }

    private static List<Path> dataFiles(Path base, String kind) throws IOException {
        if (!Files.isDirectory(base)) {
            return List.of();
        }
        try (Stream<Path> namespaces = Files.list(base)) {
            return namespaces.map(namespace -> namespace.resolve(kind)).filter(Files::isDirectory).flatMap(folder -> {
                try (Stream<Path> files = Files.walk(folder)) {
                    return files.filter(file -> file.toString().endsWith(".json")).sorted().toList().stream();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).toList();
        }
    }

    private static ResourceLocation id(Path root, Path file, String kind) {
        Path relative = root.resolve("data").relativize(file);
        String path = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
        return ResourceLocation.fromNamespaceAndPath(relative.getName(0).toString(),
                path.substring(kind.length() + 1, path.length() - ".json".length()));
    }

    private static JsonObject readJson(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * The folder or jar that holds the mod's metadata, and with it the mod's classes and data.
     */
    private static Path modRoot() throws Exception {
        URI uri = FMLLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        if ("jar".equals(uri.getScheme())) {
            FileSystem jar = FileSystems.newFileSystem(uri, Map.of());
            return jar.getPath("/");
        }
        return Path.of(uri).getParent().getParent();
    }

    /**
     * Scans the mod's classes for the @Mod annotation with the mod id, as the loader does.
     */
    private static Class<?> findModClass(Path root, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modId.equals(annotation.values.get(1))) {
                        return Class.forName(node.name.replace('/', '.'), true, FMLLoader.class.getClassLoader());
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
    }

    /**
     * Loads each mixin target, so the mixins are applied now, and says which were.
     */
    private static void printMixins() throws ClassNotFoundException {
        for (var entry : Boot.mixinTargets().entrySet()) {
            for (String target : entry.getValue()) {
                Class.forName(target, true, FMLLoader.class.getClassLoader());
                boolean applied = Boot.loader().transformedClasses().contains(target);
                System.out.println("mixin " + entry.getKey() + " -> " + target + (applied ? " applied" : " NOT applied"));
            }
        }
    }
}
