/*
 * Registers the /island command tree and runs each subcommand against the per-server island
 * records in IslandData. It greets islandless players at login and resolves a player's island
 * through an owner key that may be their team's. create, home and visit call available() first,
 * then load the target chunk before teleporting. islandOf is the shared lookup: it tries the owner
 * key directly, then moves a stray island the player built, then adopts a teammate's island for a
 * living party, so a plain lookup can rewrite IslandData. Most commands return 1 on success and 0
 * after a red error message; list returns the island count.
 */
package com.obnerel.skyworlds.skyblock;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.api.SkyWorldsApi;
import com.obnerel.skyworlds.ftbteamsintegration.FtbTeamsIntegration;
import com.obnerel.skyworlds.owner.IslandOwners;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** /island create, home, spawn, visit, list, delete, confirmjoin, canceljoin. */
public final class IslandCommands {
    private IslandCommands() {}

    /**
     * list and delete need permission level 2; the other subcommands are open to every player. The
     * game profile argument can resolve to several profiles, so visit checks the count itself.
     * Deletion takes two steps: the bare form is handled by IslandDelete.ask and the trailing
     * "confirm" literal by IslandDelete.confirm.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.literal("island")
                .then(Commands.literal("create")
                        .executes(ctx -> create(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("home")
                        .executes(ctx -> home(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("spawn")
                        .executes(ctx -> spawn(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("visit")
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(IslandCommands::visit)))
                .then(Commands.literal("list").requires(s -> s.hasPermission(2))
                        .executes(ctx -> list(ctx.getSource())))
                .then(Commands.literal("delete").requires(s -> s.hasPermission(2))
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .executes(IslandDelete::ask)
                                .then(Commands.literal("confirm").executes(IslandDelete::confirm))))
                .then(Commands.literal("confirmjoin")
                        .executes(ctx -> IslandTeamJoin.confirm(ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("canceljoin")
                        .executes(ctx -> IslandTeamJoin.cancel(ctx.getSource().getPlayerOrException()))));
    }

    /** Greets a player who has no island yet with the /island create hint. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // No greeting unless protection is active and the overworld is a void world, the same
        // conditions under which islands can exist.
        if (!IslandProtection.active(player.server)
                || !SkyblockIsland.isVoidWorld(player.server.overworld())) return;
        // This lookup goes through islandOf, so even a login can rekey a stray or teammate's
        // island to the player's current owner key.
        if (islandOf(player.server, player.getUUID()).isPresent()) return;
        // A chat message with a clickable command suggestion.
        var command = Component.literal("/island create").withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/island create"))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.literal("/island create"))));
        player.sendSystemMessage(Component.translatableWithFallback(
                "command.skyworlds.island.welcome",
                "You are on the spawn island. %s builds an island of your own.", command));
        // A title and subtitle repeat the hint.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 100, 30));
        // The animation packet just before sets fade-in, stay and fade-out to 10, 100 and 30
        // ticks, so the title shows for five seconds.
        player.connection.send(new ClientboundSetTitleTextPacket(Component.translatableWithFallback(
                "generator.skyworlds.sky_worlds", "SkyWorlds").withStyle(ChatFormatting.AQUA)));
        player.connection.send(new ClientboundSetSubtitleTextPacket(Component.translatableWithFallback(
                "command.skyworlds.island.subtitle", "Type /island create for an island of your own")
                .withStyle(ChatFormatting.GREEN)));
    }

    /**
     * Builds a new island for the player, sets it as their respawn point and teleports them onto
     * it.
     */
    public static int create(ServerPlayer player) {
        MinecraftServer server = player.server;
        ServerLevel level = server.overworld();
        if (!available(player)) return 0;
        // The island is keyed under the player's owner key, which may be their team's.
        UUID owner = IslandOwners.keyFor(server, player.getUUID());
        IslandData data = IslandData.get(server);
        // Because && binds tighter than ||, this reads: the player already has an island, or teams
        // are available and their key's team already has one.
        if (islandOf(server, player.getUUID()).isPresent()
                || IslandOwners.teamsAvailable() && IslandTeamJoin.teamHasIsland(server, owner)) {
            fail(player, "command.skyworlds.island.already");
            return 0;
        }
        // Try up to eight zones; a claimed zone that is not clear is released again.
        BlockPos centre = null;
        // Each attempt claims a zone under the owner key, with the player as builder, at y 64 in
        // the configured layout. getChunkAt forces the chunk to load so isClear sees real blocks.
        // An unclear zone is removed from the records before the next attempt.
        for (int attempt = 0; attempt < 8 && centre == null; attempt++) {
            var spot = data.claim(owner, player.getUUID(), layout(), 64);
            level.getChunkAt(spot);
            if (SkyblockIsland.isClear(level, spot)) centre = spot;
            else data.remove(owner);
        }
        if (centre == null) {
            fail(player, "command.skyworlds.island.no_room");
            return 0;
        }
        // The island is built at the centre, and the player spawns on the block above it.
        SkyblockIsland.build(level, centre);
        BlockPos spawn = centre.above();
        // Respawn on the new island.
        player.setRespawnPosition(Level.OVERWORLD, spawn, 0f, true, false);
        teleport(player, level, spawn);
        SkyWorldsApi.islandCreated(player, centre);
        player.sendSystemMessage(Component.translatable(
                "command.skyworlds.island.created", centre.getX(), centre.getZ()));
        return 1;
    }

