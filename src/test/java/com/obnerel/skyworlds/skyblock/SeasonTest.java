/*
 * Exercises the season cycle through the public API and player commands across two server runs in
 * one folder. A pack clock that reads the static ticksLeft and a fixed score provider drive season
 * 1 to its end. At that point the champions' islands and a seasons.json entry sit in the
 * skyworlds-seasons archive and the spawn boards show the result. The world folder is then deleted
 * while the archive stays, so the second run must rebuild both champion islands as a protected
 * museum and start season 2. The second test checks what the API falls back to when null is handed
 * in, and that listeners keep running past one that throws.
 */
package com.obnerel.skyworlds.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.skyworlds.TestServer;
import com.obnerel.skyworlds.api.ScoreProvider;
import com.obnerel.skyworlds.api.SeasonClock;
import com.obnerel.skyworlds.api.SkyWorldsApi;
import com.obnerel.skyworlds.ftbteamsintegration.FtbTeamsIntegration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Jobs 16, 17, 19, 20 and 21: seasons, the museum, the spawn boards, /discord and the pack API. */
class SeasonTest {
    /**
     * The clock lambda reads this field on every call, so the test ends the season by setting it
     * to 0 instead of waiting out real time.
     */
    private static long ticksLeft = 1000;

    /**
     * Starts a server on TestServer's folder, so the config written by clear and any files placed
     * under it beforehand are read at start.
     */
    private static MinecraftServer start() {
        return MinecraftServer.start(TestServer.dir(), Set.of(), true);
    }

    /**
     * Looks for text displays carrying the tag within 48 blocks of the spawn centre and demands
     * exactly one, so a duplicated or missing board fails here with the tag as the message.
     */
    private static Display.TextDisplay board(ServerLevel level, String tag) {
        List<Display.TextDisplay> found = level.getEntitiesOfClass(Display.TextDisplay.class, new AABB(SkyblockIsland.SPAWN_CENTRE).inflate(48), d -> d.getTags().contains(tag));
        assertEquals(1, found.size(), tag);
        return found.get(0);
    }

    /**
     * Reads the display's text from its saved NBT, where it is a serialized component, which is
     * why the callers use contains rather than equality.
     */
    private static String text(Display.TextDisplay board) {
        return board.saveWithoutId(new CompoundTag()).getString("text");
    }

