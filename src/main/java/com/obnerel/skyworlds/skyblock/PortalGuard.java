package com.obnerel.skyworlds.skyblock;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;

/**
 * Keeps portals in a protected void Overworld from opening onto ground the traveller may not use:
 * the Champion Museum, the hub campus, or an island the traveller is not a member of.
 */
public final class PortalGuard
{
    /** Half the width of the square checked when no existing portal is found. */
    static final int SEARCH = 20;

    /**
     * Not instantiable; everything here is static.
     */
    private PortalGuard()
    {
    }

    /**
     * Whether a portal leading to {@code exit} must not be used; a refused player is told why.
     * Only applies to the Overworld of a protected void world.
     */
    public static boolean refuse(ServerLevel target, Entity traveller, BlockPos exit, WorldBorder border)
    {
        MinecraftServer server = target.getServer();
        // Every other dimension, and worlds without island protection or a void Overworld, are
        // never refused.
        if (target.dimension() != Level.OVERWORLD || !IslandProtection.active(server) || !SkyblockIsland.isVoidWorld(target))
        {
            return false;
        }
        // If the game would reuse an existing portal, only that spot is judged.
        Optional<BlockPos> existing = target.getPortalForcer().findClosestPortalPosition(exit, false, border);
        // An existing portal is judged by its own single column (x1 equals x2 and z1 equals z2).
        // Otherwise, with SEARCH 20 and an exit at x 100, blocks 80 to 120 are judged, which is
        // chunks 5 to 7, so nine chunks in all.
        final boolean refused = existing.isPresent()
                ? shutAt(server, traveller, existing.get().getX(), existing.get().getZ(),
                        existing.get().getX(), existing.get().getZ())
                // Otherwise a new portal would be built near the exit, so the square around it is judged.
                : shutAt(server, traveller, exit.getX() - SEARCH, exit.getZ() - SEARCH, exit.getX() + SEARCH, exit.getZ() + SEARCH);
        // Only players get the message; any other entity is refused silently.
        if (refused && traveller instanceof ServerPlayer player)
        {
            // Shown on the action bar.
            player.displayClientMessage(Component.translatableWithFallback("command.skyworlds.island.portal_refused",
                            "This portal would open onto ground that is not yours - build it somewhere else.")
                    .withStyle(ChatFormatting.RED), true);
        }
        return refused;
    }

    /**
     * The museum refuses everyone, creative operators included. The hub and foreign islands refuse
     * everyone else. Each chunk is judged by its corner column at y 64, so the refused area is
     * rounded out to whole chunks.
     */
    static boolean shutAt(MinecraftServer server, Entity traveller, int x1, int z1, int x2, int z2)
    {
        if (ChampionMuseum.intersectsColumns(x1, z1, x2, z2))
        {
            return true;
        }
        ServerPlayer player = traveller instanceof ServerPlayer sp ? sp : null;
        // Operators in creative may use portals anywhere outside the museum.
        if (player != null && IslandProtection.opInCreative(player))
        {
            return false;
        }
        if (HubCampus.intersects(x1, z1, x2, z2))
        {
            return true;
        }
        IslandData data = IslandData.get(server);
        for (int cx = SectionPos.blockToSectionCoord(x1); cx <= SectionPos.blockToSectionCoord(x2); cx++)
        {
            for (int cz = SectionPos.blockToSectionCoord(z1); cz <= SectionPos.blockToSectionCoord(z2); cz++)
            {
                // Any chunk on an island the traveller is not a member of refuses the portal.
                Optional<Map.Entry<UUID, IslandData.Island>> at = data.at(new BlockPos(cx << 4, 64, cz << 4));
                // A traveller that is not a player belongs to no island, so any island chunk
                // refuses it.
                if (at.isPresent() && (player == null || !IslandProtection.isMember(server, player.getUUID(), at.get().getKey(), at.get().getValue())))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
