package com.obnerel.skyworlds.ftbteamsintegration;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.data.TeamArgumentProvider;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Optional FTB Teams support.
 *
 * <p>FTB Teams is a soft dependency, so its classes are named only in this package. Every lookup
 * here answers null, false or empty while the FTB Teams manager is not loaded.
 */
public final class FtbTeamsIntegration {

    public static final String MOD_ID = "ftbteams";

    private FtbTeamsIntegration() {
    }

    /**
     * The manager, or null when FTB Teams has not started yet.
     * Everything here is "nothing", never an exception, when it is not.
     */
    @Nullable
    private static TeamManager manager() {
        FTBTeamsAPI.API api = FTBTeamsAPI.api();
        // Before FTB Teams has started, the API or its manager may be absent. Every lookup then
        // gets null here.
        return api != null && api.isManagerLoaded() ? api.getManager() : null;
    }

    /** The player's team id, or null when the player has no team or the manager is not loaded. */
    @Nullable
    public static UUID teamIdOf(MinecraftServer server, UUID playerId) {
        TeamManager manager = manager();
        if (manager == null) {
            return null;
        }
        // A player without a team gives null, and the same happens when the manager is not loaded.
        return manager.getTeamForPlayerID(playerId).map(Team::getId).orElse(null);
    }

    @Nullable
    public static Component teamNameOf(MinecraftServer server, UUID teamId) {
        TeamManager manager = manager();
        if (manager == null) {
            return null;
        }
        return manager.getTeamByID(teamId).map(Team::getName).orElse(null);
    }

    /** True only for a party team, not for a player's own team. */
    public static boolean isParty(MinecraftServer server, UUID teamId) {
        TeamManager manager = manager();
        if (manager == null) {
            return false;
        }
        // An unknown team id counts as not a party.
        return manager.getTeamByID(teamId).map(Team::isPartyTeam).orElse(false);
    }

    public static boolean exists(MinecraftServer server, UUID teamId) {
        TeamManager manager = manager();
        if (manager == null) {
            return false;
        }
        return manager.getTeamByID(teamId).isPresent();
    }

    /** Current members, or empty. */
    public static Set<UUID> membersOf(MinecraftServer server, UUID teamId) {
        TeamManager manager = manager();
        if (manager == null) {
            return Set.of();
        }
        return manager.getTeamByID(teamId).map(Team::getMembers).orElse(Set.of());
    }

    /**
     * The party a {@code /ftbteams party join <team>} is about to join, resolved from the parsed
     * command rather than executed; null for any other command or an unresolved team.
     */
    @Nullable
    public static UUID partyJoinTarget(ParseResults<CommandSourceStack> parse) {
        CommandContextBuilder<CommandSourceStack> context = parse.getContext();
        List<ParsedCommandNode<CommandSourceStack>> nodes = context.getNodes();
        // Matches only when the first three nodes are literally ftbteams, party and join. For
        // example, "/ftbteams party join Foo" has those three followed by the team argument.
        if (nodes.size() < 3
                || !nodes.get(0).getNode().getName().equals("ftbteams")
                || !nodes.get(1).getNode().getName().equals("party")
                || !nodes.get(2).getNode().getName().equals("join")) {
            return null;
        }
        // The first argument that resolves to a team is used. It is resolved against the command's
        // own source, as the sender would see it.
        for (ParsedArgument<CommandSourceStack, ?> argument : context.getArguments().values()) {
            if (argument.getResult() instanceof TeamArgumentProvider provider) {
                try {
                    // Resolving without executing lets a caller react before the join itself runs.
                    return provider.getTeam(context.getSource()).getId();
                } catch (CommandSyntaxException unresolved) {
                    // A team name that does not resolve gives null, not an error.
                    return null;
                }
            }
        }
        return null;
    }
}
