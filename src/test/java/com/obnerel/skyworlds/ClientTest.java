/*
 * Loads the mod on the client side with FTB Teams left out, then checks two things. Client setup
 * must have logged its line, and the config screen factory must build a ConfigurationScreen over
 * Config.SPEC. It then puts CreateWorldScreen through init and reads which world type ends up
 * selected. This is checked with the flag off, then with it on after rewriting the toml and
 * loading again, then after a type has already been chosen, and with no SkyWorlds entry offered.
 */
package com.obnerel.skyworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

/** Job 22: the client loads the mod, offers its config screen and preselects SkyWorlds when configured. */
class ClientTest {
    /**
     * Runs init at a fixed size and reads back the selected type; a second call on the same screen
     * acts as a resize, showing whether init overwrites an earlier choice.
     */
    private static WorldCreationUiState.WorldTypeEntry selectedOn(CreateWorldScreen screen) {
        screen.init(854, 480);
        return screen.getUiState().getWorldType();
    }

    private static boolean isSkyWorlds(WorldCreationUiState.WorldTypeEntry entry) {
        return entry.preset().is(ResourceKey.create(Registries.WORLD_PRESET, ResourceLocation.fromNamespaceAndPath("skyworlds", "sky_worlds")));
    }

    @Test
    void clientLoadsOffersConfigScreenAndPreselectsWhenConfigured() throws Exception {
        TestServer.clear(TestServer.VOID);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Redirects System.err so the loader's log lines can be searched; autoflush sends each
        // line into the buffer as it is printed.
        System.setErr(new PrintStream(log, true));
        try {
            ModLoader.load(TestServer.dir(), Dist.CLIENT, Set.of("ftbteams"));
        } finally {
            // Restored in finally so a failed load leaves later code writing to the real error
            // stream.
            System.setErr(err);
        }
        assertTrue(log.toString().contains("skyworlds client setup"), log.toString());
        ModContainer mod = ModList.get().getModContainerById(SkyWorlds.MODID).orElseThrow();
        var screen = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null);
        assertEquals(Config.SPEC, ((ConfigurationScreen) screen).configs().get(0).getSpec());

        // Off by default: vanilla's normal type stays.
        assertTrue(selectedOn(new CreateWorldScreen()).preset().is(net.minecraft.world.level.levelgen.presets.WorldPresets.NORMAL));

        Path config = TestServer.dir().resolve("config/skyworlds-common.toml");
        // Flips the flag by text replacement in the file the first load wrote; the second load
        // reads the changed value.
        Files.writeString(config, Files.readString(config).replace("defaultToSkyWorldType = false", "defaultToSkyWorldType = true"));
        ModLoader.load(TestServer.dir(), Dist.CLIENT, Set.of("ftbteams"));
        CreateWorldScreen resized = new CreateWorldScreen();
        assertTrue(isSkyWorlds(selectedOn(resized)));
        // The player then picks vanilla's normal type and resizes: the choice stays.
        var normal = resized.getUiState().getNormalPresetList().get(0);
        resized.getUiState().setWorldType(normal);
        assertEquals(normal, selectedOn(resized));

        // Another type chosen, or no SkyWorlds entry offered: left as it is.
        CreateWorldScreen chosen = new CreateWorldScreen();
        // A hand-built entry under the flat key, holding the normal preset's value, is a type
        // chosen before init runs.
        var flat = new WorldCreationUiState.WorldTypeEntry(new Holder.Reference<>(
                ResourceKey.create(Registries.WORLD_PRESET, ResourceLocation.withDefaultNamespace("flat")), WorldPreset.NORMAL));
        chosen.getUiState().setWorldType(flat);
        assertEquals(flat, selectedOn(chosen));
        // A ui state that offers only the normal entry has no SkyWorlds entry to pick, so normal
        // stays selected even with the flag on.
        assertEquals(normal, selectedOn(new CreateWorldScreen(new WorldCreationUiState(List.of(normal)))));
    }
}
