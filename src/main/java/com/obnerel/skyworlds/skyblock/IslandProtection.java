package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.owner.IslandOwners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.FireworkRocketItem;
import net.minecraft.world.item.InstrumentItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SpyglassItem;
import net.minecraft.world.item.WritableBookItem;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Island zone protection in the void overworld: only an island's members may
 * build in its zone, nobody may build outside the zones, the museum and the hub
 * campus are on display, and players may not fight each other.
 */
public final class IslandProtection {
	/**
	 * Outside every zone, building is always refused and use is refused unless config allows it.
	 */
	private IslandProtection() {}

	/** What a player is trying to do at a position. */
	private enum Mode {
		BUILD, // break, place, trample, pick up - the island changes
		USE, // right click a block or an entity
		USE_HARMLESS // doors, trapdoors, fence gates and buttons
	}

	/**
	 * ZONE is someone else's island, NOBODY is outside every zone, SHOWN is the museum or hub
	 * campus, PVP is fighting.
	 */
	private enum Reason { ZONE, NOBODY, SHOWN, PVP }

	/**
	 * Why a player may not act at a position; the zone is set for
	 * {@link Reason#ZONE}. A null refusal is permission.
	 */
	private record Refusal(Reason reason, Map.Entry<UUID, IslandData.Island> zone) {}

	/**
	 * 40 game ticks, two seconds at the normal 20 ticks a second.
	 */
	private static final long NOTICE_GAP = 40;
	private static final Map<UUID, Long> LAST_NOTICE = new HashMap<>();

	/** Whether the player may not change the block at this position; tells them why if so. */
	public static boolean denied(Player player, BlockPos pos) {
		return check(player, pos, Mode.BUILD);
	}

	/** Whether the player may not use what is at this position; tells them why if so. */
	public static boolean deniedUse(Player player, BlockPos pos) {
		return check(player, pos, Mode.USE);
	}

	/**
	 * True only when refused. A player the rules do not cover is always allowed.
	 */
	private static boolean check(Player player, BlockPos pos, Mode mode) {
		ServerPlayer sp = ruled(player);
		if (sp == null) return false;
		Refusal refusal = refusal(sp, pos, mode);
		if (refusal == null) return false;
		refuse(sp, refusal);
		return true;
	}

	/**
	 * Null when the rules do not apply: a non-server player, protection inactive, another
	 * dimension, or an overworld that is not a void world.
	 */
	private static ServerPlayer ruled(Player player) {
		if (!(player instanceof ServerPlayer sp) || !active(sp.server)) return null;
		// The rings live in the overworld and only there.
		if (sp.level().dimension() != Level.OVERWORLD
				|| !SkyblockIsland.isVoidWorld(sp.server.overworld())) return null;
		return sp;
	}

	/**
	 * Order matters: the museum comes before the operator check so operators are refused too, and
	 * zones come before the hub campus so a zone there follows membership.
	 */
	private static Refusal refusal(ServerPlayer sp, BlockPos pos, Mode mode) {
		// The museum refuses everyone, operators included.
		if (ChampionMuseum.contains(pos)) return new Refusal(Reason.SHOWN, null);
		if (opInCreative(sp)) return null; // ops in creative may do anything else
		MinecraftServer server = sp.server;
		Optional<Map.Entry<UUID, IslandData.Island>> zone = IslandData.get(server).at(pos);
		// Inside a zone the mode does not matter: members may do anything, others nothing, not
		// even opening a door.
		if (zone.isPresent()) return isMember(server, sp.getUUID(), zone.get().getKey(), zone.get().getValue())
				? null : new Refusal(Reason.ZONE, zone.get());
		// The hub campus allows only doors, trapdoors, fence gates and buttons.
		if (HubCampus.contains(pos)) return mode == Mode.USE_HARMLESS ? null : new Refusal(Reason.SHOWN, null);
		// Outside every zone: use may be allowed by config, building never.
		if (mode != Mode.BUILD && Config.ZONE_USE_OUTSIDE.get()) return null;
		return new Refusal(Reason.NOBODY, null);
	}

	private static void refuse(ServerPlayer sp, Refusal refusal) {
		notice(sp, refusal);
		// The client may already have applied the action; send its inventory again.
		resync(sp);
	}

	/** An operator in creative mode is not held to the zones. */
	static boolean opInCreative(ServerPlayer player) {
		// Both are needed: an operator in survival, or a creative non-operator, is held to the
		// zones.
		return player.hasPermissions(2) && player.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
	}

