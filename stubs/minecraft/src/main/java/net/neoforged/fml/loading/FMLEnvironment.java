// Stand-in for FML's FMLEnvironment: the side this run is.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}
    public static Dist dist = Dist.DEDICATED_SERVER;
}
