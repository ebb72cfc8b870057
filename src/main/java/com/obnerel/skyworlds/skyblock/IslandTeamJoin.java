package com.obnerel.skyworlds.skyblock;

import com.mojang.brigadier.ParseResults;
import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.ftbteamsintegration.FtbTeamsIntegration;
import com.obnerel.skyworlds.owner.IslandOwners;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.CommandEvent;

/**
 * A player who has an island and joins a team that already has one must
 * confirm first: on confirmation the join command runs, their own island is
 * wiped and they are moved to the team's island.
 * @see IslandCommands
 */
public final class IslandTeamJoin {
	private IslandTeamJoin() {}
	/** One minute, in game ticks. */
	private static final long EXPIRY = 20 * 60;

	/** The join command to run on confirmation, its team, and when it expires. */
	private record Pending(String command, UUID team, long expires) {}

	/**
	 * One request per player; a new join attempt replaces the old one.
	 */
	private static final Map<UUID, Pending> PENDING = new HashMap<>();

	/** Set while a confirmed join runs, so {@link #onCommand} lets it through. */
	private static boolean confirming;

	/** Ticks between looking up every online player's island again. */
	private static final int REKEY_EVERY = 200;

	@SubscribeEvent
	public static void onCommand(CommandEvent event) {
		// confirming is checked first, so the confirmed join command is not intercepted again.
		if (confirming || !IslandOwners.teamsAvailable() || !Config.ISLAND_COMMANDS.get()) return;
		ParseResults<CommandSourceStack> parse = event.getParseResults();
		CommandSourceStack source = parse.getContext().getSource();
		// Only players in a void world.
		if (!(source.getEntity() instanceof ServerPlayer player) || !SkyblockIsland.isVoidWorld(player.server.overworld())) return;

		UUID team = FtbTeamsIntegration.partyJoinTarget(parse);
		// Null when the command is not a party join.
		if (team == null) return;

		MinecraftServer server = player.server;
		Optional<IslandData.Island> mine = IslandCommands.islandOf(server, player.getUUID());
		// Nothing is lost without an own island or when the team has none: just rekey.
		if (mine.isEmpty() || !teamHasIsland(server, team)) {
			rekeySoon(server, player.getUUID());
			return;
		}

		event.setCanceled(true);
		// The full command text is kept for replay. A request made at game time 5000 can be
		// confirmed up to 6200.
		PENDING.put(player.getUUID(), new Pending(parse.getReader().getString(), team, server.overworld().getGameTime() + EXPIRY));

		Component teamName = IslandOwners.teamName(server, team);

		player.sendSystemMessage(Component.translatable("command.skyworlds.island.join_warning",
				teamName != null ? teamName : Component.literal("?")).withStyle(ChatFormatting.GOLD));
		MutableComponent yes = button("command.skyworlds.island.join_confirm", "/island confirmjoin", ChatFormatting.RED);
		MutableComponent no = button("command.skyworlds.island.join_cancel", "/island canceljoin", ChatFormatting.GRAY);
		player.sendSystemMessage(Component.empty().append(yes).append("  ").append(no));
	}

	/** A clickable, bold [label] that runs the command. */
	private static MutableComponent button(String key, String command, ChatFormatting colour) {
		return Component.literal("[").append(Component.translatable(key)).append("]")
				.withStyle(style -> style.withColor(colour).withBold(true)
						.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
						.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(command))));
	}

	/** The team's own island, or any of its members'. */
	static boolean teamHasIsland(MinecraftServer server, UUID team) {
		if (IslandData.get(server).byOwner(team).isPresent()) return true;
		for (UUID member : FtbTeamsIntegration.membersOf(server, team)) {
			if (IslandCommands.islandOf(server, member).isPresent()) return true;
		}
		return false;
	}

	/** Join them, tear down what you had, and go and live on their island. */
	static int confirm(ServerPlayer player) {
		MinecraftServer server = player.server;
		// Removed before the expiry check, so an expired request is dropped too and a second
		// confirm finds nothing.
		Pending pending = PENDING.remove(player.getUUID());
		// Strictly greater: confirming on the expiry tick itself still works.
		if (pending == null || server.overworld().getGameTime() > pending.expires()) {
			player.sendSystemMessage(Component.translatable("command.skyworlds.island.join_nothing").withStyle(ChatFormatting.RED));
			return 0;
		}

		// Deferred to the next tick.
		server.tell(new TickTask(server.getTickCount() + 1, () -> joinAndWipe(player, pending)));
		return 1;
	}

	/** Looks the player's island up again next tick, after the team command has run. */
	private static void rekeySoon(MinecraftServer server, UUID player) {
		// Only the lookup is wanted; its result is dropped.
		server.tell(new TickTask(server.getTickCount() + 1, () -> IslandCommands.islandOf(server, player)));
	}

	/** Every {@link #REKEY_EVERY} ticks, looks up every online player's island again. */
	public static void tick(MinecraftServer server) {
		// Runs on ticks 0, 200, 400 and so on.
		if (server.getTickCount() % REKEY_EVERY != 0 || !IslandOwners.teamsAvailable()
				|| !Config.ISLAND_COMMANDS.get() || !SkyblockIsland.isVoidWorld(server.overworld())) return;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			IslandCommands.islandOf(server, player.getUUID());
		}
	}

	private static void joinAndWipe(ServerPlayer player, Pending pending) {
		MinecraftServer server = player.server;
		// Read before the join runs, because joining changes the player's key.
		UUID oldKey = IslandOwners.keyFor(server, player.getUUID());
		Optional<IslandData.Island> old = IslandData.get(server).byOwner(oldKey);

		// Reset in finally, so a failing command cannot leave joins unchecked.
		confirming = true;
		try {
			server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), pending.command());
		} finally {
			confirming = false;
		}
		// If the command failed there is no team and nothing to wipe.
		if (!IslandOwners.keyFor(server, player.getUUID()).equals(pending.team())) {
			player.sendSystemMessage(Component.translatable("command.skyworlds.island.join_failed").withStyle(ChatFormatting.RED));
			return;
		}

		// Drop and clear the old island.
		if (old.isPresent()) {
			// Dropped from the data now; the blocks are cleared over the following ticks.
			IslandData.get(server).remove(oldKey);
			IslandWiper.wipe(server.overworld(), old.get());
		}

		// Respawn on and move to the team's island.
		Optional<IslandData.Island> teamIsland = IslandCommands.islandOf(server, player.getUUID());
		if (teamIsland.isPresent()) {
			// Respawn and arrival are both one block above the island centre.
			player.setRespawnPosition(Level.OVERWORLD, teamIsland.get().centre().above(), 0F, true, false);
			IslandCommands.teleport(player, server.overworld(), teamIsland.get().centre().above());
		}

		player.sendSystemMessage(Component.translatable("command.skyworlds.island.join_done"));
	}

	static int cancel(ServerPlayer player) {
		boolean had = PENDING.remove(player.getUUID()) != null;

		player.sendSystemMessage(Component.translatable(had
				? "command.skyworlds.island.join_cancelled"
				: "command.skyworlds.island.join_nothing"));

		// Command result: 1 when a request was cancelled, 0 when there was none.
		return had ? 1 : 0;
	}
}
