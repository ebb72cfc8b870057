/*
 * Drives one server through an automatic season reset and the restarts that follow it. The first
 * run ends season 1 by command with a one-minute delay, then ticks in real time until the
 * countdown stops the server and leaves a reset.pending flag. A restart in the same folder must
 * archive the old world and count season 2. The last part feeds in a flag that cannot be carried
 * out and checks the failure path.
 */
package com.obnerel.skyworlds.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.skyworlds.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Job 18: the automatic reset after a season, and the next start in the same folder. */
class ResetTest {
    @Test
    void endedSeasonCountsDownStopsAndStartsAFreshWorld() throws Exception {
        MinecraftServer server = TestServer.fresh(TestServer.VOID, "[skyblock]", "autoReset = true", "resetDelayMinutes = 1");
        Path archive = TestServer.dir().resolve("skyworlds-seasons");
        ServerPlayer alice = TestServer.join(server, "alice");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "season end confirm");
        // Twenty ticks let the countdown announce itself; 1m 00s in the expected line comes from
        // resetDelayMinutes = 1.
        server.runTicks(20);
        assertTrue(TestServer.said(alice).endsWith("Season 2 starts in 1m 00s. The world is reset then - take a last look around."));
        // At least a minute of real time, by the config's floor.
        for (int second = 0; second < 90 && server.isRunning(); second++) {
            server.runTicks(20);
            Thread.sleep(1000);
        }
        assertFalse(server.isRunning());
        assertTrue(TestServer.said(alice).contains("Season 2 starts in 0m 10s."));
        assertTrue(alice.hasDisconnected());
        // The flag holds the number of the season that just ended, "1" here, for the next start to
        // act on.
        assertEquals("1", Files.readString(archive.resolve("reset.pending")));

        // TestServer.start reopens the folder that is already there, so the archive and the flag
        // left by the first run are still in place.
        server = TestServer.start();
        assertTrue(Files.exists(archive.resolve("season-1-world/level.dat")));
        assertFalse(Files.exists(archive.resolve("reset.pending")));
        assertEquals(2, SeasonState.get(server).number());
        server.stopServer();

        // A world that cannot be moved: the flag becomes reset.failed and no countdown starts again.
        Files.writeString(archive.resolve("reset.pending"), "2/missing");
        server = TestServer.start();
        assertTrue(Files.exists(archive.resolve("reset.failed")));
        assertFalse(Files.exists(archive.resolve("reset.pending")));
        assertEquals(2, SeasonState.get(server).number());
        alice = TestServer.join(server, "alice");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "season end confirm");
        server.runTicks(40);
        assertFalse(TestServer.said(alice).contains("starts in"));
        assertTrue(SeasonReset.secondsLeft().isEmpty());
        server.stopServer();
    }
}
