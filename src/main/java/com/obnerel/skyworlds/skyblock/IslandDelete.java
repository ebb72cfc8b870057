package com.obnerel.skyworlds.skyblock;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.SkyWorlds;
import com.obnerel.skyworlds.ftbteamsintegration.FtbTeamsIntegration;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * {@code /island delete <player> [confirm]} - removes someone else's island.
 * <p>
 * Two-step: without {@code confirm} it only asks, offering a button that runs
 * the confirmed command for the same player.
 */
public final class IslandDelete {
    private IslandDelete() {}

    static int ask(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return run(ctx, false);
    }

    static int confirm(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return run(ctx, true);
    }

    private static int run(CommandContext<CommandSourceStack> ctx, boolean confirmed)
            throws CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        MinecraftServer server = source.getServer();

        Collection<GameProfile> targets = GameProfileArgument.getGameProfiles(ctx, "player");
        // A selector can match several profiles or none; exactly one is required.
        if (targets.size() != 1) {
            source.sendFailure(Component.translatable("command.skyworlds.island.one_player"));
            return 0;
        }
        GameProfile target = targets.iterator().next();

        Optional<IslandData.Island> found = IslandCommands.islandOf(server, target.getId());
        if (found.isEmpty()) {
            source.sendFailure(Component.translatable(
                    "command.skyworlds.island.no_island_of", target.getName()));
            return 0;
        }
        IslandData.Island island = found.get();
        // Records are compared by identity, so only the very instance stored in the registry
        // matches. Anything else falls back to the builder.
        UUID owner = ownerKey(server, island);
        Component ownerName = IslandCommands.ownerName(server, owner, island);
        BlockPos c = island.centre();

        if (!confirmed) {
            // The button reruns the command by name for the same target, with confirm added.
            String command = "/island delete " + target.getName() + " confirm";
            source.sendSuccess(() -> Component.translatableWithFallback(
                    "command.skyworlds.island.delete_ask",
                    "Delete the island of %s at %s %s? Everything within %s blocks goes, and it cannot be undone.",
                    ownerName, c.getX(), c.getZ(), Config.ISLAND_WIPE_RADIUS.get())
                    .withStyle(ChatFormatting.GOLD), false);
            source.sendSuccess(() -> Component.literal("[")
                    .append(Component.translatableWithFallback(
                            "command.skyworlds.island.delete_button", "Delete it"))
                    .append("]")
                    .withStyle(style -> style.withColor(ChatFormatting.RED).withBold(true)
                            .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                    Component.literal(command)))), false);
            return 1;
        }

        // Forget the island first, so a second click does not find it again.
        IslandData data = IslandData.get(server);
        data.remove(owner);

        ServerLevel overworld = server.overworld();
        IslandWiper.wipe(overworld, island);

        // Clear the residents' respawn points, and move anyone standing in the
        // zone to the world spawn.
        Set<UUID> residents = residents(server, owner, island);
        int moved = 0;
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            // Online players are removed from the set, so what remains after the loop is the
            // offline residents.
            boolean resident = residents.remove(online.getUUID());
            boolean standingOnIt = online.level() == overworld
                    && island.contains(online.blockPosition());
            if (resident) {
                clearRespawn(online);
            }
            if (standingOnIt) {
                IslandCommands.teleport(online, overworld, overworld.getSharedSpawnPos());
                moved++;
            }
            // Only residents and players standing in the zone are told.
            if (!resident && !standingOnIt) {
                continue;
            }
            online.sendSystemMessage(Component.translatableWithFallback(
                    "command.skyworlds.island.deleted_yours",
                    "This island has been deleted by an operator. /island create builds a new one.")
                        .withStyle(ChatFormatting.GOLD));
        }

        // The rest are offline: mark them by player, to be handled on their
        // next login.
        residents.forEach(data::evict);
        // This counts only the offline residents left after the loop.
        int offline = residents.size();

        // The lambda below needs an effectively final copy.
        int finalMoved = moved;
        source.sendSuccess(() -> Component.translatableWithFallback(
                "command.skyworlds.island.deleted",
                "Island of %s deleted. %s players taken to the spawn, %s will be on their next login.",
                ownerName, finalMoved, offline), true);
        SkyWorlds.LOGGER.info("Island of {} at {} deleted by {}.", ownerName.getString(), c, source.getTextName());
        return 1;
    }

    /** The registry key the island is filed under, or its builder if none is found. */
    private static UUID ownerKey(MinecraftServer server, IslandData.Island island) {
        return IslandData.get(server).all().entrySet().stream()
                .filter(e -> e.getValue() == island)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(island.builder());
    }

    /**
     * Who counts as a resident, for eviction: the owner's team members, or the
     * owner alone, plus the builder.
     */
    private static Set<UUID> residents(MinecraftServer server, UUID owner, IslandData.Island island) {
        // A set, so a builder who is also a member or the owner counts once.
        Set<UUID> out = new HashSet<>();
        if (IslandCommands.isLivingParty(server, owner)) {
            out.addAll(FtbTeamsIntegration.membersOf(server, owner));
        } else {
            out.add(owner);
        }
        // the builder always counts as a resident
        out.add(island.builder());
        return out;
    }

    /**
     * Is there only air from this position down to the bottom of the world?
     */
    private static boolean nothingBelow(ServerLevel level, BlockPos pos) {
        // The scan includes the player's own block and runs to the bottom of the world. Any
        // non-air block means the player stands over something.
        for (int y = pos.getY(); y >= level.getMinBuildHeight(); y--) {
            if (!level.getBlockState(pos.atY(y)).isAir()) {
                return false;
            }
        }
        return true;
    }

    /** Respawn at the world spawn from now on. Does not move a player. */
    private static void clearRespawn(ServerPlayer player) {
        // A null position clears the respawn point; nothing else about the player changes.
        player.setRespawnPosition(Level.OVERWORLD, null, 0f, false, false);
    }

    /**
     * Catch the players who were offline when their island was deleted: clear
     * their respawn, move them to the spawn if nothing is below them, and tell
     * them.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        IslandData data = IslandData.get(player.server);
        // Returns early for players without a mark. takeEviction also clears the mark, so this
        // runs once per eviction.
        if (!data.takeEviction(player.getUUID())) return;

        clearRespawn(player);

        // Moved only if standing over nothing.
        ServerLevel overworld = player.server.overworld();
        // nothingBelow looks at the overworld, so players in another dimension are never moved.
        if (player.level() == overworld && nothingBelow(overworld, player.blockPosition())) {
            IslandCommands.teleport(player, overworld, overworld.getSharedSpawnPos());
        }
        // The message is sent whether or not the player was moved.
        player.sendSystemMessage(Component.translatableWithFallback(
                "command.skyworlds.island.deleted_yours",
                "This island has been deleted by an operator. /island create builds a new one.")
                    .withStyle(ChatFormatting.GOLD));
    }
}
