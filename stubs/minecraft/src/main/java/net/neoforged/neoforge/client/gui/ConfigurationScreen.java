// Stand-in for NeoForge's ConfigurationScreen: the mod's registered configs, nothing drawn.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final List<ModConfig> configs;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.configs = List.copyOf(mod.getConfigs());
        this.parent = parent;
    }

    /** The configs this screen edits. */
    public List<ModConfig> configs() { return configs; }
}
