/*
 * Declares the mod's common settings as one ModConfigSpec. Every value is defined in turn on the
 * shared builder, and SPEC is built last, so it holds every key declared above it. The keys fall
 * into a "startup." group for world creation and a "skyblock." group for islands, zones, seasons
 * and resets. Other classes read a value through its get(), as the default season clock in
 * SkyWorldsApi does with the season length. The spec is registered as a COMMON config when the mod
 * is constructed.
 */
package com.obnerel.skyworlds;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    /**
     * Shared by all the static fields below. Java runs them in textual order, so every define call
     * must come before SPEC is built; a value defined after build() would not be part of SPEC.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Its own text says it never fires in a normal world, so turning this on alone does not place
     * the island.
     */
    public static final ModConfigSpec.BooleanValue PLACE_SKYBLOCK_ISLAND = BUILDER
            .comment("Build the starting island once, on the first login, in a world whose overworld",
                    "is genuinely empty - the SkyWorlds world type, or any hand-made void world.",
                    "Never fires in a normal world whatever this is set to. A 9x9 slab of smooth stone",
                    "with a low stone wall, soil and a grown oak for the first logs, and a water basin.")
            .define("startup.placeSkyblockIsland", true);

    /**
     * Defaults to false, unlike the other startup switch, so a fresh install does not change world
     * creation.
     */
    public static final ModConfigSpec.BooleanValue DEFAULT_TO_SKY_WORLD_TYPE = BUILDER
            .comment("Preselect the SkyWorlds world type on the world-creation screen, so a pack built",
                    "around it does not rely on every player finding the World Type button. Off by",
                    "default: installed on its own this mod has no business changing what happens when",
                    "somebody makes a world. It only ever moves the selection away from vanilla's",
                    "default - a choice you made yourself is never overridden, and a normal world can",
                    "still be created at any time.")
            .define("startup.defaultToSkyWorldType", false);

    /**
     * A plain switch under the skyblock group; its text says it has no effect outside a void
     * world.
     */
    public static final ModConfigSpec.BooleanValue ISLAND_COMMANDS = BUILDER
            .comment("Offer /island on a void world: every player - or every FTB Teams party - gets an",
                    "island of their own with /island create, and /island home, /island visit <player>",
                    "and /island spawn get them around. The spawn island stays the shared hub. Does",
                    "nothing on a normal world whatever this is set to.")
            .define("skyblock.islandCommands", true);

    /**
     * AUTO is the default for ZONE_PROTECTION; ALWAYS and NEVER override the server/singleplayer
     * choice that AUTO makes.
     */
    public enum ZoneProtection { AUTO, ALWAYS, NEVER }

    /**
     * defineEnum stores the constant's name, so renaming a constant would change what an existing
     * config file has to contain.
     */
    public static final ModConfigSpec.EnumValue<ZoneProtection> ZONE_PROTECTION = BUILDER
            .comment("Whether players can only act inside their own island's zone (spawn, the space",
                    "around it and other zones untouchable). AUTO: on a dedicated server yes, in",
                    "singleplayer and LAN no - there the spawn island is simply your home. ALWAYS /",
                    "NEVER force it either way.")
            .defineEnum("skyblock.zoneProtection", ZoneProtection.AUTO);

    /**
     * Applies only outside zones; it does not open anybody else's zone, per its own text.
     */
    public static final ModConfigSpec.BooleanValue ZONE_USE_OUTSIDE = BUILDER
            .comment("Outside every zone - the spawn island, the space around it, the no-man's land",
                    "between zones - let players still USE what is there: open a chest, a door, press",
                    "a button, talk to a villager. Building, breaking and picking things up stay shut,",
                    "and somebody else's zone stays shut entirely. Off means nothing may be touched",
                    "anywhere but at home. The spawn campus and the champions' museum are never",
                    "nobody's land: there only doors, gates and buttons work, whatever this says.")
            .define("skyblock.useOutsideZones", true);

    /**
     * The lower bound of 16 is one chunk's width. Worked example from its text: 1000 / 16 = 62.5,
     * rounded up to 63 chunks, and 63 × 16 = 1008 blocks.
     */
    public static final ModConfigSpec.IntValue ISLAND_ZONE_RADIUS = BUILDER
            .comment("How far an island's zone reaches from its centre, in blocks, rounded up to whole",
                    "chunks (1000 -> 63 chunks = 1008 blocks). Every chunk in that square belongs to the",
                    "island's player or team - the only place in the overworld they can build.",
                    "Only islands created after a change are affected; change it before the first one.")
            .defineInRange("skyblock.zoneRadius", 1000, 16, 50000);

    /**
     * Zero is allowed, which leaves no no-man's land, so two zones can sit side by side.
     */
    public static final ModConfigSpec.IntValue ISLAND_ZONE_GAP = BUILDER
            .comment("No-man's land between two zones, in blocks, rounded up to whole chunks. Nobody can",
                    "do anything there.")
            .defineInRange("skyblock.zoneGap", 500, 0, 50000);

    /**
     * The minimum is zero, and the maximum of 100000 is twice the largest zone radius or gap.
     */
    public static final ModConfigSpec.IntValue SPAWN_CLEAR_RADIUS = BUILDER
            .comment("Around the spawn island nothing but the spawn: no zone reaches closer to 0 0 than",
                    "this many blocks. Nobody can do anything in it either.")
            .defineInRange("skyblock.spawnClearRadius", 3000, 0, 100000);

    /**
     * Read together with the zone rules and the hub in SkyWorldsApi.leaderboardsWanted, so this
     * being true alone does not show boards.
     */
    public static final ModConfigSpec.BooleanValue LEADERBOARDS = BUILDER
            .comment("Let a pack hang its own leaderboards over the spawn campus - Data Center puts four",
                    "boards on the Hall of Fame wall. Without such a mod installed this does nothing.",
                    "Only where the zone rules apply (a dedicated server by default).")
            .define("skyblock.leaderboards", true);

    public static final ModConfigSpec.BooleanValue SEASON_COUNTDOWN = BUILDER
            .comment("Seasons: the world runs for a while, its best team and best solo player are crowned",
                    "and their islands go on display in the next one. A board over the spawn counts down.",
                    "Only where the zone rules apply.")
            .define("skyblock.seasonCountdown", true);

    /**
     * The default clock in SkyWorldsApi multiplies this by 72000 ticks per hour (20 ticks a second
     * × 3600). The default 180 hours gives 12,960,000 ticks, or 540 days of 24000 ticks, counted
     * against the overworld's day time.
     */
    public static final ModConfigSpec.IntValue SEASON_LENGTH_HOURS = BUILDER
            .comment("How long a season lasts, in hours of world time, when no mod has said otherwise.",
                    "Data Center installs a clock of its own and ends the season the day the bundled real",
                    "Bitcoin history runs out; this value is then not used. 180 hours is roughly what that",
                    "comes to. World time, so it stops while nobody plays and sleeping skips ahead.")
            .defineInRange("skyblock.seasonLengthHours", 180, 1, 100000);

    /**
     * A free string with no validator or range, so any text is accepted as it stands.
     */
    public static final ModConfigSpec.ConfigValue<String> DISCORD_INVITE = BUILDER
            .comment("Discord invite shown on a board at a server's spawn, as a clickable link in chat on",
                    "login and by /discord. Empty switches all three off.")
            .define("skyblock.discordInvite", "https://chat.example/invite");

    /**
     * Bounded from 16 to 512 blocks around the island centre.
     */
    public static final ModConfigSpec.IntValue CHAMPION_RADIUS = BUILDER
            .comment("When a season ends, the best team's and the best solo player's islands are saved and put",
                    "on display near the spawn next season. This is how far from the island centre, in blocks,",
                    "their build is saved. Larger takes longer at the end of the season.")
            .defineInRange("skyblock.championRadius", 128, 16, 512);

    /**
     * Off by default, so a season's end stops nothing unless this is enabled.
     */
    public static final ModConfigSpec.BooleanValue AUTO_RESET = BUILDER
            .comment("Reset the server by itself when a season ends: warn everybody, wait skyblock.resetDelayMinutes,",
                    "then save and stop; on the next start the old world is moved into skyworlds-seasons and a",
                    "fresh one begins. The host has to start the server again - Pterodactyl panels do that on",
                    "their own after a stop they did not ask for. Off: the season just stays over.")
            .define("skyblock.autoReset", false);

    /**
     * Bounded from one minute to 1440 minutes, which is one day.
     */
    public static final ModConfigSpec.IntValue RESET_DELAY_MINUTES = BUILDER
            .comment("Minutes between the end of a season and the automatic reset, for a last look around.")
            .defineInRange("skyblock.resetDelayMinutes", 15, 1, 1440);

    /**
     * Bounded from 8 to 50000 blocks; its text limits the clearing to the island's own cell
     * whatever this value is.
     */
    public static final ModConfigSpec.IntValue ISLAND_WIPE_RADIUS = BUILDER
            .comment("How far out from its centre a deleted island is cleared, in blocks - when a player",
                    "with an island joins a team that has one, or an operator deletes it. Never beyond",
                    "the island's own cell, so a neighbour is never touched; anything built further out",
                    "than this stays, unowned.")
            .defineInRange("skyblock.islandWipeRadius", 160, 8, 50000);

    /**
     * Built from everything defined above; this is the object registered with the mod container.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Holds only static values, so no instance is ever needed.
     */
    private Config() {}
}
