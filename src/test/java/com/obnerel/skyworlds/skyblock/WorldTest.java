/*
 * Checks what the mod builds in a void world and what it leaves alone in a normal one. A fresh
 * void world gets the nether and the end, the spawn campus with its deck, wall, tree, water and
 * four waxed signs, and a first-join hint sent as chat, a title and a subtitle. The campus is not
 * built again after it is broken, and a block already standing in its footprint keeps it from
 * being placed. The last test writes an older CampusVersion into the saved islands data and checks
 * that the upgrade clears old frames, items and campus-tagged boards once the server has ticked.
 */
package com.obnerel.skyworlds.skyblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.skyworlds.TestServer;

import net.minecraft.core.BlockPos;
import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 3 to 6: the world type, the starting island, the spawn campus with its signs, the welcome hint. */
class WorldTest {
    private static final BlockPos SPAWN = SkyblockIsland.SPAWN_CENTRE;

    @Test
    void voidWorldGetsCampusIslandSignsAndHintOnce() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID);
        ServerLevel overworld = server.overworld();
        assertTrue(SkyblockIsland.isVoidWorld(overworld));
        assertNotNull(server.getLevel(Level.NETHER));
        assertNotNull(server.getLevel(Level.END));
        // A new void world starts at campus version 3; the upgrade test below writes 2 to make an
        // upgrade due.
        assertEquals(3, IslandData.get(server).campusVersion());
        assertEquals(SPAWN.above(), overworld.getSharedSpawnPos());

        ServerPlayer alice = TestServer.join(server, "alice");
        // The 9x9 deck, the wall on two edges, the dirt with its oak and the water.
        for (int d = -4; d <= 4; d++) {
            assertFalse(overworld.getBlockState(SPAWN.offset(d, 0, -4)).isAir());
            assertFalse(overworld.getBlockState(SPAWN.offset(d, 1, -4)).isAir());
            assertFalse(overworld.getBlockState(SPAWN.offset(-4, 1, d)).isAir());
        }
        assertTrue(overworld.getBlockState(SPAWN.offset(0, 0, 0)).is(Blocks.SMOOTH_STONE));
        assertTrue(overworld.getBlockState(SPAWN.offset(3, 0, 3)).is(Blocks.DIRT));
        assertTrue(overworld.getBlockState(SPAWN.offset(3, 1, 3)).is(Blocks.OAK_LOG));
        assertTrue(overworld.getBlockState(SPAWN.offset(-3, 0, 3)).is(Blocks.WATER));
        // Alice stands in the middle of the centre block, at 0.5 offsets and y 65, one above the
        // deck at 64.
        assertEquals(new Vec3(0.5, 65, 0.5), alice.position());

        // Four waxed signs two blocks south of the spawn.
        for (int i = 0; i < 4; i++) {
            // The signs sit at x -2 to 1 on z 2, one block above the deck.
            SignBlockEntity sign = (SignBlockEntity) overworld.getBlockEntity(SPAWN.offset(-2 + i, 1, 2));
            assertTrue(sign.isWaxed());
        }
        // The second sign's second line, index 1, carries the command.
        assertEquals("/island create", ((SignBlockEntity) overworld.getBlockEntity(SPAWN.offset(-1, 1, 2))).getFrontText().getMessage(1, false).getString());

        // The hint: a clickable /island create, a title and a subtitle.
        assertTrue(TestServer.said(alice).contains("You are on the spawn island. /island create builds an island of your own."));
        // The first message Alice received has a suggest_command click event, which puts /island
        // create into the chat box instead of running it.
        assertTrue(Component.Serializer.toJson(TestServer.received(alice).get(0), null)
                .contains("\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/island create\"}"));
        assertTrue(alice.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket t && t.text().getString().equals("SkyWorlds")));
        assertTrue(alice.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetSubtitleTextPacket));

        // A player with an island is not greeted; a second player or a restart builds nothing more.
        TestServer.run(alice, "island create");
        server.getPlayerList().remove(alice);
        // The spawn's centre block is removed here; since it is still air after a rejoin, a new
        // player and a restart with a third player, the campus is never rebuilt.
        overworld.setBlockAndUpdate(SPAWN, Blocks.AIR.defaultBlockState());
        ServerPlayer again = TestServer.join(server, "alice");
        // Alice now owns an island, so her rejoin gets no hint.
        assertFalse(TestServer.said(again).contains("spawn island"));
        TestServer.join(server, "bob");
        server.stopServer();
        server = TestServer.start();
        TestServer.join(server, "carol");
        assertTrue(server.overworld().getBlockState(SPAWN).isAir());
    }

    @Test
    void blocksInTheFootprintStopTheIsland() {
        MinecraftServer server = TestServer.fresh(TestServer.VOID);
        server.stopServer();
        // Something built into the footprint before anybody logs in.
        server = TestServer.start();
        // Dirt one block above the centre lies in the campus footprint, so when Alice joins, the
        // campus is not placed and its centre stays air.
        server.overworld().setBlockAndUpdate(SPAWN.above(), Blocks.DIRT.defaultBlockState());
        TestServer.join(server, "alice");
        assertTrue(server.overworld().getBlockState(SPAWN).isAir());
        server.stopServer();
    }

    @Test
    void normalWorldIsLeftAlone() {
        MinecraftServer server = TestServer.fresh(TestServer.NORMAL);
        assertFalse(SkyblockIsland.isVoidWorld(server.overworld()));
        ServerPlayer alice = TestServer.join(server, "alice");
        // A normal world keeps campus version 0, with no deck, no signs and no hint.
        assertEquals(0, IslandData.get(server).campusVersion());
        assertTrue(server.overworld().getBlockState(SPAWN).isAir());
        assertTrue(server.overworld().getBlockEntity(SPAWN.offset(-2, 1, 2)) == null);
        assertFalse(TestServer.said(alice).contains("/island create"));
        server.stopServer();
    }

    @Test
    void olderCampusIsUpgradedOnceItsEntitiesHaveLoaded() throws IOException {
        MinecraftServer server = TestServer.fresh(TestServer.VOID);
        ServerLevel overworld = server.overworld();
        // An older campus: version 2, with a frame, a tagged board, an untagged board and an item.
        Entity frame = EntityType.ITEM_FRAME.create(overworld);
        frame.setPos(5, 66, 5);
        overworld.addFreshEntity(frame);
        overworld.addFreshEntity(board("skyworlds_campus", overworld));
        overworld.addFreshEntity(board("other", overworld));
        overworld.addFreshEntity(new ItemEntity(overworld, -5, 66, 5, new ItemStack(Items.COBBLESTONE)));
        server.stopServer();
        // The version is lowered by editing the saved islands data between runs, under the data
        // compound's CampusVersion key.
        Path file = TestServer.dir().resolve("world/data/skyworlds_islands.dat");
        CompoundTag saved = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        saved.getCompound("data").putInt("CampusVersion", 2);
        NbtIo.writeCompressed(saved, file);

        server = TestServer.start();
        overworld = server.overworld();
        // The upgrade is not done at start: the version still reads 2, and it reads 3 only after
        // 20 ticks.
        assertEquals(2, IslandData.get(server).campusVersion());
        server.runTicks(20);
        assertEquals(3, IslandData.get(server).campusVersion());
        AABB box = new AABB(SPAWN).inflate(40);
        // Within 40 blocks of the spawn, the frame, the dropped item and the campus-tagged board
        // are gone, while the board tagged other stays, so text displays are removed by tag only.
        assertTrue(overworld.getEntitiesOfClass(ItemFrame.class, box).isEmpty());
        assertTrue(overworld.getEntitiesOfClass(ItemEntity.class, box).isEmpty());
        assertTrue(overworld.getEntitiesOfClass(Display.TextDisplay.class, box, d -> d.getTags().contains("skyworlds_campus")).isEmpty());
        assertEquals(1, overworld.getEntitiesOfClass(Display.TextDisplay.class, box, d -> d.getTags().contains("other")).size());
        server.stopServer();
    }

    /**
     * Creates a tagged text display at 0, 70, 3 without adding it; the caller puts it into the
     * level.
     */
    private static Display.TextDisplay board(String tag, ServerLevel level) {
        Display.TextDisplay board = EntityType.TEXT_DISPLAY.create(level);
        board.setPos(0, 70, 3);
        board.addTag(tag);
        return board;
    }
}
