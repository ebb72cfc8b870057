// Stand-in for Minecraft's WorldCreationUiState: the world type choice on the Create World screen.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public class WorldCreationUiState {
    private final List<WorldTypeEntry> normalPresetList;
    private WorldTypeEntry worldType;

    public WorldCreationUiState(List<WorldTypeEntry> normalPresetList) {
        this.normalPresetList = List.copyOf(normalPresetList);
        // Defaults to the first entry, or null for an empty list.
        this.worldType = normalPresetList.isEmpty() ? null : normalPresetList.get(0);
    }

    public List<WorldTypeEntry> getNormalPresetList() { return normalPresetList; }
    public WorldTypeEntry getWorldType() { return worldType; }
    public void setWorldType(WorldTypeEntry entry) { worldType = entry; }

    public record WorldTypeEntry(Holder<WorldPreset> preset) {
    }
}
