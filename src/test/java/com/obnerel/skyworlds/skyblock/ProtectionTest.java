/*
 * Checks protection by posting the host's events straight onto the NeoForge bus, then reading
 * whether a handler cancelled them and what the refused player was last sent. LAYOUT sets 16-block
 * zones, 16-block gaps and a 200-block spawn clearance. NOBODYS is a point that gets the
 * nobody's-land refusal. exhibit records one exhibit in SeasonState and runs placeIfDue, so museum
 * refusals, the portal guard and the freeze can all be checked at MUSEUM. Each test starts a fresh
 * server and stops it at the end.
 */
package com.obnerel.skyworlds.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.skyworlds.TestServer;
import com.obnerel.skyworlds.api.BlockFreezer;
import com.obnerel.skyworlds.api.SkyWorldsApi;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** Jobs 13, 14 and the museum's freeze: zone protection as the host posts its events, and the portal guard. */
class ProtectionTest {
    private static final String[] LAYOUT = {"[skyblock]", "zoneRadius = 16", "zoneGap = 16", "spawnClearRadius = 200"};
    private static final BlockPos NOBODYS = new BlockPos(100, 70, 100);
    private static final BlockPos MUSEUM = new BlockPos(-800, 64, 0);

    /**
     * post hands back the event it was given, so casting it to ICancellableEvent reads what the
     * handlers decided.
     */
    private static boolean canceled(Event event) {
        return ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled();
    }

    private static BlockEvent.BreakEvent breaking(ServerPlayer player, BlockPos pos) {
        return new BlockEvent.BreakEvent(player.level(), pos, player.level().getBlockState(pos), player);
    }

    private static PlayerInteractEvent.RightClickBlock clicking(ServerPlayer player, BlockPos pos) {
        // The hit aims at the block's centre from above with inside false, as an ordinary click
        // does.
        return new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Returns the last system chat line sent, or empty when there is none; a refusal is expected
     * to be the latest.
     */
    private static String actionBar(ServerPlayer player) {
        var lines = TestServer.received(player);
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1).getString();
    }

    /** An exhibit at -800 0 spanning 9 blocks each way, as the museum registers a placed one. */
    private static void exhibit(MinecraftServer server) {
        SeasonState state = SeasonState.get(server);
        state.museumPlaced = true;
        state.exhibits.add(new SeasonState.Exhibit("team", "x", 1, MUSEUM, MUSEUM.offset(-9, -5, -9), MUSEUM.offset(9, 10, 9)));
        ChampionMuseum.placeIfDue(server, state);
    }

