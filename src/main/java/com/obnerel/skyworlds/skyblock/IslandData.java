package com.obnerel.skyworlds.skyblock;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The island registry: who has an island, where its zone centre is, and
 * whether the hub signs have been written yet.
 * <p>
 * An island is keyed by its owner and records who actually built it. The
 * builder stays the same when the record is re-keyed under another owner.
 * <p>
 * Slots are assigned in a spiral so islands grow outward from the spawn and
 * never overlap - neighbouring zones are a whole gap apart.
 */
public class IslandData extends SavedData {
    private static final String ID = "skyworlds_islands";

    /**
     * @param centre      block at the zone centre
     * @param builder     who built it - never changes
     * @param zoneChunks  the zone's radius in chunks, fixed by the layout it was
     *                    built to
     */
    public record Island(BlockPos centre, UUID builder, int zoneChunks) {
        /**
         * Is this position inside the island's zone?
         * <p>
         * Compares whole chunks rather than raw blocks, so the boundary is
         * always a chunk edge.
         */
        public boolean contains(BlockPos pos) {
            // Whole chunks are compared, not blocks. With zoneChunks 2 and the centre at block x 8
            // (chunk 0), x 47 (chunk 2) is inside and x 48 (chunk 3) is outside.
            int dx = SectionPos.blockToSectionCoord(pos.getX())
                    - SectionPos.blockToSectionCoord(centre.getX());
            int dz = SectionPos.blockToSectionCoord(pos.getZ())
                    - SectionPos.blockToSectionCoord(centre.getZ());
            return Math.abs(dx) <= zoneChunks && Math.abs(dz) <= zoneChunks;
        }

        /** The zone's radius in blocks. */
        public int zoneBlocks() {
            // The centre sits 8 blocks into its chunk, so zoneChunks 2 gives 40 blocks from the
            // centre to the zone's outer edge.
            return zoneChunks * 16 + 8;
        }
    }

    /**
     * The grid an island occupies - everything that decides centres.
     * <p>
     * Zone and gap are in chunks, so every zone contains whole chunks.
     */
    public record Layout(int zoneChunks, int gapChunks, int spawnClear) {
        /**
         * From block lengths.
         *
         * @param zoneRadius  blocks from an island's centre to its outer wall
         * @param gap         blocks of empty land left between two adjacent zones
         * @param spawnClear  blocks from the spawn to the nearest island zone
         */
        public static Layout of(int zoneRadius, int gap, int spawnClear) {
            // Both lengths round up to whole chunks, so a zone is never smaller than asked. A
            // 100-block radius becomes 7 chunks, and a 20-block gap becomes 2.
            return new Layout(ceilChunks(zoneRadius), ceilChunks(gap), spawnClear);
        }

        /**
         * Chunks between two adjacent zone centres: one zone plus the gap.
         */
        public int spacingChunks() {
            // A zone spans 2 * zoneChunks + 1 chunks, counting the centre chunk. With zone 7 and
            // gap 2, centres are 17 chunks (272 blocks) apart.
            return 2 * zoneChunks + 1 + gapChunks;
        }

        /**
         * The centre for spiral position ({@code i}, {@code j}), at {@code y}.
         * The +8 puts the centre in the middle of its chunk rather than on the
         * chunk corner.
         */
        BlockPos centre(int i, int j, int y) {
            // With spacing 17, i = 1 puts the centre at block x 17 * 16 + 8 = 280.
            return new BlockPos(i * spacingChunks() * 16 + 8, y,
                    j * spacingChunks() * 16 + 8);
        }

