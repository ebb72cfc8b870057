// Stand-in for Minecraft's Item: a named item with its default components; only what SkyWorlds calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;

public class Item {
    private static final Map<String, Item> BY_NAME = new HashMap<>();
    private final String name;
    private final Set<DataComponentType<?>> components;

    public Item(String name, DataComponentType<?>... components) { this.name = name; this.components = Set.of(components); BY_NAME.put(toString(), this); }

    /** The registered item of that name, or air. */
    public static Item byName(String name) { return BY_NAME.getOrDefault(name, Items.AIR); }

    public boolean has(DataComponentType<?> type) { return components.contains(type); }
    @Override public String toString() { return "minecraft:" + name; }
}