    @Test
    void zonesNobodysLandMuseumAndFighting() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID, LAYOUT);
        ServerLevel overworld = server.overworld();
        ServerPlayer alice = TestServer.join(server, "alice");
        ServerPlayer bob = TestServer.join(server, "bob");
        TestServer.run(alice, "island create");
        BlockPos home = IslandCommands.islandOf(server, alice.getUUID()).orElseThrow().centre();

        // Members build at home; strangers are refused, told at most once every 40 ticks.
        assertFalse(canceled(breaking(alice, home)));
        // Counting the lines shows that a second refusal inside 40 ticks sends nothing new.
        int before = TestServer.received(bob).size();
        assertTrue(canceled(breaking(bob, home)));
        assertEquals("This is the island of alice - only its members can change anything here.", actionBar(bob));
        // The place event is refused in the same window, yet the count rises by only one across
        // both refusals.
        assertTrue(canceled(new BlockEvent.EntityPlaceEvent(overworld, home.above(), Blocks.DIRT.defaultBlockState(), bob)));
        assertEquals(before + 1, TestServer.received(bob).size());
        // Once 40 ticks have passed, the next refusal sends a second line.
        server.runTicks(40);
        assertTrue(canceled(breaking(bob, home)));
        assertEquals(before + 2, TestServer.received(bob).size());

        // Not even a door in a stranger's zone; a projectile there stops and goes, a pickup is refused.
        overworld.setBlockAndUpdate(home.offset(2, 1, 0), Blocks.OAK_DOOR.defaultBlockState());
        // A door would normally open on a click; in a stranger's zone the click is cancelled all
        // the same.
        assertTrue(canceled(clicking(bob, home.offset(2, 1, 0))));
        Snowball ball = new Snowball(overworld, bob);
        overworld.addFreshEntity(ball);
        assertTrue(canceled(new ProjectileImpactEvent(ball, new BlockHitResult(Vec3.atCenterOf(home), Direction.UP, home, false))));
        // Beyond the cancel, the snowball is removed from the world.
        assertTrue(ball.isRemoved());
        ItemEntity item = new ItemEntity(overworld, home.getX(), home.getY() + 1, home.getZ(), new ItemStack(Items.COBBLESTONE));
        // Pickup is refused through the event's TriState result rather than by cancelling.
        assertEquals(TriState.FALSE, ((ItemEntityPickupEvent.Pre) NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(bob, item))).canPickup());

        // Nobody's land: building refused, food eaten.
        bob.teleportTo(NOBODYS.getX(), NOBODYS.getY(), NOBODYS.getZ());
        // Ticks run so that the earlier refusal's 40-tick wait is over and the new message is
        // sent.
        server.runTicks(40);
        assertTrue(canceled(breaking(bob, NOBODYS)));
        assertEquals("Nobody's land - you can only build inside your own island's zone.", actionBar(bob));
        bob.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.APPLE));
        // Using a held item is still allowed in nobody's land under the default settings.
        assertFalse(canceled(new PlayerInteractEvent.RightClickItem(bob, InteractionHand.MAIN_HAND)));

        // The museum refuses even an operator in creative, who is free anywhere else.
        exhibit(server);
        server.getPlayerList().op(alice.getGameProfile());
        alice.setGameMode(GameType.CREATIVE);
        // As an operator in creative, alice breaks freely at NOBODYS but not inside the exhibit's
        // box.
        assertTrue(canceled(breaking(alice, MUSEUM)));
        assertFalse(canceled(breaking(alice, NOBODYS)));

        // No fighting, however the damage is dealt; an operator in creative and a player's own damage pass.
        assertTrue(canceled(new LivingIncomingDamageEvent(alice, new DamageSource(bob))));
        assertFalse(canceled(new LivingIncomingDamageEvent(bob, new DamageSource(alice))));
        assertFalse(canceled(new LivingIncomingDamageEvent(bob, new DamageSource(bob))));
        server.stopServer();

        // With useOutsideZones off nothing in nobody's land may be used.
        server = TestServer.fresh(TestServer.VOID, "[skyblock]", "useOutsideZones = false");
        bob = TestServer.join(server, "bob");
        // The chest makes the click one that would normally open a container.
        server.overworld().setBlockAndUpdate(NOBODYS, Blocks.CHEST.defaultBlockState());
        assertTrue(canceled(clicking(bob, NOBODYS)));
        server.stopServer();
    }

    @Test
    void portalsOnlyOpenOntoGroundTheTravellerMayUse() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID, LAYOUT);
        ServerLevel overworld = server.overworld();
        var border = overworld.getWorldBorder();
        ServerPlayer alice = TestServer.join(server, "alice");
        ServerPlayer bob = TestServer.join(server, "bob");
        TestServer.run(alice, "island create");
        BlockPos home = IslandCommands.islandOf(server, alice.getUUID()).orElseThrow().centre();
        exhibit(server);

        // 5 70 5 lies within the 200-block spawn clearance; bob is refused and told why on the
        // action bar.
        assertTrue(PortalGuard.refuse(overworld, bob, new BlockPos(5, 70, 5), border));
        assertTrue(actionBar(bob).startsWith("This portal would open onto ground that is not yours"));
        // Another player's island is refused to bob, and so is any non-player entity, even an
        // item.
        assertTrue(PortalGuard.refuse(overworld, bob, home, border));
        assertTrue(PortalGuard.refuse(overworld, new ItemEntity(overworld, 0, 70, 0, new ItemStack(Items.COBBLESTONE)), home, border));
        // The owner may open onto her own zone, and bob may open at 1000 70 1000.
        assertFalse(PortalGuard.refuse(overworld, alice, home, border));
        assertFalse(PortalGuard.refuse(overworld, bob, new BlockPos(1000, 70, 1000), border));

        // An operator in creative may open one onto the campus, never onto the museum.
        server.getPlayerList().op(alice.getGameProfile());
        alice.setGameMode(GameType.CREATIVE);
        assertFalse(PortalGuard.refuse(overworld, alice, new BlockPos(5, 70, 5), border));
        // The refusal reaches past the exhibit's 9-block box: 15 blocks east of MUSEUM is still
        // refused.
        assertTrue(PortalGuard.refuse(overworld, alice, MUSEUM.offset(15, 0, 0), border));
        // Only the overworld is guarded.
        assertFalse(PortalGuard.refuse(server.getLevel(Level.NETHER), bob, new BlockPos(5, 70, 5), border));
        server.stopServer();
    }

    @Test
    void exhibitBlockEntitiesAreFrozen() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID);
        ServerLevel overworld = server.overworld();
        exhibit(server);
        // Signs carry block entities, one inside the exhibit box and one outside it.
        overworld.setBlockAndUpdate(MUSEUM, Blocks.SPRUCE_SIGN.defaultBlockState());
        overworld.setBlockAndUpdate(NOBODYS, Blocks.SPRUCE_SIGN.defaultBlockState());
        BlockEntity inside = overworld.getBlockEntity(MUSEUM);
        assertTrue(ChampionMuseum.frozen(inside));
        assertFalse(ChampionMuseum.frozen(overworld.getBlockEntity(NOBODYS)));
        // A sign on a client level at the same position is not frozen, so the position alone does
        // not decide.
        BlockEntity client = new SignBlockEntity(MUSEUM, Blocks.SPRUCE_SIGN.defaultBlockState());
        client.setLevel(new ClientLevel(Level.OVERWORLD));
        assertFalse(ChampionMuseum.frozen(client));

        // A pack's freezer may let it tick; null restores the default.
        SkyWorldsApi.setBlockFreezer(new BlockFreezer() {
            @Override
            public boolean ticksWhileFrozen(BlockEntity be) {
                // Returning true for every block entity lets all of them tick, the exhibit's sign
                // included.
                return true;
            }
        });
        assertFalse(ChampionMuseum.frozen(inside));
        SkyWorldsApi.setBlockFreezer(null);
        // The same block entity is frozen again after the reset, so the freezer is consulted on
        // each call.
        assertTrue(ChampionMuseum.frozen(inside));
        server.stopServer();
    }
}
