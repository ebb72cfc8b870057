// Stand-in for Minecraft's PoiTypes: only the type SkyWorlds names.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class PoiTypes {
    private PoiTypes() {}
    public static final ResourceKey<PoiType> NETHER_PORTAL = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace("nether_portal"));
    /**
     * The game has no such field and takes this holder from its registry.
     */
    public static final Holder<PoiType> NETHER_PORTAL_HOLDER = new Holder.Reference<>(NETHER_PORTAL, new PoiType(0));
}
