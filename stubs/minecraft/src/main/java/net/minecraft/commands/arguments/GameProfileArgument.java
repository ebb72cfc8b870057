// Stand-in for Minecraft's GameProfileArgument: a name (online or in the profile cache) or @a.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static GameProfileArgument gameProfile() { return new GameProfileArgument(); }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override public Result parse(StringReader reader) {
        String name = reader.readUnquotedString();
        return source -> {
            // Only the literal @a works as a selector in this stub; the game also accepts others
            // such as @p and @s, which this stub looks up as player names.
            if (name.equals("@a")) return source.getServer().getPlayerList().getPlayers().stream().map(ServerPlayer::getGameProfile).toList();
            ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(name);
            if (online != null) return List.of(online.getGameProfile());
            return List.of(source.getServer().getProfileCache().get(name).orElseThrow(() -> new CommandSyntaxException("Unknown player")));
        };
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
