// Stand-in for Minecraft's DataComponents: only the components SkyWorlds names.
package net.minecraft.core.component;

public final class DataComponents {
    private DataComponents() {}
    public static final DataComponentType<Object> FOOD = new DataComponentType<>("food");
    public static final DataComponentType<Object> POTION_CONTENTS = new DataComponentType<>("potion_contents");
}
