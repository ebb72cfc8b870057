package com.obnerel.skyworlds.client;

import com.obnerel.skyworlds.Config;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Makes "Sky Worlds" the default world type on the Create World screen.
 *
 * <p>The Create World screen keeps its choices in a {@link WorldCreationUiState}. The Sky Worlds
 * entry is taken from {@link WorldCreationUiState#getNormalPresetList()}, the screen's own list of
 * {@code WorldTypeEntry} instances, and selected with {@code setWorldType}.
 *
 * <p>We only ever up-grade from the vanilla default. A player who picked something else
 * is left exactly where they put it.
 */
@EventBusSubscriber(modid = "skyworlds", value = Dist.CLIENT)
public final class SkyWorldTypeDefault {

    private static final ResourceKey<WorldPreset> SKY_WORLDS =
            ResourceKey.create(Registries.WORLD_PRESET,
                    ResourceLocation.fromNamespaceAndPath("skyworlds", "sky_worlds"));

    /** Create World screens already set up; held weakly so a closed screen can go. */
    private static final Set<CreateWorldScreen> SEEN = Collections.newSetFromMap(new WeakHashMap<>());

    private SkyWorldTypeDefault() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Init.Post fires again whenever the screen is rebuilt, for example on a resize. Only the
        // first init of a screen may set the type, so a choice the player made in the meantime,
        // the vanilla default included, is never undone.
        if (!(event.getScreen() instanceof CreateWorldScreen screen) || !SEEN.add(screen)) {
            return;
        }
        // The config value is read on every init, so changing it takes effect on the next Create
        // World screen.
        if (!Config.DEFAULT_TO_SKY_WORLD_TYPE.get()) {
            return;
        }

        WorldCreationUiState state = screen.getUiState();
        if (!isVanillaDefault(state.getWorldType())) {
            return; // someone else's choice, leave it
        }

        for (WorldCreationUiState.WorldTypeEntry entry : state.getNormalPresetList()) {
            Holder<WorldPreset> preset = entry.preset();
            // Entries without a preset are skipped. The first Sky Worlds entry in the list wins.
            if (preset != null && preset.is(SKY_WORLDS)) {
                state.setWorldType(entry);
                return;
            }
        }
        // No Sky Worlds entry in the list: the default stays as it is
    }

    /** True for no entry, an entry without a preset, or the vanilla normal preset. */
    private static boolean isVanillaDefault(WorldCreationUiState.WorldTypeEntry current) {
        // No selection at all counts as the vanilla default and may be replaced.
        if (current == null) {
            return true;
        }
        Holder<WorldPreset> preset = current.preset();
        return preset == null || preset.is(WorldPresets.NORMAL);
    }
}
