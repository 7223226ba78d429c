/*
 * Wires up client-side handlers. Listeners for ticks, world and GUI rendering, fog and camera
 * angles go on the NeoForge game bus. Item colors, extra model loading, model replacement and
 * entity renderers go on the mod's own bus passed in here. The fog handlers are registered only
 * when the mod with the checked id is loaded, so they stay off otherwise.
 */
package com.tormevel.echoesofthedeep.client;

import com.tormevel.echoesofthedeep.EchoesOfTheDeep;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class EchoesClientRegistration {
    private EchoesClientRegistration() {
    }

    /**
     * Must be called with the mod event bus during client setup, since the model and renderer
     * events fire on that bus during loading.
     */
    public static void register(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(LaserClientEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(LaserClientEvents::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(LaserClientEvents::onRenderGuiLayerPre);
        NeoForge.EVENT_BUS.addListener(LaserClientEvents::onRenderGui);
        if (ModList.get().isLoaded("vanillabackport")) {
            NeoForge.EVENT_BUS.addListener(PaleGardenFogClientEvents::onClientTick);
            NeoForge.EVENT_BUS.addListener(PaleGardenFogClientEvents::onRenderFog);
            NeoForge.EVENT_BUS.addListener(PaleGardenFogClientEvents::onComputeFogColor);
        }
        NeoForge.EVENT_BUS.addListener(WardenCameraShakeEvents::onClientTick);
        NeoForge.EVENT_BUS.addListener(WardenCameraShakeEvents::onComputeCameraAngles);
        modBus.addListener(LaserClientModEvents::registerItemColors);
        modBus.addListener(LaserClientModEvents::registerAdditionalModels);
        modBus.addListener(LaserClientModEvents::replaceLaserPointerModel);
        modBus.addListener(EchoesClientRegistration::registerEntityRenderers);
    }

    private static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Draws the vial projectile as its item sprite facing the camera, the same way thrown
        // snowballs are drawn.
        event.registerEntityRenderer(EchoesOfTheDeep.SCULK_VIAL_PROJECTILE.get(), ThrownItemRenderer::new);
    }
}
