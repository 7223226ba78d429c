// Stand-in for Minecraft: the client, which ticks and draws frames by posting the client events.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final List<ResourceLocation> GUI_LAYERS = List.of(ResourceLocation.withDefaultNamespace("camera_overlays"),
            ResourceLocation.withDefaultNamespace("crosshair"), ResourceLocation.withDefaultNamespace("hotbar"),
            ResourceLocation.withDefaultNamespace("experience_bar"), ResourceLocation.withDefaultNamespace("chat"));
    private static final float DEFAULT_FOG_FAR = 192.0F;
    public final Options options = new Options();
    public final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    /**
     * What a model whose file, parent or texture is missing bakes into: the purple and black cube.
     */
    public final BakedModel missingModel = new BakedModel() { };
    public final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new HashMap<>();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemColors itemColors = new ItemColors();
    /**
     * Fixed at 854 by 480, unlike the real window, whose scaled size follows the window's size and
     * GUI scale.
     */
    private final Window window = new Window(854, 480);
    private final Camera camera = new Camera();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public ClientLevel level;
    public Player player;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public Window getWindow() {
        return window;
    }

    /**
     * Always the player here; the real client returns its own camera entity, which can differ, as
     * when spectating another entity.
     */
    public Entity getCameraEntity() {
        return player;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Runs the work queued since the last tick, then the tick events.
     */
    public void tick() {
        // Only queued tasks and the two tick events run here; the real tick also ticks the level,
        // the player and the screens.
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Draws one frame: camera angles and fog, the level stages, then each GUI layer that is not
     * cancelled and the GUI's post event.
     */
    public Frame renderFrame(float partialTick) {
        Entity cameraEntity = getCameraEntity();
        camera.setup(cameraEntity);
        DeltaTracker delta = new DeltaTracker(partialTick);
        var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, cameraEntity.getYRot(), cameraEntity.getXRot(), 0.0F));
        var fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 0.0F, DEFAULT_FOG_FAR));
        var fogColor = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, 0.7F, 0.8F, 1.0F));
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.IN_ORDER) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, delta, camera));
        }
        GuiGraphics gui = new GuiGraphics();
        List<ResourceLocation> drawnLayers = new ArrayList<>();
        for (ResourceLocation layer : GUI_LAYERS) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer, gui)).isCanceled()) {
                drawnLayers.add(layer);
            }
        }
        // Only the post event is sent; NeoForge also posts RenderGuiEvent.Pre before the layers
        // and a layer post event after each layer that is drawn.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        float near = fog.isCanceled() ? fog.getNearPlaneDistance() : 0.0F;
        float far = fog.isCanceled() ? fog.getFarPlaneDistance() : DEFAULT_FOG_FAR;
        return new Frame(renderBuffers.bufferSource().takeDrawn(), gui.fills(), drawnLayers, angles.getYaw(), angles.getPitch(), angles.getRoll(),
                near, far, new float[]{fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue()});
    }

    public record Frame(List<BufferBuilder.Vertex> lines, List<GuiGraphics.Fill> fills, List<ResourceLocation> layers,
                        float yaw, float pitch, float roll, float fogNear, float fogFar, float[] fogColor) {
    }
}
