// Stand-in for Minecraft's DimensionDataStorage: world/data/<id>.dat; only what SkyWorlds calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) { this.dataFolder = dataFolder; this.registries = registries; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String id) {
        return (T) cache.computeIfAbsent(id, k -> {
            Path file = dataFolder.resolve(id + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            try {
                // The compound is passed on as read, while the game first updates it with data
                // fixers for the factory's type.
                return factory.deserializer().apply(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("data"), registries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty saved data. */
    public void save() {
        cache.forEach((id, data) -> {
            if (!data.isDirty()) return;
            CompoundTag tag = new CompoundTag();
            tag.put("data", data.save(new CompoundTag(), registries));
            tag.putInt("DataVersion", 3955);
            try {
                Files.createDirectories(dataFolder);
                NbtIo.writeCompressed(tag, dataFolder.resolve(id + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
