package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.SkyWorlds;
import com.obnerel.skyworlds.api.BlockFreezer;
import com.obnerel.skyworlds.api.SkyWorldsApi;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Past season champions on display: a copy of each winning island placed in the overworld,
 * with its mobs switched off and its machines frozen.
 */
public final class ChampionMuseum {
    /** Distance along the x axis from the origin at which the exhibits are centred. */
    static final int DISTANCE = 800;
    /** Tag on the exhibit boards. */
    private static final String TAG = "skyworlds_museum";
    /**
     * The list is always replaced by a fresh immutable copy and never changed in place. contains()
     * and frozen() can therefore iterate it without locking.
     */
    private static volatile List<SeasonState.Exhibit> exhibits = List.of();

    private ChampionMuseum() {
    }

    /** Place every champion of the previous season, once. */
    static void placeIfDue(MinecraftServer server, SeasonState state) {
        // Loads saved exhibits first, so protection and freezing apply even when nothing new is
        // placed.
        exhibits = List.copyOf(state.exhibits);

        // Season 1 has no previous season to show.
        if (state.museumPlaced || state.number <= 1) {
            return;
        }
        List<Season.Champion> champions = Season.champions(server, state.number - 1);
        // Set the museum placed flag now, not after placing the exhibits.
        state.museumPlaced = true;
        // Marking it placed before any placement means an exception part-way through does not make
        // a later call place the islands a second time.
        state.setDirty();

        for (Season.Champion c : champions) {
            // Champions without an archived file have no exhibit.
            if (c.file() != null) {
                // Only exhibits that were actually placed are saved.
                place(server, state.number - 1, c).ifPresent(state.exhibits::add);
            }
        }
        exhibits = List.copyOf(state.exhibits);
    }

    private static Optional<SeasonState.Exhibit> place(MinecraftServer server, int season, Season.Champion c) {
        Path path = Season.archiveDir(server).resolve(c.file());
        StructureTemplate template;
        try {
            template = server.getStructureManager().readStructure(NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap()));
        } catch (IOException | RuntimeException e) {
            // A missing or broken archive only skips this exhibit.
            SkyWorlds.LOGGER.error("Could not read the season {} {} champion's island from {}", season, c.kind(), path, e);
            return Optional.empty();
        }

