/*
 * Plays out the FTB Teams join flow, with each player typing commands. Joining a party that
 * already owns an island is held back with a warning and two buttons. Confirming puts the player
 * into the team one tick later and removes their own island, while cancelling or waiting more than
 * a minute drops the request. Joining a party that has no island goes through at once, and the
 * joiner's island passes to the team on the next tick.
 */
package com.obnerel.skyworlds.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.skyworlds.TestServer;
import com.obnerel.skyworlds.ftbteamsintegration.FtbTeamsIntegration;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 15: team islands with FTB Teams, through the commands players type. */
class TeamsTest {
    @Test
    void joiningAPartyWithAnIslandAsksFirst() {
        TestServer.clear(TestServer.VOID, "[skyblock]", "zoneRadius = 16", "zoneGap = 0", "spawnClearRadius = 0");
        MinecraftServer server = MinecraftServer.start(TestServer.dir(), Set.of(), true);
        ServerPlayer alice = TestServer.join(server, "alice");
        ServerPlayer bob = TestServer.join(server, "bob");
        ServerPlayer carol = TestServer.join(server, "carol");
        for (ServerPlayer p : new ServerPlayer[]{alice, bob, carol}) TestServer.run(p, "island create");
        BlockPos bobs = IslandCommands.islandOf(server, bob.getUUID()).orElseThrow().centre();
        TestServer.run(alice, "ftbteams party create crew");
        TestServer.run(alice, "ftbteams party invite bob");
        TestServer.run(alice, "ftbteams party invite carol");
        UUID crew = FtbTeamsIntegration.teamIdOf(server, alice.getUUID());

        // Held with the warning and two buttons.
        TestServer.run(bob, "ftbteams party join crew");
        assertFalse(FtbTeamsIntegration.membersOf(server, crew).contains(bob.getUUID()));
        assertTrue(TestServer.said(bob).endsWith("crew already has an island. Joining deletes your own island for good.\n[Join and delete my island]  [Keep my island]"));
        Component buttons = TestServer.received(bob).get(TestServer.received(bob).size() - 1);
        // The first sibling of the last message is the join button, whose click runs /island
        // confirmjoin.
        assertEquals("/island confirmjoin", buttons.getSiblings().get(0).getStyle().getClickEvent().getValue());

        // Confirmed: joined next tick, the old island forgotten and wiped, home on the party's island.
        TestServer.run(bob, "island confirmjoin");
        server.runTicks(1);
        assertTrue(FtbTeamsIntegration.membersOf(server, crew).contains(bob.getUUID()));
        BlockPos home = IslandData.get(server).byOwner(crew).orElseThrow().centre();
        assertEquals(home.above(), bob.getRespawnPosition());
        assertEquals(home.above(), bob.blockPosition());
        assertTrue(TestServer.said(bob).endsWith("You joined the team. Their island is your home now."));
        assertTrue(IslandData.get(server).byOwner(bob.getUUID()).isEmpty());
        // The old island's centre is checked only after 40 more ticks, so its wipe is not expected
        // within the tick of the join.
        server.runTicks(40);
        assertTrue(server.overworld().getBlockState(bobs).isAir());

        // Cancelled, and a request older than a minute is gone.
        TestServer.run(carol, "ftbteams party join crew");
        TestServer.run(carol, "island canceljoin");
        assertTrue(TestServer.said(carol).endsWith("The team join is cancelled. Your island stays as it is."));
        TestServer.run(carol, "ftbteams party join crew");
        // 1201 ticks is one past 1200, a minute at 20 ticks a second, so the second request has
        // run out by the time Carol confirms.
        server.runTicks(1201);
        TestServer.run(carol, "island confirmjoin");
        // An expired request behaves like none at all, and Carol stays outside the party.
        assertTrue(TestServer.said(carol).endsWith("There is no team join waiting for you."));
        assertFalse(FtbTeamsIntegration.membersOf(server, crew).contains(carol.getUUID()));

        // A party without an island takes a joining player straight in, and the island follows next tick.
        ServerPlayer dave = TestServer.join(server, "dave");
        TestServer.run(dave, "ftbteams party create solo");
        TestServer.run(dave, "ftbteams party invite carol");
        TestServer.run(carol, "ftbteams party join solo");
        UUID solo = FtbTeamsIntegration.teamIdOf(server, dave.getUUID());
        assertTrue(FtbTeamsIntegration.membersOf(server, solo).contains(carol.getUUID()));
        // Right after the join, Carol still owns her island; one tick later it is gone from her
        // and the team id owns one instead.
        assertTrue(IslandData.get(server).byOwner(carol.getUUID()).isPresent());
        server.runTicks(1);
        assertTrue(IslandData.get(server).byOwner(carol.getUUID()).isEmpty());
        assertTrue(IslandData.get(server).byOwner(solo).isPresent());
        // The party's island has the smooth stone centre block of a starting island.
        assertTrue(server.overworld().getBlockState(IslandData.get(server).byOwner(solo).get().centre()).is(Blocks.SMOOTH_STONE));
        server.stopServer();
    }
}
