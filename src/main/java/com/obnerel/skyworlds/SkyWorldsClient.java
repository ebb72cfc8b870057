/*
 * Client-only entry point for the same mod id. It gives the mod list a config button that opens
 * NeoForge's generic screen built from the registered spec. A nested mod-bus subscriber only logs
 * client setup.
 */
package com.obnerel.skyworlds;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client entry point: registers the in-game config screen.
 */
@Mod(value = SkyWorlds.MODID, dist = Dist.CLIENT)
public class SkyWorldsClient {
    public SkyWorldsClient(ModContainer container) {
        // ConfigurationScreen::new fits the factory's signature of container and parent screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Bus MOD is required because FMLClientSetupEvent is a mod-bus lifecycle event.
     */
    @EventBusSubscriber(modid = SkyWorlds.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ClientModBusEvents {
        @SubscribeEvent
        static void onClientSetup(FMLClientSetupEvent event) {
            SkyWorlds.LOGGER.info("{} client setup", SkyWorlds.MODID);
        }
    }
}
