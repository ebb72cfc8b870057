// Stand-in for Minecraft's StructureTemplateManager: data/<ns>/structure/<path>.nbt from the loaded mods' resources.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModLoader;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> structures = new HashMap<>();

    public Optional<StructureTemplate> get(ResourceLocation id) {
        // Only the mods' class path resources are searched, not the world's generated structures
        // as in the game.
        return structures.computeIfAbsent(id, k -> {
            String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
            try (InputStream in = ModLoader.classLoader().getResourceAsStream(path)) {
                return in == null ? Optional.empty() : Optional.of(readStructure(NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public StructureTemplate readStructure(CompoundTag tag) {
        StructureTemplate template = new StructureTemplate();
        template.load(tag);
        return template;
    }
}
