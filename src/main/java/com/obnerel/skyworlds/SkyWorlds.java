/*
 * Mod entry point on the main mod bus. Its constructor first lets a dedicated server act on a
 * pending season reset, then registers the config and subscribes the skyblock handler classes to
 * the game event bus. The constructor also subscribes this class itself. That last step lets its
 * server tick handler drive the per-tick work of five skyblock classes, in a fixed order, after
 * every server tick.
 */
package com.obnerel.skyworlds;

import com.mojang.logging.LogUtils;
import com.obnerel.skyworlds.skyblock.ChampionMuseum;
import com.obnerel.skyworlds.skyblock.HubCampus;
import com.obnerel.skyworlds.skyblock.HubSigns;
import com.obnerel.skyworlds.skyblock.IslandCommands;
import com.obnerel.skyworlds.skyblock.IslandDelete;
import com.obnerel.skyworlds.skyblock.IslandProtection;
import com.obnerel.skyworlds.skyblock.IslandTeamJoin;
import com.obnerel.skyworlds.skyblock.IslandWiper;
import com.obnerel.skyworlds.skyblock.Season;
import com.obnerel.skyworlds.skyblock.SeasonReset;
import com.obnerel.skyworlds.skyblock.SkyblockIsland;
import com.obnerel.skyworlds.skyblock.SpawnInfo;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod(SkyWorlds.MODID)
public class SkyWorlds {
    public static final String MODID = "skyworlds";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SkyWorlds(IEventBus modEventBus, ModContainer modContainer) {
        // Only a dedicated server handles a pending season reset before the world is read.
        if (FMLEnvironment.dist.isDedicatedServer()) {
            // Runs in the constructor, during mod loading and before any world is read. A reset
            // that moves the old world aside must come before the world is loaded.
            SeasonReset.beforeWorldLoad();
        }

        // COMMON config, so the same spec exists on both sides; the client entry point builds its
        // config screen from it.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Passing a Class object subscribes that class's static @SubscribeEvent methods, so these
        // handlers need no instance.
        NeoForge.EVENT_BUS.register(SkyblockIsland.class);
        NeoForge.EVENT_BUS.register(IslandCommands.class);
        NeoForge.EVENT_BUS.register(IslandProtection.class);
        NeoForge.EVENT_BUS.register(IslandTeamJoin.class);
        NeoForge.EVENT_BUS.register(IslandWiper.class);
        NeoForge.EVENT_BUS.register(IslandDelete.class);
        NeoForge.EVENT_BUS.register(HubSigns.class);
        NeoForge.EVENT_BUS.register(SpawnInfo.class);
        NeoForge.EVENT_BUS.register(Season.class);
        NeoForge.EVENT_BUS.register(ChampionMuseum.class);
        // Without this line, onServerTick below would never be called.
        NeoForge.EVENT_BUS.register(SkyWorlds.class);

        LOGGER.info("{} loaded", MODID);
    }

    /** Drives the per-tick work of the skyblock parts. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Post fires after the server has processed the tick. Each call receives the same server,
        // one after another in this order.
        SpawnInfo.tick(event.getServer());
        Season.tick(event.getServer());
        HubCampus.tick(event.getServer());
        SeasonReset.tick(event.getServer());
        IslandTeamJoin.tick(event.getServer());
    }
}
