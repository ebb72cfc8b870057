/*
 * Keeps the season data as saved data in the overworld's data storage: get loads it once or makes
 * an empty one, and later calls return that same instance. load and save turn it into NBT and back
 * using the same keys, so any key renamed in one must be renamed in the other. A missing key reads
 * as 0, false or an empty string, so a world with no stored state starts at season 0, not ended.
 */
package com.obnerel.skyworlds.skyblock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Season data kept in the overworld: the season number, the best values per
 * owner, and the displays of former winners.
 */
public class SeasonState extends SavedData {

    /**
     * The name the state is stored under; changing it makes get start from an empty state and
     * ignore the stored one.
     */
    private static final String ID = "skyworlds_season";

    /** Number of the current season. */
    int number;
    /** The season has ended. */
    boolean ended;
    /** The former winners have been built on the hub - guards against a double display. */
    boolean museumPlaced;

    /**
     * Best values of one owner, whether that owner is a team, and its name.
     */
    public static final class Best {
        double compute;
        double usdPerDay;
        boolean team;
        String name = "";

        public double compute() { return compute; }
        public double usdPerDay() { return usdPerDay; }
        public boolean team() { return team; }
        public String name() { return name; }
    }

    /**
     * A season winner preserved as a display, with its centre and bounds.
     */
    public record Exhibit(String kind, String name, int season, BlockPos centre,
            BlockPos min, BlockPos max) {
        /**
         * Inclusive on all three axes and assumes min is at most max on each axis. Example: with
         * min (0,0,0) and max (2,2,2), (2,1,0) is inside and (3,1,0) is not.
         */
        public boolean contains(BlockPos pos) {
            return pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
        }
    }

    /**
     * One entry per owner UUID.
     */
    final Map<UUID, Best> best = new HashMap<>();
    final List<Exhibit> exhibits = new ArrayList<>();

    public static SeasonState get(MinecraftServer server) {
        // The first call loads through load, or builds an empty state if nothing is stored. Every
        // later call returns the cached instance, so all callers share one state.
        return server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(SeasonState::new, SeasonState::load), ID);
    }

    public int number() {
        return number;
    }

    public boolean ended() {
        return ended;
    }

    private static SeasonState load(CompoundTag tag, HolderLookup.Provider registries) {
        SeasonState state = new SeasonState();
        state.number = tag.getInt("Number");
        state.ended = tag.getBoolean("Ended");
        state.museumPlaced = tag.getBoolean("MuseumPlaced");
        // A list stored with another element type reads as empty.
        for (Tag t : tag.getList("Best", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            Best b = new Best();
            b.compute = e.getDouble("Compute");
            b.usdPerDay = e.getDouble("UsdPerDay");
            b.team = e.getBoolean("Team");
            b.name = e.getString("Name");
            // If an owner appears twice in the list, the later entry replaces the earlier one.
            state.best.put(e.getUUID("Owner"), b);
        }
        for (Tag t : tag.getList("Exhibits", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            // BlockPos.of unpacks the longs that save packs with asLong, so both sides must keep
            // this encoding.
            state.exhibits.add(new Exhibit(e.getString("Kind"), e.getString("Name"),
                e.getInt("Season"), BlockPos.of(e.getLong("Centre")), BlockPos.of(e.getLong("Min")),
                BlockPos.of(e.getLong("Max"))));
        }
        return state;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("Number", number);
        tag.putBoolean("Ended", ended);
        tag.putBoolean("MuseumPlaced", museumPlaced);
        ListTag list = new ListTag();
        // The list follows the order of the HashMap, so the order of owners in the saved list is
        // not fixed.
        best.forEach((owner, b) -> {
            CompoundTag e = new CompoundTag();
            e.putUUID("Owner", owner);
            e.putDouble("Compute", b.compute);
            e.putDouble("UsdPerDay", b.usdPerDay);
            e.putBoolean("Team", b.team);
            e.putString("Name", b.name);
            list.add(e);
        });
        tag.put("Best", list);
        ListTag shown = new ListTag();
        for (Exhibit x : exhibits) {
            CompoundTag e = new CompoundTag();
            e.putString("Kind", x.kind());
            e.putString("Name", x.name());
            e.putInt("Season", x.season());
            e.putLong("Centre", x.centre().asLong());
            e.putLong("Min", x.min().asLong());
            e.putLong("Max", x.max().asLong());
            shown.add(e);
        }
        tag.put("Exhibits", shown);
        return tag;
    }
}