	/** Doors, trapdoors, fence gates and buttons. */
	static boolean harmlessToUse(BlockState state) {
		return state.getBlock() instanceof DoorBlock || state.getBlock() instanceof TrapDoorBlock
				|| state.getBlock() instanceof FenceGateBlock || state.getBlock() instanceof ButtonBlock;
	}

	/** Using this item is not changing the world under it. */
	static boolean harmlessInTheAir(Player player, ItemStack stack) {
		// A rocket is only harmless while flying with an elytra.
		if (stack.getItem() instanceof FireworkRocketItem) return player.isFallFlying();

		return stack.getItem() instanceof SpyglassItem
			|| stack.getItem() instanceof InstrumentItem
			|| stack.getItem() instanceof WrittenBookItem
			|| stack.getItem() instanceof WritableBookItem
			|| stack.getItem() instanceof ShieldItem
			// anything that can be worn
			|| Equipable.get(stack) != null;
	}

	/** Players with a resync already queued for the next tick. */
	private static final Set<UUID> RESYNC_PENDING = new HashSet<>();

	private static void resync(ServerPlayer player) {
		// add is false when a resync is already queued, so many refusals in one tick share one
		// resync.
		if (!RESYNC_PENDING.add(player.getUUID())) return;
		// Sent on the next tick, at most once per player.
		MinecraftServer server = player.server;
		server.tell(new TickTask(server.getTickCount() + 1, () -> {
			// Cleared before the disconnect check, so a player who left does not stay pending.
			RESYNC_PENDING.remove(player.getUUID());
			if (player.hasDisconnected()) return;
			player.containerMenu.sendAllDataToRemote();
			// With a container open, containerMenu is that container, so the player's own
			// inventory is sent as well.
			if (player.containerMenu != player.inventoryMenu) player.inventoryMenu.sendAllDataToRemote();
		}));
	}

	/**
	 * Whether zone protection applies on this server; {@link Config.ZoneProtection#AUTO}
	 * means dedicated servers and game tests only.
	 */
	public static boolean active(MinecraftServer server) {
		// With island commands off, protection is off whatever ZONE_PROTECTION says.
		return Config.ISLAND_COMMANDS.get()
				&& decide(Config.ZONE_PROTECTION.get(), server.isDedicatedServer() || SkyblockIsland.GAMETEST);
	}

	static boolean decide(Config.ZoneProtection mode, boolean dedicated) {
		return switch (mode) {
			case ALWAYS -> true;
			case NEVER -> false;
			case AUTO -> dedicated;
		};
	}

	/** Whether the player may build on the island with this owner key. */
	public static boolean isMember(MinecraftServer server, UUID player, UUID owner, IslandData.Island island) {
		UUID key = IslandOwners.keyFor(server, player);
		// The player's owner key is the island's owner key.
		if (key.equals(owner)) return true;
		// A living party's island is for its members only.
		if (IslandCommands.isLivingParty(server, owner)) return false;
		// Otherwise the builder may still use it...
		if (island.builder().equals(player)) return true;

		// ...as may anyone in the same living party as the builder.
		return IslandCommands.isLivingParty(server, key)
				&& IslandOwners.keyFor(server, island.builder()).equals(key);
	}

	/** Tells the player why they were refused, at most once every {@link #NOTICE_GAP} ticks. */
	private static void notice(ServerPlayer player, Refusal refusal) {
		long now = player.level().getGameTime();
		Long last = LAST_NOTICE.get(player.getUUID());
		// The first refusal always shows. With the last notice at 100, a refusal at 139 is silent
		// and one at 140 shows.
		if (last != null && now - last < NOTICE_GAP) return;
		// Stamped only when shown, so steady refusals show one notice every 40 ticks.
		LAST_NOTICE.put(player.getUUID(), now);

		Component line = switch (refusal.reason()) {
			case ZONE -> Component.translatable("command.skyworlds.island.protected",
					IslandCommands.ownerName(player.server, refusal.zone().getKey(), refusal.zone().getValue()));
			case NOBODY -> Component.translatable("command.skyworlds.island.no_zone");

			case SHOWN -> Component.translatableWithFallback("command.skyworlds.island.shown",
					"This is on display - look around, nothing here can be touched.");

			case PVP -> Component.translatableWithFallback("command.skyworlds.island.no_pvp",
					"No fighting between players on the islands.");
		};
		// copy() gives a mutable component to style. true puts the line above the hotbar, not in
		// chat.
		player.displayClientMessage(line.copy().withStyle(ChatFormatting.RED), true);
	}

	// BREAKING
	@SubscribeEvent
	public static void onBreak(BlockEvent.BreakEvent event) {
		if (denied(event.getPlayer(), event.getPos())) event.setCanceled(true);
	}