        /** Is spiral position ({@code i}, {@code j}) far enough out to be safe? */
        boolean clearOfSpawn(int i, int j) {
            // The ring is the Chebyshev distance, so a slot's distance to the spawn is measured
            // along its farther axis.
            int ring = Math.max(Math.abs(i), Math.abs(j));
            // This is the zone edge nearest the spawn, in blocks. At ring 1 with spacing 17 and
            // zone 7, the zone covers chunks 10 to 24, so its inner edge is (17 - 7) * 16 = 160.
            int innerEdge = (ring * spacingChunks() - zoneChunks) * 16;
            // Ring 0 is the spawn slot itself and is always refused.
            return ring > 0 && innerEdge >= spawnClear;
        }

        private static int ceilChunks(int blocks) {
            // This is ceiling division for non-negative input: 0 -> 0, 16 -> 1, 17 -> 2.
            return (blocks + 15) / 16;
        }
    }

    private final Map<UUID, Island> islands = new HashMap<>();
    /** The next spiral slot to hand out; persisted. */
    private int nextSlot = 1;
    private boolean hubSigns;
    /** The version the hub's buildings were last placed at; 0 before any. */
    private int campusVersion;

    public boolean hubSignsPlaced() {
        return hubSigns;
    }

    /**
     * Have the hub's buildings been placed at all?
     */
    public boolean hubCampusPlaced() {
        return campusVersion > 0;
    }

    public int campusVersion() {
        return campusVersion;
    }

    void setHubCampusPlaced() {
        // Any non-zero value makes hubCampusPlaced() true.
        campusVersion = HubCampus.VERSION;
        setDirty();
    }

    void setHubSignsPlaced() {
        hubSigns = true;
        setDirty();
    }

    /**
     * Players whose island was deleted while they were offline, waiting for the
     * next login. Keyed by player, not by team.
     */
    private final Set<UUID> evicted = new HashSet<>();

    /** Record that this player's island is gone, to be handled on the next login. */
    void evict(UUID player) {
        // A player already marked is not marked again, so the data is not dirtied twice.
        if (evicted.add(player)) {
            setDirty();
        }
    }

    /** Take the eviction mark for this player, if any. */
    boolean takeEviction(UUID player) {
        // The mark is removed as it is read, so each eviction is handled on only one login.
        boolean was = evicted.remove(player);
        if (was) {
            setDirty();
        }
        return was;
    }

    public static IslandData get(MinecraftServer server) {
        // There is one registry per server, stored with the overworld's data. It is loaded on
        // first use, or created empty.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(IslandData::new, IslandData::load), ID);
    }

    public Optional<Island> byOwner(UUID ownerKey) {
        return Optional.ofNullable(islands.get(ownerKey));
    }

