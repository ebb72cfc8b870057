// Stand-in for Minecraft's Items: only the items SkyWorlds names, and a food.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;

public final class Items {
    private Items() {}

    public static final Item AIR = new Item("air");
    /**
     * Plain Item here, not FlintAndSteelItem; the oak boat likewise is not a BoatItem.
     */
    public static final Item FLINT_AND_STEEL = new Item("flint_and_steel");
    public static final Item FIREWORK_ROCKET = new FireworkRocketItem("firework_rocket");
    public static final Item ELYTRA = new ElytraItem("elytra");
    public static final Item OAK_BOAT = new Item("oak_boat");
    public static final Item SPYGLASS = new SpyglassItem("spyglass");
    public static final Item COBBLESTONE = new Item("cobblestone");
    public static final Item APPLE = new Item("apple", DataComponents.FOOD);
}
