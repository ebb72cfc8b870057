// Stand-in for the FTB Teams mod: starts its manager with the server and registers /ftbteams party create|invite|join.
package dev.ftb.mods.ftbteams;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.data.PartyTeam;
import dev.ftb.mods.ftbteams.data.TeamArgumentProvider;
import dev.ftb.mods.ftbteams.data.TeamManagerImpl;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@Mod("ftbteams")
public class FTBTeams {
    public FTBTeams() {
        NeoForge.EVENT_BUS.register(FTBTeams.class);
    }

    @SubscribeEvent
    public static void onStarted(ServerStartedEvent event) { TeamManagerImpl.instance = new TeamManagerImpl(event.getServer()); }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent event) { TeamManagerImpl.instance = null; }

    /** A team by name or id, resolved when the command is run. */
    static final ArgumentType<TeamArgumentProvider> TEAM = (StringReader reader) -> {
        String name = reader.readUnquotedString();
        return source -> TeamManagerImpl.instance.getTeamForName(name).orElseThrow(() -> new CommandSyntaxException("Unknown team " + name));
    };

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("ftbteams").then(Commands.literal("party")
                .then(Commands.literal("create").then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "name");
                            TeamManagerImpl.instance.createPartyTeam(ctx.getSource().getPlayerOrException(), name, "", Color4I.WHITE);
                            ctx.getSource().sendSuccess(() -> Component.literal("Created party " + name), false);
                            return 1;
                        })))
                .then(Commands.literal("invite").then(Commands.argument("player", GameProfileArgument.gameProfile())
                        .executes(ctx -> {
                            var player = ctx.getSource().getPlayerOrException();
                            if (!(TeamManagerImpl.instance.getTeamForPlayerID(player.getUUID()).orElse(null) instanceof PartyTeam party)) {
                                throw new CommandSyntaxException("You are not in a party");
                            }
                            var profiles = GameProfileArgument.getGameProfiles(ctx, "player");
                            party.invite(player, profiles);
                            ctx.getSource().sendSuccess(() -> Component.literal("Invited " + profiles.size() + " player(s)"), false);
                            return 1;
                        })))
                .then(Commands.literal("join").then(Commands.argument("team", TEAM)
                        .executes(ctx -> {
                            var team = ctx.getArgument("team", TeamArgumentProvider.class).getTeam(ctx.getSource());
                            if (!(team instanceof PartyTeam party)) throw new CommandSyntaxException("Not a party");
                            party.join(ctx.getSource().getPlayerOrException());
                            ctx.getSource().sendSuccess(() -> Component.literal("Joined ").append(party.getName()), false);
                            return 1;
                        })))));
    }
}