    /** The island this player built, whoever it belongs to now. */
    public Optional<UUID> ownerOfBuiltBy(UUID player) {
        // If this player built several islands, which one is returned follows HashMap order, which
        // is unspecified.
        return islands.entrySet().stream()
                .filter(e -> e.getValue().builder().equals(player))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    public Optional<Map.Entry<UUID, Island>> at(BlockPos pos) {
        // This is a linear scan that returns the first island whose zone holds the position.
        for (Map.Entry<UUID, Island> e : islands.entrySet()) {
            if (e.getValue().contains(pos)) {
                return Optional.of(e);
            }
        }
        return Optional.empty();
    }

    public Map<UUID, Island> all() {
        // This is a read-only view, so later changes to the registry show through it.
        return Collections.unmodifiableMap(islands);
    }

    /**
     * Claim the next free spiral slot: lowest index whose zone clears the spawn,
     * with its centre at height {@code y}.
     */
    BlockPos claim(UUID ownerKey, UUID builder, Layout layout, int y) {
        int[] ij;
        do {
            // Slots are consumed even when skipped for being too near the spawn, so a skipped slot
            // is never handed out later. The loop ends because the inner edge grows with each
            // ring.
            ij = spiral(nextSlot++);
        } while (!layout.clearOfSpawn(ij[0], ij[1]));

        BlockPos centre = layout.centre(ij[0], ij[1], y);
        // An island already filed under ownerKey is replaced.
        islands.put(ownerKey, new Island(centre, builder, layout.zoneChunks()));
        setDirty();
        return centre;
    }

    /**
     * Forget an island. The zone's spiral slot is not reused.
     */
    Optional<Island> remove(UUID ownerKey) {
        // nextSlot is left as it is, which is why the slot is not reused.
        Island removed = islands.remove(ownerKey);
        if (removed != null) {
            setDirty();
        }
        return Optional.ofNullable(removed);
    }

    /** Move an island to a new owner key, unless that key already has one. */
    void rekey(UUID from, UUID to) {
        // The island is removed first and put back if the target key is taken. When from equals
        // to, the island ends up where it was.
        Island island = islands.remove(from);
        if (island != null && !islands.containsKey(to)) {
            islands.put(to, island);
        } else if (island != null) {
            islands.put(from, island); // target already owns one - leave untouched
        }
        setDirty();
    }

    /**
     * The {@code n}-th position of the outward spiral: (0,0), then a ring at
     * Chebyshev distance 1, 2, ... Index 0 is the spawn itself.
     */
    static int[] spiral(int n) {
        if (n == 0) {
            return new int[]{0, 0};
        }
        // Ring r holds indices (2r-1)^2 to (2r+1)^2 - 1, which is 8r positions. For n = 9,
        // sqrt(10) gives ring 2 and k = 0, so the result is (2, -1).
        int ring = (int) Math.ceil((Math.sqrt(n + 1) - 1) / 2);
        int side = 2 * ring;
        // k is the offset within the ring. Each face has 2 * ring positions.
        int k = n - (2 * ring - 1) * (2 * ring - 1);
        if (k < side) return new int[]{ring, -ring + 1 + k};           // east face, going south
        k -= side;
        if (k < side) return new int[]{ring - 1 - k, ring};            // south face, going west
        k -= side;
        if (k < side) return new int[]{-ring, ring - 1 - k};           // west face, going north
        k -= side;
        return new int[]{-ring + 1 + k, -ring};                        // north face, going east
    }

    private static IslandData load(CompoundTag tag, HolderLookup.Provider registries) {
        IslandData data = new IslandData();
        // A missing tag reads as 0, so the floor of 1 keeps the spawn slot from being handed out.
        data.nextSlot = Math.max(1, tag.getInt("NextSlot"));
        data.hubSigns = tag.getBoolean("HubSigns");
        // A missing tag reads as 0, meaning the campus is not yet placed.
        data.campusVersion = tag.getInt("CampusVersion");
        // UUIDs are stored as int arrays. A list of any other element type reads as empty.
        for (Tag t : tag.getList("Evicted", Tag.TAG_INT_ARRAY)) {
            data.evicted.add(NbtUtils.loadUUID(t));
        }
        for (Tag t : tag.getList("Islands", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            // Entries saved without a size default to a 63-chunk zone.
            int zone = e.contains("ZoneChunks") ? e.getInt("ZoneChunks") : 63;
            data.islands.put(e.getUUID("Owner"),
                    new Island(BlockPos.of(e.getLong("Pos")), e.getUUID("Builder"), zone));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("NextSlot", nextSlot);
        tag.putBoolean("HubSigns", hubSigns);
        tag.putInt("CampusVersion", campusVersion);
        ListTag gone = new ListTag();
        evicted.forEach(player -> gone.add(NbtUtils.createUUID(player)));
        tag.put("Evicted", gone);

        ListTag list = new ListTag();
        islands.forEach((owner, island) -> {
            CompoundTag e = new CompoundTag();
            e.putUUID("Owner", owner);
            e.putUUID("Builder", island.builder());
            // The position is packed into one long. load reverses this with BlockPos.of, and the
            // keys must match those read in load.
            e.putLong("Pos", island.centre().asLong());
            e.putInt("ZoneChunks", island.zoneChunks());
            list.add(e);
        });
        tag.put("Islands", list);
        return tag;
    }
}