        ServerLevel level = server.overworld();
        // Team champions go on negative x and solo champions on positive x. A team exhibit is
        // centred at (-800, spawn y, 0).
        BlockPos centre = new BlockPos(c.kind().equals("team") ? -DISTANCE : DISTANCE, SkyblockIsland.SPAWN_CENTRE.getY(), 0);
        // Place the template so that the island's centre lands on the exhibit centre.
        BlockPos min = centre.subtract(c.offset());
        Vec3i size = template.getSize();
        // max is inclusive. A template 33 wide spans min.x to min.x + 32.
        BlockPos max = min.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1);
        SeasonState.Exhibit exhibit = new SeasonState.Exhibit(c.kind(), c.name(), season, centre, min, max);

        // Register the exhibit before placing anything.
        List<SeasonState.Exhibit> withIt = new ArrayList<>(exhibits);
        withIt.add(exhibit);
        // Registered before placement, so block entities created by the template are already
        // inside a known exhibit when frozen() is asked.
        exhibits = List.copyOf(withIt);
        // With UPDATE_CLIENTS alone, changes are sent to clients but neighbouring blocks are not
        // notified.
        template.placeInWorld(level, min, min, new StructurePlaceSettings(), level.getRandom(), Block.UPDATE_CLIENTS);

        // Entities the freezer marks are removed; mobs stay, without AI, invulnerable and persistent.
        AABB box = new AABB(min.getX(), min.getY(), min.getZ(), max.getX() + 1, max.getY() + 1, max.getZ() + 1);
        for (Entity e : level.getEntitiesOfClass(Entity.class, box)) {
            if (SkyWorldsApi.freezer().removeOnDisplay(e)) {
                e.discard();
            } else if (e instanceof Mob mob) {
                mob.setNoAi(true);
                mob.setInvulnerable(true);
                mob.setPersistenceRequired();
            }
        }

        int staged = SkyWorldsApi.freezer().stage(level, min, max, BlockFreezer.Purpose.EXHIBIT);
        board(level, exhibit);
        SkyWorlds.LOGGER.info("Season {} {} champion {} on display at {} ({} machines staged).", season, c.kind(), c.name(), centre, staged);
        return Optional.of(exhibit);
    }

    /** A text board above the exhibit centre that turns to whoever reads it. */
    private static void board(ServerLevel level, SeasonState.Exhibit exhibit) {
        Component text = Component.empty()
                .append(Component.literal("SEASON " + exhibit.season() + " CHAMPION").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal("\n" + (exhibit.kind().equals("team") ? "Best team" : "Best solo player")).withStyle(ChatFormatting.GRAY))
                .append(Component.literal("\n" + exhibit.name()).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal("\nLook around - nothing here can be touched.").withStyle(ChatFormatting.WHITE))
                .append(Component.literal("\n/island spawn takes you back").withStyle(ChatFormatting.DARK_GRAY));

        CompoundTag data = new CompoundTag();
        data.putString("id", "minecraft:text_display");
        data.putString("billboard", "vertical"); // the board turns to face whoever is reading it
        data.putString("alignment", "center");
        data.putString("text", Component.Serializer.toJson(text, level.registryAccess()));
        data.putInt("line_width", 260);
        data.putInt("background", 0xB0101418); // translucent dark background
        ListTag tags = new ListTag();
        tags.add(StringTag.valueOf(TAG));
        data.put("Tags", tags);
        BlockPos c = exhibit.centre();
        EntityType.create(data, level).ifPresent(entity -> {
            // The +0.5 centres the board on the block. It sits 3.5 blocks up and 2.5 blocks toward
            // negative z from the exhibit centre.
            entity.moveTo(c.getX() + 0.5, c.getY() + 3.5, c.getZ() - 2.5, 0, 0);
            entity.setInvulnerable(true);
            level.addFreshEntity(entity);
        });
    }

    /** Whether the position lies inside any exhibit. */
    public static boolean contains(BlockPos pos) {
        for (SeasonState.Exhibit e : exhibits) {
            if (e.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the columns {@code [x1..x2] x [z1..z2]} overlap any exhibit's footprint.
     */
    public static boolean intersectsColumns(int x1, int z1, int x2, int z2) {
        for (SeasonState.Exhibit e : exhibits) {
            // This is an inclusive overlap on both axes, so sharing one edge column counts.
            // Columns 780..784 meet an exhibit starting at x 784.
            if (x2 >= e.min().getX() && x1 <= e.max().getX() && z2 >= e.min().getZ() && z1 <= e.max().getZ()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a server-side overworld block entity inside an exhibit, unless the freezer lets it tick while frozen.
     */
    public static boolean frozen(BlockEntity be) {
        // Skips every other check while nothing is on display.
        if (exhibits.isEmpty()) {
            return false;
        }
        Level level = be.getLevel();
        // Only server-side overworld block entities can be frozen. Block entities not yet in a
        // level are never frozen.
        if (level == null || level.isClientSide() || level.dimension() != Level.OVERWORLD
                || !contains(be.getBlockPos())) {
            return false;
        }
        return !SkyWorldsApi.freezer().ticksWhileFrozen(be);
    }

    /** Whether any exhibit is on display. */
    static boolean placed(MinecraftServer server) {
        return !exhibits.isEmpty();
    }

    /** Teleports the player to the centre of the exhibit of the given kind. */
    static int visit(ServerPlayer player, String kind) {
        // When several exhibits share a kind, the first in the list is the one visited.
        Optional<SeasonState.Exhibit> exhibit = exhibits.stream().filter(e -> e.kind().equals(kind)).findFirst();
        if (exhibit.isEmpty()) {
            player.sendSystemMessage(Component.literal("There is no " + ("team".equals(kind) ? "team" : "solo")
                    + " champion's island on display this season.").withStyle(ChatFormatting.RED));
            return 0;
        }
        SeasonState.Exhibit e = exhibit.get();
        // The player arrives one block above the centre, not inside the centre block.
        IslandCommands.teleport(player, player.server.overworld(), e.centre().above());
        player.sendSystemMessage(Component.literal("Season " + e.season() + " champion: ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(e.name()).withStyle(ChatFormatting.AQUA))
                .append(Component.literal(" - look around, nothing here can be touched. /island spawn takes you back.").withStyle(ChatFormatting.GRAY)));
        return 1;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clear the list to prevent the next server from seeing the last one's exhibits
        exhibits = List.of();
    }
}