	// PLACING
	@SubscribeEvent
	public static void onPlace(BlockEvent.EntityPlaceEvent event) {
		// Only players are checked; other entities may place blocks anywhere.
		if (event.getEntity() instanceof Player player && denied(player, event.getPos())) event.setCanceled(true);
	}

	// TRAMPLING A FIELD
	@SubscribeEvent
	public static void onTrample(BlockEvent.FarmlandTrampleEvent event) {
		if (event.getEntity() instanceof Player player && denied(player, event.getPos())) event.setCanceled(true);
	}

	/**
	 * Right-clicking a block: allowed where building is; otherwise the block may
	 * still be used, but not with the held item.
	 */
	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		ServerPlayer sp = ruled(event.getEntity());

		// Where building is allowed, both block and item act. This check only decides and sends no
		// notice.
		if (sp == null || refusal(sp, event.getPos(), Mode.BUILD) == null) return;
		// Use is allowed but building is not: let the block react, not the held item.
		Mode mode = harmlessToUse(event.getLevel().getBlockState(event.getPos())) ? Mode.USE_HARMLESS : Mode.USE;
		Refusal refusal = refusal(sp, event.getPos(), mode);
		if (refusal == null) {
			// The block still reacts to the click; the held item does not.
			event.setUseItem(TriState.FALSE);
			// The client may have used the item already.
			if (!event.getItemStack().isEmpty()) resync(sp);
			return;
		}

		refuse(sp, refusal);
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		if (denied(event.getEntity(), event.getPos())) event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		ItemStack stack = event.getItemStack();
		// Food, potions and harmless items may be used anywhere.
		if (stack.has(DataComponents.FOOD) || stack.has(DataComponents.POTION_CONTENTS)
				|| harmlessInTheAir(event.getEntity(), stack)) return;
		// Using an item counts as building at the player's own position.
		if (denied(event.getEntity(), event.getEntity().blockPosition())) event.setCanceled(true);
	}

	/** Interacting with an entity counts as use, not building. */
	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		// Judged by where the entity stands, not where the player stands.
		if (deniedUse(event.getEntity(), event.getTarget().blockPosition())) event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		if (deniedUse(event.getEntity(), event.getTarget().blockPosition())) event.setCanceled(true);
	}

	/**
	 * Attacking a player is refused outright; attacking anything else counts as
	 * building at its position.
	 */
	@SubscribeEvent
	public static void onAttack(AttackEntityEvent event) {
		// Fighting a player is refused in every zone, members' islands included.
		if (event.getTarget() instanceof Player && pvpRefused(event.getEntity(), true)) {
			event.setCanceled(true);
			return;
		}
		// Any other target counts as building where it stands.
		if (denied(event.getEntity(), event.getTarget().blockPosition())) event.setCanceled(true);
	}

	/** Cancels damage one player deals another, however it was dealt. */
	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer victim) || ruled(victim) == null) return;
		// Damage to oneself passes. This refusal is silent; a melee hit was already told in
		// onAttack.
		if (event.getSource().getEntity() instanceof Player attacker && attacker != victim
				&& pvpRefused(attacker, false)) {
			event.setCanceled(true);
		}
	}

	/** Whether this player may not fight other players; ops in creative may. */
	private static boolean pvpRefused(Player attacker, boolean tell) {
		ServerPlayer sp = ruled(attacker);
		// An operator in creative may fight.
		if (sp == null || opInCreative(sp)) return false;
		if (tell) notice(sp, new Refusal(Reason.PVP, null));
		return true;
	}

	// PICKING UP ITEMS
	@SubscribeEvent
	public static void onPickup(ItemEntityPickupEvent.Pre event) {
		if (denied(event.getPlayer(), event.getItemEntity().blockPosition())) event.setCanPickup(TriState.FALSE);
	}

	/** A player's projectile counts as its owner building where it hits. */
	@SubscribeEvent
	public static void onProjectile(ProjectileImpactEvent event) {
		// Projectiles without a player owner are not checked.
		Entity owner = event.getProjectile().getOwner();

		if (!(owner instanceof Player player)) return;

		HitResult hit = event.getRayTraceResult();

		// A block hit counts at that block, an entity hit where the entity stands, anything else
		// at the block containing the hit point.
		BlockPos pos = hit instanceof BlockHitResult block ? block.getBlockPos()
				: hit instanceof EntityHitResult entity ? entity.getEntity().blockPosition()
				: BlockPos.containing(hit.getLocation());

		if (denied(player, pos)) {
			event.setCanceled(true);
			// Cancelling only stops the impact; discarding removes the projectile so it does not
			// go on to hit again.
			event.getProjectile().discard();
		}
	}
}
