// Stand-in for Minecraft's WorldPreset: its overworld generator, read from data/<ns>/worldgen/world_preset/<path>.json.
package net.minecraft.world.level.levelgen.presets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.neoforged.fml.ModLoader;

public class WorldPreset {
    /** A generator that generates nothing and is not flat: the stand-in's minecraft:normal. */
    public static final WorldPreset NORMAL = new WorldPreset(() -> new ChunkGenerator() {
        @Override public void fill(LevelChunk chunk) { }
    });

    private final Supplier<ChunkGenerator> overworld;

    public WorldPreset(Supplier<ChunkGenerator> overworld) { this.overworld = overworld; }

    public ChunkGenerator overworld() { return overworld.get(); }

    /** The preset of that id in the loaded resources, or null when there is none. */
    public static WorldPreset read(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/worldgen/world_preset/" + id.getPath() + ".json";
        try (InputStream in = ModLoader.classLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject generator = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld").getAsJsonObject("generator");
            // Any generator type other than flat becomes NORMAL here, which places no blocks at
            // all, while the game's noise generator builds terrain.
            if (!generator.get("type").getAsString().equals("minecraft:flat")) return NORMAL;
            List<BlockState> layers = new ArrayList<>();
            for (JsonElement e : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
                BlockState state = Block.byName(ResourceLocation.parse(e.getAsJsonObject().get("block").getAsString())).defaultBlockState();
                for (int i = 0; i < e.getAsJsonObject().get("height").getAsInt(); i++) layers.add(state);
            }
            return new WorldPreset(() -> new FlatLevelSource(new FlatLevelGeneratorSettings(layers)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
