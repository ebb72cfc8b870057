// Stand-in for FTB Teams' TeamArgumentProvider: the parsed value of a team argument.
package dev.ftb.mods.ftbteams.data;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.api.Team;

import net.minecraft.commands.CommandSourceStack;

@FunctionalInterface
public interface TeamArgumentProvider {
    Team getTeam(CommandSourceStack source) throws CommandSyntaxException;
}