    @Test
    void seasonCrownsChampionsShowsThemNextSeasonAndKeepsTheBoards() throws IOException {
        TestServer.clear(TestServer.VOID, "[skyblock]", "zoneRadius = 16", "zoneGap = 0", "spawnClearRadius = 0");
        Path archive = TestServer.dir().resolve("skyworlds-seasons");
        Files.createDirectories(archive);
        // A corrupt seasons.json must not stop the start: the assertions below expect season 1
        // anyway, with the bad text kept aside as seasons.json.broken.
        Files.writeString(archive.resolve("seasons.json"), "{broken");
        MinecraftServer server = start();
        ServerLevel overworld = server.overworld();
        assertEquals(1, SeasonState.get(server).number());
        assertEquals("{broken", Files.readString(archive.resolve("seasons.json.broken")));

        // A pack's clock and scores, handed in through the API.
        SkyWorldsApi.setSeasonClock(level -> ticksLeft);
        ServerPlayer alice = TestServer.join(server, "alice");
        ServerPlayer bob = TestServer.join(server, "bob");
        server.getPlayerList().op(bob.getGameProfile());
        TestServer.run(alice, "island create");
        TestServer.run(bob, "island create");
        TestServer.run(alice, "ftbteams party create crew");
        UUID crew = FtbTeamsIntegration.teamIdOf(server, alice.getUUID());
        IslandCommands.islandOf(server, alice.getUUID());
        BlockPos bobs = IslandCommands.islandOf(server, bob.getUUID()).orElseThrow().centre();
        // The pig on Bob's island is what later reappears, without AI and invulnerable, next to
        // the solo champion's copy at x 800.
        Mob pig = EntityType.PIG.create(overworld);
        pig.setPos(bobs.getX() + 2.5, 65, bobs.getZ() + 0.5);
        overworld.addFreshEntity(pig);
        // The crew team scores 10 and Bob alone scores 5, so crew becomes the best team and Bob
        // the best solo player in the broadcast below.
        SkyWorldsApi.setScoreProvider(s -> List.of(new ScoreProvider.Score(crew, 10, 1), new ScoreProvider.Score(bob.getUUID(), 5, 2)));
        server.runTicks(100);
        assertEquals(10, SeasonState.get(server).best.get(crew).compute());

        // The boards stand once each, move back when pushed, and follow the season.
        Display.TextDisplay season = board(overworld, "skyworlds_season");
        board(overworld, "skyworlds_discord");
        board(overworld, "skyworlds_champions");
        assertTrue(text(season).contains("SEASON 1"));
        // The board is pushed away to 10, 80, 10 so that the later check of z 3.5 shows it has
        // been put back.
        season.teleportTo(10, 80, 10);
        TestServer.run(bob, "season");
        // With 1000 ticks left at 20 ticks a second, 1000 / 20 = 50 seconds, shown as 0m 50s.
        assertTrue(TestServer.said(bob).endsWith("Season 1 - next season in 0m 50s"));

        // The clock runs out: both champions crowned, their islands saved, the result broadcast.
        ticksLeft = 0;
        server.runTicks(100);
        assertTrue(SeasonState.get(server).ended());
        assertTrue(Files.exists(archive.resolve("season-1-team.nbt")));
        assertTrue(Files.exists(archive.resolve("season-1-solo.nbt")));
        assertTrue(Files.readString(archive.resolve("seasons.json")).contains("\"name\": \"crew\""));
        assertTrue(TestServer.said(alice).contains("Season 1 is over!\nBest team: crew\nBest solo player: bob\nTheir islands will be on display next season."));
        assertEquals(3.5, board(overworld, "skyworlds_season").getZ());
        assertTrue(text(board(overworld, "skyworlds_season")).contains("SEASON 1 IS OVER"));

        // End and reopen toggle the season: ending an ended season is refused, reopen works once
        // and then is refused, and ending again reports both champions saved a second time.
        TestServer.run(bob, "season end confirm");
        assertTrue(TestServer.said(bob).endsWith("No running season to end here."));
        TestServer.run(bob, "season reopen confirm");
        assertTrue(TestServer.said(bob).endsWith("Season 1 runs again."));
        TestServer.run(bob, "season reopen confirm");
        assertTrue(TestServer.said(bob).endsWith("No ended season to reopen here."));
        TestServer.run(bob, "season end confirm");
        assertTrue(TestServer.said(bob).endsWith("Season 1 ended - 2 champion(s) saved."));

        // /discord and the login line carry the clickable invite.
        TestServer.run(bob, "discord");
        assertTrue(TestServer.said(bob).endsWith("Our Discord: chat.example/invite"));
        assertTrue(Component.Serializer.toJson(TestServer.received(bob).get(TestServer.received(bob).size() - 1), null)
                .contains("\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://chat.example/invite\"}"));
        // Alice got the login line when she joined, because the invite was in the config from the
        // start.
        assertTrue(TestServer.said(alice).contains("News, seasons and help on our Discord: chat.example/invite"));
        server.stopServer();

        // The next season, in a fresh world, without an invite.
        try (Stream<Path> files = Files.walk(TestServer.dir().resolve("world"))) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        Path config = TestServer.dir().resolve("config/skyworlds-common.toml");
        // Blanking the invite in the config is what turns off the Discord board, the login line
        // and /discord, as checked further down.
        Files.writeString(config, Files.readString(config).replace("https://chat.example/invite", ""));
        server = start();
        overworld = server.overworld();
        assertEquals(2, SeasonState.get(server).number());
        // The team champion's island is rebuilt at x -800 and the solo champion's at x 800, both
        // at y 64 on z 0.
        assertTrue(overworld.getBlockState(new BlockPos(-800, 64, 0)).is(Blocks.SMOOTH_STONE));
        assertTrue(overworld.getBlockState(new BlockPos(800, 64, 0)).is(Blocks.SMOOTH_STONE));
        Mob shown = overworld.getEntitiesOfClass(Mob.class, new AABB(new BlockPos(800, 64, 0)).inflate(30)).get(0);
        assertTrue(shown.isNoAi() && shown.isInvulnerable());
        // One museum label per champion: two within the strip from x -900 to 900.
        assertEquals(2, overworld.getEntitiesOfClass(Display.TextDisplay.class, new AABB(-900, 0, -50, 900, 200, 50), d -> d.getTags().contains("skyworlds_museum")).size());
        ServerPlayer carol = TestServer.join(server, "carol");
        assertFalse(TestServer.said(carol).contains("Discord"));
        TestServer.run(carol, "season visit team");
        assertEquals(new BlockPos(-800, 65, 0), carol.blockPosition());
        // The museum copy is protected, so Carol may not change its centre block.
        assertTrue(IslandProtection.denied(carol, new BlockPos(-800, 64, 0)));
        // Twenty ticks let the boards refresh: afterwards no Discord board is left and the
        // champions board names season 1.
        server.runTicks(20);
        assertTrue(overworld.getEntitiesOfClass(Display.TextDisplay.class, new AABB(SkyblockIsland.SPAWN_CENTRE).inflate(48), d -> d.getTags().contains("skyworlds_discord")).isEmpty());
        assertTrue(text(board(overworld, "skyworlds_champions")).contains("SEASON 1 CHAMPIONS"));
        // Without an invite, /discord sends nothing at all, so the count of received messages must
        // stay the same.
        int before = TestServer.received(carol).size();
        TestServer.run(carol, "discord");
        assertEquals(before, TestServer.received(carol).size());
        server.stopServer();
    }

