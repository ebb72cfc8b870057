// Stand-in for FTB Teams' TeamManagerImpl: parties kept in memory for the run.
package dev.ftb.mods.ftbteams.data;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class TeamManagerImpl implements TeamManager {
    /** The running server's manager; null while no server runs. */
    public static TeamManagerImpl instance;

    private final MinecraftServer server;
    final List<PartyTeam> parties = new ArrayList<>();

    public TeamManagerImpl(MinecraftServer server) { this.server = server; }

    PartyTeam partyOf(UUID player) {
        return parties.stream().filter(p -> p.getMembers().contains(player)).findFirst().orElse(null);
    }

    @Override public Optional<Team> getTeamForPlayerID(UUID player) {
        PartyTeam party = partyOf(player);
        if (party != null) return Optional.of(party);
        // Player teams are not stored here, since one is built afresh from the server's profile
        // cache on each call, so a player missing from that cache has no team; FTB Teams keeps a
        // team for each known player.
        return server.getProfileCache().get(player).map(p -> new PlayerTeam(player, p.getName()));
    }

    @Override public Optional<Team> getTeamByID(UUID id) {
        Optional<Team> party = parties.stream().filter(p -> p.getId().equals(id)).map(Team.class::cast).findFirst();
        return party.isPresent() ? party : server.getProfileCache().get(id).map(p -> new PlayerTeam(id, p.getName()));
    }

    @Override public Team createPartyTeam(ServerPlayer owner, String name, String description, Color4I colour) throws CommandSyntaxException {
        if (partyOf(owner.getUUID()) != null) throw new CommandSyntaxException("You are already in a party");
        PartyTeam party = new PartyTeam(name, owner.getUUID());
        parties.add(party);
        return party;
    }

    /** A party by name or id. */
    public Optional<PartyTeam> getTeamForName(String nameOrId) {
        return parties.stream().filter(p -> p.getName().getString().equalsIgnoreCase(nameOrId) || p.getId().toString().equals(nameOrId)).findFirst();
    }
}
