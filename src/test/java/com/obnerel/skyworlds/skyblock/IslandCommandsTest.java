/*
 * Drives /island as joined players type it, and reads the results from chat lines, positions,
 * respawn points, overworld blocks and IslandData. Each server test starts from a fresh folder.
 * SMALL gives small zones so several islands and the landing search fit in a short range. The last
 * test calls IslandData's layout, spiral, zone and rekey rules directly on an instance built
 * without a server.
 */
package com.obnerel.skyworlds.skyblock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.skyworlds.TestServer;
import com.obnerel.skyworlds.api.SkyWorldsApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 7 to 12: the /island commands as players and operators type them, and the rules of IslandData. */
class IslandCommandsTest {
    /**
     * Config lines for 16-block zones with no gap between them and no area kept clear around the
     * spawn.
     */
    private static final String[] SMALL = {"[skyblock]", "zoneRadius = 16", "zoneGap = 0", "spawnClearRadius = 0"};

    @Test
    void createBuildsOnTheFirstSlotClearOfTheSpawn() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID);
        List<BlockPos> heard = new ArrayList<>();
        // The listener adds every announced centre to the list; only the last one is compared, so
        // earlier entries do not matter.
        SkyWorldsApi.addIslandListener((player, centre) -> heard.add(centre));
        ServerPlayer alice = TestServer.join(server, "alice");
        TestServer.run(alice, "island create");
        // Zones of 63 chunks 32 apart: ring 1's inner edge, 1536 blocks out, is short of the 3000
        // kept clear, so the first island takes ring 2's first slot.
        BlockPos centre = new BlockPos(5096, 64, -2536);
        // Worked slot: 63-chunk zones, each 2 × 63 + 1 chunks wide, plus 32-chunk gaps give a step
        // of 159 × 16 = 2544 blocks, and each centre adds 8 to sit mid-chunk, so slot (2, -1)
        // gives 2 × 2544 + 8 = 5096 and -1 × 2544 + 8 = -2536.
        assertEquals(centre, heard.get(heard.size() - 1));
        assertTrue(server.overworld().getBlockState(centre).is(Blocks.SMOOTH_STONE));
        assertEquals(centre.above(), alice.getRespawnPosition());
        // Arrival is at the middle of the block in x and z, hence the .5, at y 65, one above the
        // centre block.
        assertEquals(new Vec3(5096.5, 65, -2535.5), alice.position());
        assertTrue(TestServer.said(alice).contains("Your island is ready at 5096 -2536."));

        // A second create for the same owner is refused, not built again.
        TestServer.run(alice, "island create");
        assertTrue(TestServer.said(alice).endsWith("You already have an island. /island home takes you there."));
        server.stopServer();
    }

    @Test
    void createRefusedWhenSwitchedOffOrNotVoidWhileSpawnStillWorks() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID, "[skyblock]", "islandCommands = false");
        ServerPlayer bob = TestServer.join(server, "bob");
        TestServer.run(bob, "island create");
        assertTrue(TestServer.said(bob).endsWith("Island commands are switched off on this server."));
        // Bob is moved away first so that the spawn teleport shows in his position even with
        // island commands off.
        bob.teleportTo(300, 80, 300);
        TestServer.run(bob, "island spawn");
        assertEquals(new Vec3(0.5, 65, 0.5), bob.position());
        server.stopServer();

        // A normal level type: create is refused and nothing is recorded.
        server = TestServer.fresh(TestServer.NORMAL);
        bob = TestServer.join(server, "bob");
        TestServer.run(bob, "island create");
        assertTrue(TestServer.said(bob).endsWith("Islands only exist in a SkyWorlds void world."));
        assertTrue(IslandData.get(server).all().isEmpty());
        server.stopServer();
    }

    @Test
    void homeAndVisitLandOnSafeGroundOrRefuse() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID, SMALL);
        ServerLevel overworld = server.overworld();
        ServerPlayer alice = TestServer.join(server, "alice");
        ServerPlayer bob = TestServer.join(server, "bob");
        TestServer.run(bob, "island home");
        assertTrue(TestServer.said(bob).endsWith("You have no island yet. /island create builds one."));
        TestServer.run(alice, "island visit bob");
        assertTrue(TestServer.said(alice).endsWith("bob has no island."));

        TestServer.run(alice, "island create");
        // Reads the centre from the registry, so the checks follow wherever create placed the
        // island.
        BlockPos centre = IslandCommands.islandOf(server, alice.getUUID()).orElseThrow().centre();
        alice.teleportTo(0, 65, 0);
        TestServer.run(alice, "island home");
        // With the centre's top still clear, home lands exactly one block above the centre.
        assertEquals(centre.above(), alice.blockPosition());

        // Lava over the centre: the visitor lands on safe ground elsewhere in the zone.
        overworld.setBlockAndUpdate(centre.above(), Blocks.LAVA.defaultBlockState());
        TestServer.run(bob, "island visit alice");
        assertFalse(bob.blockPosition().equals(centre.above()));
        assertTrue(SafeLanding.safe(overworld, bob.blockPosition()));
        // at() finds the island whose zone holds bob's feet; its key is alice's id, so he landed
        // inside her zone.
        assertEquals(alice.getUUID(), IslandData.get(server).at(bob.blockPosition()).orElseThrow().getKey());
        assertTrue(TestServer.said(bob).endsWith("Welcome to the island of alice. Look around - only its members can build here."));

        // No ground left: the visit is refused and the visitor stays; home falls back above the centre.
        for (BlockPos p : BlockPos.betweenClosed(centre.offset(-9, -14, -9), centre.offset(9, 15, 9))) {
            // Flag 2 sends the change to clients without neighbour block updates.
            overworld.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
        }
        bob.teleportTo(0, 65, 0);
        TestServer.run(bob, "island visit alice");
        // The refused visit leaves the exact position given to teleportTo untouched.
        assertEquals(new Vec3(0, 65, 0), bob.position());
        assertTrue(TestServer.said(bob).endsWith("There is no safe place to land on alice's island right now."));
        // Home finds no safe spot either, yet still goes above the centre, unlike visit.
        TestServer.run(alice, "island home");
        assertEquals(centre.above(), alice.blockPosition());
        server.stopServer();
    }

    @Test
    void operatorsListAndDeleteIslands() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID, SMALL);
        ServerLevel overworld = server.overworld();
        ServerPlayer admin = TestServer.join(server, "admin");
        // Made an operator so that list and delete are allowed; bob is not one and gets no
        // listing.
        server.getPlayerList().op(admin.getGameProfile());
        ServerPlayer alice = TestServer.join(server, "alice");
        ServerPlayer bob = TestServer.join(server, "bob");
        ServerPlayer carol = TestServer.join(server, "carol");
        TestServer.run(alice, "island create");
        TestServer.run(carol, "island create");
        BlockPos a = IslandCommands.islandOf(server, alice.getUUID()).orElseThrow().centre();
        BlockPos c = IslandCommands.islandOf(server, carol.getUUID()).orElseThrow().centre();

        TestServer.run(bob, "island list");
        assertFalse(TestServer.said(bob).contains("islands:"));
        TestServer.run(admin, "island list");
        // The listing gives the count, then each owner with the centre's x, 64 and z.
        assertTrue(TestServer.said(admin).contains("2 islands:\n  alice: " + a.getX() + " 64 " + a.getZ()));

        // Alice is offline and bob stands in her zone when her island goes.
        server.getPlayerList().remove(alice);
        bob.teleportTo(a.getX() + 2, 65, a.getZ());
        TestServer.run(admin, "island delete alice");
        // The first delete only sends a message whose click runs the same command with confirm;
        // the island stays until that runs.
        Component button = TestServer.received(admin).get(TestServer.received(admin).size() - 1);
        assertEquals("/island delete alice confirm", button.getStyle().getClickEvent().getValue());
        assertTrue(IslandData.get(server).byOwner(alice.getUUID()).isPresent());
        TestServer.run(admin, "island delete alice confirm");
        assertTrue(IslandData.get(server).byOwner(alice.getUUID()).isEmpty());
        // Bob, standing in the zone, counts as taken to spawn; offline alice counts as moved at
        // her next login.
        assertTrue(TestServer.said(admin).endsWith("Island of alice deleted. 1 players taken to the spawn, 1 will be on their next login."));
        assertEquals(new Vec3(0.5, 65, 0.5), bob.position());
        assertTrue(TestServer.said(bob).endsWith("This island has been deleted by an operator. /island create builds a new one."));
        // Ticks run before the block checks; after them alice's centre is air and carol's is still
        // smooth stone.
        server.runTicks(40);
        assertTrue(overworld.getBlockState(a).isAir());
        assertTrue(overworld.getBlockState(c).is(Blocks.SMOOTH_STONE));

        // With nothing left below her, alice is moved and told at her next login.
        alice = TestServer.join(server, "alice");
        assertEquals(new Vec3(0.5, 65, 0.5), alice.position());
        assertNull(alice.getRespawnPosition());
        assertTrue(TestServer.said(alice).contains("This island has been deleted by an operator."));

        // The registry outlives a restart, evictions included.
        var before = Map.copyOf(IslandData.get(server).all());
        IslandData.get(server).evict(bob.getUUID());
        server.stopServer();
        server = TestServer.start();
        assertEquals(before, IslandData.get(server).all());
        // takeEviction returns true for the eviction recorded before the stop.
        assertTrue(IslandData.get(server).takeEviction(bob.getUUID()));

        // An online resident's respawn point is cleared.
        carol = TestServer.join(server, "carol");
        admin = TestServer.join(server, "admin");
        // Carol's respawn point, set above her centre at create, is still there after the restart.
        assertEquals(c.above(), carol.getRespawnPosition());
        // Adding confirm to the first command deletes at once, with no prompt.
        TestServer.run(admin, "island delete carol confirm");
        assertNull(carol.getRespawnPosition());
        server.stopServer();
    }

    @Test
    void islandDataRules() {
        // Block lengths round up to whole chunks; centres sit mid-chunk a zone and a gap apart.
        IslandData.Layout layout = IslandData.Layout.of(100, 20, 0);
        // 100 blocks round up to 7 chunks (6.25) and 20 to 2 chunks; the spawn clearance stays 0.
        assertEquals(new IslandData.Layout(7, 2, 0), layout);
        // Step (2 × 7 + 1 + 2) × 16 = 272 blocks, plus 8 for mid-chunk: 1 × 272 + 8 = 280 and -1 ×
        // 272 + 8 = -264.
        assertEquals(new BlockPos(280, 64, -264), layout.centre(1, -1, 64));
        // Slot (0, 0) is refused even with a clearance of 0.
        assertFalse(layout.clearOfSpawn(0, 0));
        IslandData.Layout wide = IslandData.Layout.of(1000, 500, 3000);
        assertFalse(wide.clearOfSpawn(1, 0));
        assertTrue(wide.clearOfSpawn(2, 0));

        // The spiral fills each ring before the next: 25 slots cover the 5x5 square.
        Set<List<Integer>> slots = new HashSet<>();
        for (int n = 0; n < 25; n++) {
            int[] ij = IslandData.spiral(n);
            // Index 0 is the centre, 1 to 8 ring 1 and 9 to 24 ring 2, measured as the larger of
            // the absolute coordinates.
            assertTrue(Math.max(Math.abs(ij[0]), Math.abs(ij[1])) <= (n == 0 ? 0 : n < 9 ? 1 : 2));
            slots.add(List.of(ij[0], ij[1]));
        }
        // 25 distinct pairs within distance 2 show that no slot repeats.
        assertEquals(25, slots.size());
        assertArrayEquals(new int[]{2, -1}, IslandData.spiral(9));

        // A zone is whole chunks around the centre's chunk, on both sides.
        IslandData.Island island = new IslandData.Island(new BlockPos(8, 64, 8), UUID.randomUUID(), 2);
        // 47 is the last block of chunk 2; 48 and -33 lie one block outside.
        assertTrue(island.contains(new BlockPos(47, 0, -32)));
        assertFalse(island.contains(new BlockPos(48, 0, 8)));
        assertFalse(island.contains(new BlockPos(8, 0, -33)));

        // A rekey onto a key that has an island leaves both where they were.
        IslandData data = new IslandData();
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        BlockPos first = data.claim(a, a, layout, 64);
        BlockPos second = data.claim(b, b, layout, 64);
        // b already owns an island, so moving a onto b changes neither entry.
        data.rekey(a, b);
        assertEquals(first, data.byOwner(a).orElseThrow().centre());
        assertEquals(second, data.byOwner(b).orElseThrow().centre());
    }
}