    @Test
    void apiDefaultsAndListeners() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID);
        // Setting a provider and then null must leave ScoreProvider.NONE, not the earlier
        // provider.
        SkyWorldsApi.setScoreProvider(s -> List.of());
        SkyWorldsApi.setScoreProvider(null);
        assertEquals(ScoreProvider.NONE, SkyWorldsApi.scores());
        // After the clock is cleared, the default clock answers from the world's day time: set to
        // 12,000,000, it reports 960,000 ticks left.
        SkyWorldsApi.setSeasonClock(level -> 5);
        SkyWorldsApi.setSeasonClock(null);
        server.overworld().setDayTime(12_000_000);
        assertEquals(960_000, SkyWorldsApi.clock().ticksLeft(server.overworld()));
        // Leaderboards are wanted by default in a void world, but not when the config sets
        // leaderboards = false or when the world is NORMAL, as the runs below show.
        assertTrue(SkyWorldsApi.leaderboardsWanted(server));
        assertEquals(new BlockPos(0, 64, 0), SkyWorldsApi.spawnCentre());

        List<BlockPos> heard = new java.util.ArrayList<>();
        // This first listener throws, and the second must still be called, so one failing pack
        // listener does not keep the others from hearing islands.
        SkyWorldsApi.addIslandListener((player, centre) -> { throw new IllegalStateException("a pack's bug"); });
        SkyWorldsApi.addIslandListener((player, centre) -> heard.add(centre));
        TestServer.run(TestServer.join(server, "alice"), "island create");
        // A single /island create is heard twice here, with the throwing listener ahead of it in
        // the list.
        assertEquals(2, heard.size());
        server.stopServer();

        server = TestServer.fresh(TestServer.VOID, "[skyblock]", "leaderboards = false");
        assertFalse(SkyWorldsApi.leaderboardsWanted(server));
        server.stopServer();
        server = TestServer.fresh(TestServer.NORMAL);
        assertFalse(SkyWorldsApi.leaderboardsWanted(server));
        server.stopServer();
    }
}
