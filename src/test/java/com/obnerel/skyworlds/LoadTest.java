/*
 * Starts a fresh void-type server, checks that the mod is loaded and that its three commands are
 * registered, and reads the config file the first start wrote. It then edits two values in that
 * file and starts again in the same folder. The edited enum is read back as set, and the
 * out-of-range radius is raised to the minimum and written back.
 */
package com.obnerel.skyworlds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;

/** Jobs 1 and 2: the mod loads, and its config file is written, read and corrected. */
class LoadTest {
    @Test
    void loadsRegistersCommandsAndReadsItsConfig() throws Exception {
        MinecraftServer server = TestServer.fresh(TestServer.VOID);
        assertTrue(ModList.get().isLoaded(SkyWorlds.MODID));
        for (String command : new String[]{"island", "season", "discord"}) {
            assertNotNull(server.getCommands().getDispatcher().getRoot().getChild(command), command);
        }
        Path file = TestServer.dir().resolve("config/skyworlds-common.toml");
        String written = Files.readString(file);
        assertTrue(written.contains("zoneRadius = 1000"), written);
        assertTrue(written.contains("#Build the starting island once"), written);
        assertTrue(written.contains("Range: 16 ~ 50000"), written);
        server.stopServer();

        // A value changed in the file is what the code reads; one out of range is corrected.
        Files.writeString(file, written.replace("zoneProtection = \"AUTO\"", "zoneProtection = \"NEVER\"")
                .replace("zoneRadius = 1000", "zoneRadius = 5"));
        // start() keeps the folder as it is, unlike fresh(), so the edited file is what this start
        // reads.
        TestServer.start();
        assertEquals(Config.ZoneProtection.NEVER, Config.ZONE_PROTECTION.get());
        // 5 is below the 16 ~ 50000 range, so it is corrected to the lower bound, 16.
        assertEquals(16, Config.ISLAND_ZONE_RADIUS.get());
        assertTrue(Files.readString(file).contains("zoneRadius = 16"));
    }
}
