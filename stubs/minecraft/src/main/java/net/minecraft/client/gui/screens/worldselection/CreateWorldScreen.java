// Stand-in for Minecraft's CreateWorldScreen: vanilla's normal type, then the presets the #minecraft:normal tag of the loaded resources names.
package net.minecraft.client.gui.screens.worldselection;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.fml.ModLoader;

public class CreateWorldScreen extends Screen {
    private final WorldCreationUiState uiState;

    public CreateWorldScreen(WorldCreationUiState uiState) { this.uiState = uiState; }

    /** With the world types of the loaded resources. */
    public CreateWorldScreen() { this(new WorldCreationUiState(normalPresets())); }

    /**
     * Builds the list by reading every data/minecraft/tags/worldgen/world_preset/normal.json on
     * the class path and appending each one's values after vanilla's normal type; the game
     * resolves this tag through its loaded registries. Ids that WorldPreset.read does not find are
     * skipped.
     */
    private static List<WorldCreationUiState.WorldTypeEntry> normalPresets() {
        List<WorldCreationUiState.WorldTypeEntry> entries = new ArrayList<>();
        entries.add(new WorldCreationUiState.WorldTypeEntry(new Holder.Reference<>(WorldPresets.NORMAL, WorldPreset.NORMAL)));
        try {
            for (URL url : Collections.list(ModLoader.classLoader().getResources("data/minecraft/tags/worldgen/world_preset/normal.json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")) {
                        ResourceLocation id = ResourceLocation.parse(value.getAsString());
                        WorldPreset preset = WorldPreset.read(id);
                        if (preset != null) entries.add(new WorldCreationUiState.WorldTypeEntry(new Holder.Reference<>(ResourceKey.create(Registries.WORLD_PRESET, id), preset)));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return entries;
    }

    public WorldCreationUiState getUiState() { return uiState; }
}
