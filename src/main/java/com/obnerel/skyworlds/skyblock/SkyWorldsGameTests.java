package com.obnerel.skyworlds.skyblock;

import com.mojang.authlib.GameProfile;
import com.obnerel.skyworlds.SkyWorlds;
import com.obnerel.skyworlds.ftbteamsintegration.FtbPartyTest;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * GameTests against a real server: who may use what where, what a visit does,
 * where portals may lead.
 * <p>
 * The events are posted into the bus by hand, the way the game posts them for a
 * real click, and the tests check whether they come back cancelled.
 */
@GameTestHolder("skyworlds")
@PrefixGameTestTemplate(false)
public final class SkyWorldsGameTests {

    private static final String TEMPLATE = "gametest_empty";

    /** A spot on the spawn campus. */
    private static final BlockPos SPAWN_SPOT = new BlockPos(12, 150, 12);

    /** A spot in nobody's land. */
    private static final BlockPos NOBODYS = new BlockPos(1500, 150, 1500);

    private SkyWorldsGameTests() {}

    /**
     * Throwing GameTestAssertException fails the running test with this message.
     */
    public static void check(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    /** Lets a player into the world. Leaving again is {@link #leave}. */
    public static ServerPlayer join(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        UUID id = UUID.randomUUID();
        // "sw" plus the first 8 hex digits of the id is 10 characters, within the 16-character
        // limit for player names.
        GameProfile profile = new GameProfile(id, "sw" + id.toString().substring(0, 8));
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(profile, false);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile,
            cookie.clientInformation());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Gives the connection an in-memory channel, so packets sent to the player go nowhere.
        new EmbeddedChannel(connection);
        server.getPlayerList().placeNewPlayer(connection, player, cookie);
        ServerPlayer joined = server.getPlayerList().getPlayer(id);
        // Set explicitly so the protection rules are tested on a Survival player, whatever the
        // server's default mode is.
        joined.setGameMode(GameType.SURVIVAL);
        return joined;
    }

    /** Takes the player off the player list. */
    public static void leave(ServerPlayer player) {
        // Always called in a finally, so a failed check does not leave test players on the list
        // for later tests.
        player.server.getPlayerList().remove(player);
    }

    /** Creates an island for the player, like the command does, and returns its centre. */
    public static BlockPos island(ServerPlayer player) {
        // 1 is the command's success result.
        check(IslandCommands.create(player) == 1, "island create failed");
        return IslandCommands.islandOf(player.server, player.getUUID()).orElseThrow().centre();
    }

