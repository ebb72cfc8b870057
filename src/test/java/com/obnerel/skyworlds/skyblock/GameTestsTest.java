package com.obnerel.skyworlds.skyblock;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.skyworlds.TestServer;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Job 23: the mod's own GameTests, with FTB Teams, in a JVM run with -Dskyworlds.gametest=true. */
class GameTestsTest {
    private static MinecraftServer server;

    @BeforeAll
    static void start() {
        TestServer.clear(TestServer.VOID);
        server = MinecraftServer.start(TestServer.dir(), Set.of(), false);
    }

    @AfterAll
    static void stop() {
        server.stopServer();
    }

    @TestFactory
    Stream<DynamicTest> gameTests() {
        assertTrue(SkyblockIsland.GAMETEST);
        // Needs the portal mixin woven into NetherPortalBlock, which only the real host does.
        return GameTestServer.tests().stream().filter(t -> !t.testName().equals("portalsStayOutOfOtherZones"))
                .map(t -> DynamicTest.dynamicTest(t.testName(), () -> GameTestServer.run(server, t)));
    }
}
