// Stand-in for FML's ModList: the loaded mods.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

public class ModList {
    private static ModList instance = new ModList(List.of());
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) { this.mods = mods; }

    public static ModList get() { return instance; }
    static void set(List<ModContainer> mods) { instance = new ModList(List.copyOf(mods)); }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }
    public Optional<ModContainer> getModContainerById(String modId) { return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst(); }
    public List<ModContainer> getMods() { return mods; }
}
