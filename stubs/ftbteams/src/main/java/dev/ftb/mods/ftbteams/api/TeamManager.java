// Stand-in for FTB Teams' TeamManager: only what SkyWorlds calls.
package dev.ftb.mods.ftbteams.api;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public interface TeamManager {
    /** The player's party when in one, else the player's own team. */
    Optional<Team> getTeamForPlayerID(UUID player);

    Optional<Team> getTeamByID(UUID team);

    /** A new party with the owner as its first member; refused when the owner is already in a party. */
    Team createPartyTeam(ServerPlayer owner, String name, String description, Color4I colour) throws CommandSyntaxException;
}