    public static int home(ServerPlayer player) {
        if (!available(player)) return 0;
        var island = islandOf(player.server, player.getUUID());
        if (island.isEmpty()) {
            fail(player, "command.skyworlds.island.none");
            return 0;
        }
        ServerLevel level = player.server.overworld();
        BlockPos centre = island.get().centre();
        level.getChunkAt(centre);
        // Unlike visit, home never refuses: if SafeLanding finds no spot, the player lands on the
        // block above the centre.
        teleport(player, level, SafeLanding.near(level, centre).orElse(centre.above()));
        return 1;
    }

    /**
     * Skips available(), so it works even when island commands are disabled. The shared spawn is
     * the spot HubCampus sets one block above the spawn centre once the campus is placed.
     */
    public static int spawn(ServerPlayer player) {
        ServerLevel level = player.server.overworld();
        teleport(player, level, level.getSharedSpawnPos());
        return 1;
    }

    private static int visit(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(ctx, "player");
        // A selector that matches zero or several profiles is refused rather than picking one.
        if (profiles.size() != 1) {
            fail(player, "command.skyworlds.island.one_player");
            return 0;
        }
        GameProfile target = profiles.iterator().next();
        return visit(player, target.getId(), target.getName());
    }

    public static int visit(ServerPlayer player, UUID target, String name) {
        if (!available(player)) return 0;
        var island = islandOf(player.server, target);
        if (island.isEmpty()) {
            fail(player, "command.skyworlds.island.no_island_of", name);
            return 0;
        }
        ServerLevel level = player.server.overworld();
        BlockPos centre = island.get().centre();
        level.getChunkAt(centre);
        var spot = SafeLanding.near(level, centre);
        // There may be no safe place to stand near the island's centre.
        if (spot.isEmpty()) {
            player.sendSystemMessage(Component.translatableWithFallback(
                    "command.skyworlds.island.no_safe_spot",
                    "There is no safe place to land on %s's island right now.", name)
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        teleport(player, level, spot.get());
        player.sendSystemMessage(Component.translatable("command.skyworlds.island.visiting", name));
        return 1;
    }

    /**
     * Lists every island with its owner's name and centre; sendSuccess with false keeps the lines
     * from being broadcast to other operators.
     */
    private static int list(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        var islands = IslandData.get(server).all();
        source.sendSuccess(
                () -> Component.literal(islands.size() + " islands:"), false);
        islands.forEach((owner, island) -> {
            var label = ownerName(server, owner, island);
            BlockPos c = island.centre();
            source.sendSuccess(() -> Component.literal("  ").append(label)
                    .append(": " + c.getX() + " " + c.getY() + " " + c.getZ()), false);
        });
        return islands.size();
    }

    /**
     * The island of {@code player}, looked up under their owner key, which may be
     * their team's.
     */
    public static Optional<IslandData.Island> islandOf(MinecraftServer server, UUID player) {
        // First the island stored directly under the player's current key.
        UUID key = IslandOwners.keyFor(server, player);
        IslandData data = IslandData.get(server);
        var direct = data.byOwner(key);
        if (direct.isPresent()) return direct;
        // An island the player built under a key that is not a living party moves to
        // the player's current key.
        var owned = data.ownerOfBuiltBy(player);
        // Example: a player built an island under their own UUID and then joined party P. keyFor
        // returns P, nothing is stored under P, and the island is stored under the player's UUID,
        // which is not a living party, so it is rekeyed to P.
        if (owned.isPresent() && !isLivingParty(server, owned.get())) {
            data.rekey(owned.get(), key);
            // Reads under the new key, falling back to the old key if the record is still found
            // there after rekey.
            return data.byOwner(key).or(() -> data.byOwner(owned.get()));
        }
        return fellowsIsland(server, data, player, key);
    }

    private static Optional<IslandData.Island> fellowsIsland(MinecraftServer server, IslandData data,
            UUID player, UUID party) {
        // Only a living party, distinct from the player, takes over a member's island.
        if (party.equals(player) || !isLivingParty(server, party)) return Optional.empty();
        // The first other member's island kept under a key that is not a living party
        // moves to the party.
        for (UUID member : FtbTeamsIntegration.membersOf(server, party)) {
            // The player's own built island was already handled in islandOf.
            if (member.equals(player)) continue;
            var memberOwn = data.ownerOfBuiltBy(member);
            // An island already under the party is skipped, and so is one kept by another living
            // party. Only the first match is moved.
            if (memberOwn.isPresent() && !memberOwn.get().equals(party)
                    && !isLivingParty(server, memberOwn.get())) {
                data.rekey(memberOwn.get(), party);
                return data.byOwner(party);
            }
        }
        return Optional.empty();
    }

    /** Island zone geometry, from config. */
    static IslandData.Layout layout() {
        // Zone radius, gap between zones and spawn clearance are read from config on each call, so
        // config changes apply to the next claim.
        return IslandData.Layout.of(Config.ISLAND_ZONE_RADIUS.get(),
                Config.ISLAND_ZONE_GAP.get(), Config.SPAWN_CLEAR_RADIUS.get());
    }

    /** Whether the owner key is an existing FTB party, with teams available. */
    static boolean isLivingParty(MinecraftServer server, UUID owner) {
        // teamsAvailable is checked first, so the FtbTeamsIntegration calls run only when teams
        // are available.
        return IslandOwners.teamsAvailable() && FtbTeamsIntegration.exists(server, owner)
                && FtbTeamsIntegration.isParty(server, owner);
    }

    /** The name to show for an island: the team's name if it has one, else the builder's. */
    static Component ownerName(MinecraftServer server, UUID owner, IslandData.Island island) {
        Component team = IslandOwners.teamName(server, owner);
        // A null team name means the owner key has no team name, so the builder's name is used
        // instead.
        if (team != null) return team;
        // The profile cache can be null; in that case, or for a builder it does not know, the
        // builder's UUID string is shown.
        String name = server.getProfileCache() == null
                ? island.builder().toString()
                : server.getProfileCache().get(island.builder())
                        .map(GameProfile::getName).orElse(island.builder().toString());
        return Component.literal(name);
    }

    /**
     * Gate for create, home and visit. It reports the first failing condition to the player in red
     * and returns false.
     */
    private static boolean available(ServerPlayer player) {
        if (!Config.ISLAND_COMMANDS.get()) {
            fail(player, "command.skyworlds.island.disabled");
            return false;
        }
        if (!SkyblockIsland.isVoidWorld(player.server.overworld())) {
            fail(player, "command.skyworlds.island.not_void");
            return false;
        }
        return true;
    }

    /**
     * Teleports the player to the middle of the block, facing north, and resets their
     * fall distance.
     */
    static void teleport(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Loads the destination chunk so the player does not arrive in an unloaded area.
        level.getChunkAt(pos);
        // Adding 0.5 to x and z centres the player on the block; yaw 180 faces north and pitch 0
        // looks level.
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 180f, 0f);
        // Clears fall distance built up before the teleport so it cannot turn into fall damage on
        // landing.
        player.fallDistance = 0f;
    }

    /**
     * Sends a red translatable error message; args fill the key's placeholders, such as the
     * target's name.
     */
    private static void fail(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED));
    }
}