    /** Posts a right-click on the block and returns the handled event. */
    private static PlayerInteractEvent.RightClickBlock rightClick(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        // post returns the same event after all handlers ran, so its cancel state can be read.
        return NeoForge.EVENT_BUS.post(
            new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
    }

    /** Holds the thing in the hand first, then posts the right-click. */
    private static PlayerInteractEvent.RightClickItem rightClickItem(ServerPlayer player, ItemStack stack) {
        // The item goes into the hand first because handlers read it from the player, not from the
        // event.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return NeoForge.EVENT_BUS.post(
            new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 100)
    public static void spawnCampusCannotBeLooted(GameTestHelper helper) {
        ServerLevel overworld = helper.getLevel().getServer().overworld();
        ServerPlayer player = join(helper);
        try {
            BlockPos chest = SPAWN_SPOT;
            BlockPos door = SPAWN_SPOT.east(3);
            BlockPos outside = NOBODYS;
            overworld.setBlockAndUpdate(chest, Blocks.CHEST.defaultBlockState());
            overworld.setBlockAndUpdate(door, Blocks.OAK_DOOR.defaultBlockState());
            overworld.setBlockAndUpdate(outside, Blocks.CHEST.defaultBlockState());

            // Checks the setup itself: if SPAWN_SPOT ever falls outside the campus, the checks
            // below would test the wrong thing.
            check(HubCampus.contains(chest), "test spot is not in the spawn's columns");

            // No visitor uses a block on the campus.
            check(IslandProtection.deniedUse(player, chest), "a visitor may use a block on the spawn campus");
            check(rightClick(player, chest).isCanceled(), "opening a chest on the spawn campus was not refused");

            // Doors still open, but the held item is not used.
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT_AND_STEEL));
            PlayerInteractEvent.RightClickBlock onDoor = rightClick(player, door);
            check(!onDoor.isCanceled(), "a door on the spawn campus does not open");
            // Block use and item use are separate: the door may open while the flint and steel
            // stays unused.
            check(onDoor.getUseItem() == TriState.FALSE,
                "an item was let through onto the spawn campus");

            // In nobody's land blocks can be used, but the item is not.
            check(!IslandProtection.deniedUse(player, outside), "use in nobody's land refused - the use rule is gone");
            PlayerInteractEvent.RightClickBlock onOutside = rightClick(player, outside);
            check(!onOutside.isCanceled(), "a chest in nobody's land does not open");
            check(onOutside.getUseItem() == TriState.FALSE,
                "flint and steel let through in nobody's land");

            // ... and not only blocks: an armour stand is emptied by a right-click
            // on the entity.
            ArmorStand stand = new ArmorStand(overworld, chest.getX() + 0.5, chest.getY(), chest.getZ() + 0.5);
            // The stand is never added to the world. It only serves as the event's target.
            PlayerInteractEvent.EntityInteractSpecific onStand =
                NeoForge.EVENT_BUS.post(
                    new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND,
                        stand, Vec3.ZERO));
            check(onStand.isCanceled(), "an armour stand on the spawn campus can be emptied");
        } finally {
            leave(player);
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 100)
    public static void visitAvoidsATrap(GameTestHelper helper) {
        ServerPlayer owner = join(helper);
        ServerPlayer visitor = join(helper);
        try {
            BlockPos centre = island(owner);
            ServerLevel overworld = owner.serverLevel();
            // Lava right above the centre: the visitor must not land there.
            overworld.setBlockAndUpdate(centre.above(), Blocks.LAVA.defaultBlockState());

            check(IslandCommands.visit(visitor, owner.getUUID(), owner.getGameProfile().getName()) == 1,
                "visit refused");

            BlockPos landed = visitor.blockPosition();
            // Lava at the centre forces the landing search to pick another spot that is safe and
            // still inside the owner's zone.
            check(!landed.equals(centre.above()), "visitor put on the trap at the centre");
            check(SafeLanding.safe(overworld, landed), "visitor landed on an unsafe spot " + landed);
            check(IslandData.get(owner.server).at(landed).isPresent(),
                "visitor landed outside the island's zone");
        } finally {
            leave(owner);
            leave(visitor);
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 100)
    public static void visitRefusedWithoutSafeGround(GameTestHelper helper) {
        ServerPlayer owner = join(helper);
        ServerPlayer visitor = join(helper);
        try {
            BlockPos centre = island(owner);
            ServerLevel overworld = owner.serverLevel();
            // Empties a 19 × 30 × 19 box (10,830 blocks) around the centre so no ground is left to
            // land on. UPDATE_CLIENTS sends the change to clients without neighbour updates.
            for (BlockPos p : BlockPos.betweenClosed(
                    centre.offset(-9, -14, -9), centre.offset(9, 15, 9))) {
                overworld.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            Vec3 before = visitor.position();
            check(IslandCommands.visit(visitor, owner.getUUID(), owner.getGameProfile().getName()) == 0,
                "visit to an island with no ground went ahead");
            // A refused visit must leave the visitor exactly where they stood.
            check(visitor.position().equals(before), "visitor was moved although the visit was refused");
        } finally {
            leave(owner);
            leave(visitor);
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 100)
    public static void noFightingEitherWay(GameTestHelper helper) {
        ServerPlayer owner = join(helper);
        ServerPlayer visitor = join(helper);
        try {
            BlockPos centre = island(owner);
            // Visitor on the owner's island - neither may hit the other.
            visitor.teleportTo(owner.serverLevel(), centre.getX() + 1.5, centre.getY() + 1, centre.getZ() + 0.5,
                0F, 0F);

            check(NeoForge.EVENT_BUS.post(
                    new AttackEntityEvent(owner, visitor)).isCanceled(),
                "the owner may hit a visitor on their island");
            check(NeoForge.EVENT_BUS.post(
                    new AttackEntityEvent(visitor, owner)).isCanceled(),
                "a visitor may hit the owner");

            // The owner is still at home on their island.
            check(!IslandProtection.denied(owner, centre.above()),
                "the owner is not at home on their island");
        } finally {
            leave(owner);
            leave(visitor);
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public static void portalsStayOutOfOtherZones(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        ServerLevel overworld = server.overworld();
        ServerLevel nether = server.getLevel(Level.NETHER);
        ServerPlayer owner = join(helper);
        ServerPlayer visitor = join(helper);
        try {
            BlockPos centre = island(owner);
            // A nether spot that maps 20 blocks off the island's centre.
            double nx = (centre.getX() + 20) / 8.0;
            double nz = (centre.getZ() + 20) / 8.0;
            BlockPos netherPos = BlockPos.containing(nx, 70, nz);
            // Blocks.NETHER_PORTAL is typed as a plain Block.
            NetherPortalBlock portal = (NetherPortalBlock) Blocks.NETHER_PORTAL;
            // Where the overworld side of that portal lands.
            BlockPos exit = BlockPos.containing(nx * 8, 70, nz * 8);

            // An item is not let through and no frame is built for it.
            ItemEntity item = new ItemEntity(nether, nx, 70, nz,
                new ItemStack(Items.COBBLESTONE));
            check(portal.getPortalDestination(nether, item, netherPos) == null,
                "an item opened a portal into a zone");
            // A refused destination must not build a frame on the overworld side as a side effect.
            check(portalsNear(overworld, exit) == 0, "a frame was built into the zone for an item");

            // Nor the visitor.
            Vec3 ownerHome = owner.position();
            Vec3 visitorHome = visitor.position();
            visitor.setPos(nx, 70, nz);
            check(portal.getPortalDestination(nether, visitor, netherPos) == null,
                "a visitor opened a portal into a zone");
            check(portalsNear(overworld, exit) == 0, "a frame was built into the zone for a visitor");

            // The owner may - and the visitor does not get in through the
            // portal the owner linked.
            owner.setPos(nx, 70, nz);
            // Only the owner's call may build a frame. The visitor is then tried again, so an
            // already linked portal does not let them in either.
            DimensionTransition home = portal.getPortalDestination(nether, owner, netherPos);
            check(home != null, "the owner cannot open a portal into their own zone");
            check(portalsNear(overworld, exit) > 0, "no frame for the owner");
            check(portal.getPortalDestination(nether, visitor, netherPos) == null,
                "a visitor linked to the owner's portal and walked into the zone");

            // Put both back.
            owner.setPos(ownerHome);
            visitor.setPos(visitorHome);

            // No portal onto the spawn ...
            check(PortalGuard.refuse(overworld, owner, new BlockPos(5, 70, 5), overworld.getWorldBorder()),
                "a portal may be built onto the spawn");
            // ... but nobody's land is open to everybody.
            check(!PortalGuard.refuse(overworld, visitor, NOBODYS, overworld.getWorldBorder()),
                "a portal into nobody's land was refused");
        } finally {
            leave(owner);
            leave(visitor);
        }
        helper.succeed();
    }

    /** Counts the nether portal points of interest within 24 blocks of the position. */
    private static long portalsNear(ServerLevel level, BlockPos pos) {
        // Radius 24 means a 49 × 49 square. ANY counts portal points whether occupied or not.
        return level.getPoiManager().getInSquare(p -> p.is(PoiTypes.NETHER_PORTAL), pos, 24,
            PoiManager.Occupancy.ANY).count();
    }

    @GameTest(template = TEMPLATE, timeoutTicks = 100)
    public static void rocketsWhileGliding(GameTestHelper helper) {
        ServerPlayer player = join(helper);
        try {
            // Up in the air over nobody's land.
            player.teleportTo(player.serverLevel(), NOBODYS.getX() + 0.5, 200, NOBODYS.getZ() + 0.5, 0F, 0F);
            // Without gliding a rocket is refused there.
            check(rightClickItem(player, new ItemStack(Items.FIREWORK_ROCKET)).isCanceled(),
                "control: a rocket on foot in nobody's land should be refused");

            // While gliding the rocket goes through, or the player would fall.
            player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
            player.startFallFlying();
            check(player.isFallFlying(), "could not start gliding");

            PlayerInteractEvent.RightClickItem rocket = rightClickItem(player, new ItemStack(Items.FIREWORK_ROCKET));
            check(!rocket.isCanceled(), "a rocket while gliding between zones was refused - the player falls");

            // Only rockets: a boat is still refused, a spyglass still allowed.
            check(rightClickItem(player, new ItemStack(Items.OAK_BOAT)).isCanceled(),
                "a boat in nobody's land was let through");
            check(!rightClickItem(player, new ItemStack(Items.SPYGLASS)).isCanceled(),
                "a spyglass was refused");
        } finally {
            leave(player);
        }
        helper.succeed();
    }

    /**
     * A new party member must be at home on the party's island. Needs FTB Teams;
     * without it the test is skipped.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 100)
    public static void newPartyMemberIsAtHome(GameTestHelper helper) {
        // Without FTB Teams the test passes instead of failing.
        if (!ModList.get().isLoaded("ftbteams")) {
            SkyWorlds.LOGGER.info(
                "newPartyMemberIsAtHome: FTB Teams not installed, skipped (run with -Pftb)");
            helper.succeed();
            return;
        }
        FtbPartyTest.run(helper);
    }
}
