package com.obnerel.skyworlds.owner;

import com.obnerel.skyworlds.ftbteamsintegration.FtbTeamsIntegration;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Who owns an island: an FTB team or a solo player.
 *
 * <p>Teams are optional; this class only asks {@link FtbTeamsIntegration} when FTB Teams is loaded.
 */
public final class IslandOwners {
    /**
     * Null means not yet checked. After the first call the answer is cached for the rest of the
     * run.
     */
    private static Boolean teamsLoaded;

    private IslandOwners() {
    }

    public static boolean teamsAvailable() {
        if (teamsLoaded == null) {
            teamsLoaded = ModList.get().isLoaded(FtbTeamsIntegration.MOD_ID);
        }
        return teamsLoaded;
    }

    /** The key an island is owned under: the player's team, or the player themselves. */
    public static UUID keyFor(MinecraftServer server, UUID playerId) {
        // With no server, or no team, the player's own UUID is the owner key.
        if (teamsAvailable() && server != null) {
            UUID team = FtbTeamsIntegration.teamIdOf(server, playerId);
            if (team != null) {
                return team;
            }
        }
        return playerId;
    }

    /**
     * The display name of an owner key that is an FTB party, or null otherwise.
     */
    @Nullable
    public static Component teamName(MinecraftServer server, UUID ownerKey) {
        if (!teamsAvailable() || server == null) {
            return null;
        }
        // A player's own (non-party) team gives null, so callers fall back to a player name.
        return FtbTeamsIntegration.isParty(server, ownerKey) ? FtbTeamsIntegration.teamNameOf(server, ownerKey) : null;
    }

}
