/*
 * Runs a season over a shared state object and a JSON archive. On server start it numbers an
 * unnumbered season after the highest archived one and lets the museum place itself. Every 100th
 * tick while the countdown has time left, it folds the score provider's values into per-owner
 * bests. When the countdown runs out, `end` marks the season ended, crowns one team and one solo
 * owner, copies their islands into compressed NBT templates, and appends an entry to seasons.json.
 * That file is parsed once into a static cache, which later writes modify and then write back in
 * full. The `season` command reads this state, and operators can end or reopen a season through
 * it.
 */
package com.obnerel.skyworlds.skyblock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.SkyWorlds;
import com.obnerel.skyworlds.api.ScoreProvider;
import com.obnerel.skyworlds.api.SkyWorldsApi;
import com.obnerel.skyworlds.owner.IslandOwners;
import com.obnerel.skyworlds.owner.OwnerNames;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Runs the season: records each owner's best scores while the countdown runs, and when it is over
 * crowns the best team and the best solo player, saves their islands and archives the result.
 */
public final class Season
{
    /**
     * Folder under the server directory holding seasons.json and the champion .nbt files, so it
     * does not belong to any single world folder.
     */
    static final String ARCHIVE_DIR = "skyworlds-seasons";
    /**
     * Period in ticks between season checks; `tick` does nothing unless the tick count is an exact
     * multiple of this.
     */
    private static final int INTERVAL = 100;
    /**
     * Pretty printing keeps seasons.json readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Parsed seasons.json, loaded on first use by `archive(server)` and cleared on each server
     * start so the file is read afresh; writeSeason changes this object and then writes it out.
     */
    @Nullable private static JsonObject archive;

    /**
     * `kind` is "team" or "solo". `file` is null when no island template was saved. `offset` is
     * the island centre relative to the template origin, and is ZERO whenever nothing was
     * captured.
     */
    public record Champion(String kind, UUID owner, String name, double compute, double usdPerDay,
            @Nullable String file, BlockPos offset)
    {
    }

    private Season()
    {
    }

    public static boolean active(MinecraftServer server)
    {
        // All three must hold: the season countdown enabled in config, island protection active,
        // and a void overworld.
        return Config.SEASON_COUNTDOWN.get() && IslandProtection.active(server) && SkyblockIsland.isVoidWorld(server.overworld());
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event)
    {
        MinecraftServer server = event.getServer();
        // Reset before the active check, so even an inactive start drops a cache from the previous
        // server run.
        archive = null;
        if (!active(server))
        {
            return;
        }
        SeasonState state = SeasonState.get(server);
        // Zero means this world has no season number yet; the archive's highest number is used,
        // not its count, so archived seasons 1 and 3 make this season 4.
        if (state.number == 0)
        {
            // Numbered after the last archived season.
            state.number = lastArchived(server) + 1;
            state.setDirty();
            SkyWorlds.LOGGER.info("This world is season {}.", state.number);
        }
        // Checked on every start, not just the first.
        ChampionMuseum.placeIfDue(server, state);
    }

    public static void tick(MinecraftServer server)
    {
        // Cheap modulo test first, so `active` and the state lookup run only once per interval.
        if (server.getTickCount() % INTERVAL != 0 || !active(server))
        {
            return;
        }
        SeasonState state = SeasonState.get(server);
        // An unnumbered or ended season is left alone; it stays ended until an operator reopens
        // it.
        if (state.number == 0 || state.ended)
        {
            return;
        }
        // As soon as no ticks are left, the season ends; because `end` sets `ended`, this happens
        // once per season unless it is reopened.
        if (SkyWorldsApi.clock().ticksLeft(server.overworld()) > 0)
        {
            recordBests(server, state);
        }
        else
        {
            end(server, state);
        }
    }

    /**
     * The two maxima are tracked independently, so a best may combine values from different
     * passes. For example, a stored compute 10 and daily 3, followed by a score of 8 with
     * tie-breaker 5, leaves compute 10 and daily 5.
     */
    private static void recordBests(MinecraftServer server, SeasonState state)
    {
        boolean changed = false;
        for (ScoreProvider.Score entry : SkyWorldsApi.scores().scores(server))
        {
            SeasonState.Best best = state.best.computeIfAbsent(entry.owner(), owner -> new SeasonState.Best());
            boolean better = false;
            // Strictly greater only; a score that equals the stored best does not count as an
            // improvement.
            if (entry.score() > best.compute)
            {
                best.compute = entry.score();
                better = true;
            }
            if (entry.tieBreaker() > best.usdPerDay)
            {
                best.usdPerDay = entry.tieBreaker();
                better = true;
            }
            if (better)
            {
                // The team flag and name are refreshed only when a value improves, so an owner who
                // joins a team keeps the old flag until they beat one of their bests.
                best.team = IslandOwners.teamName(server, entry.owner()) != null;
                best.name = OwnerNames.of(server, entry.owner());
                changed = true;
            }
        }
        if (changed)
        {
            // State is marked dirty once per pass, and only if some owner improved.
            state.setDirty();
        }
    }

    /**
     * Crowns the two champions and archives them. A champion whose island cannot be saved
     * is still archived, without an island file.
     */
    static void end(MinecraftServer server, SeasonState state)
    {
        // Mark the season ended and flush the state before the slow capture.
        state.ended = true;
        state.setDirty();
        server.overworld().getDataStorage().save();

        // Start time for the duration logged after archiving.
        long started = System.nanoTime();
        List<Champion> champions = new ArrayList<>();
        // Team first, then solo; this order fixes the order of champions in the archive entry and
        // in the broadcast.
        for (boolean team : new boolean[]{true, false})
        {
            Optional<Map.Entry<UUID, SeasonState.Best>> best = pick(state, team);
            if (best.isEmpty())
            {
                continue;
            }
            SeasonState.Best record = best.get().getValue();
            // A RuntimeException during capture still archives the champion, with no file and a
            // zero offset; file write errors are handled inside capture itself.
            try
            {
                champions.add(capture(server, state.number, team, best.get().getKey(), record));
            }
            catch (RuntimeException e)
            {
                SkyWorlds.LOGGER.error("Could not save the season {} {} champion's island", state.number, team ? "team" : "solo", e);
                champions.add(new Champion(team ? "team" : "solo", best.get().getKey(), record.name, record.compute, record.usdPerDay, null, BlockPos.ZERO));
            }
        }
        // Called even with no champions, so the archive records the season with an empty list.
        writeSeason(server, state.number, champions);
        SkyWorlds.LOGGER.info("Season {} ended in {} ms; champions: {}", state.number, (System.nanoTime() - started) / 1_000_000, champions);

        MutableComponent message = Component.literal("Season " + state.number + " is over!")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        if (champions.isEmpty())
        {
            message.append(Component.literal(" Nobody built anything worth crowning.").withStyle(ChatFormatting.WHITE));
        }
        for (Champion champion : champions)
        {
            message.append(Component.literal("\n" + label(champion) + ": ").withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(champion.name()).withStyle(ChatFormatting.AQUA));
        }
        if (!champions.isEmpty())
        {
            message.append(Component.literal("\nTheir islands will be on display next season.").withStyle(ChatFormatting.GRAY));
        }
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    /** The best by compute, with the daily spend breaking ties; owners with neither are skipped. */
    static Optional<Map.Entry<UUID, SeasonState.Best>> pick(SeasonState state, boolean team)
    {
        // Keeps owners of the requested kind that have a positive compute or daily value, then
        // takes the maximum by compute with daily spend as tie-breaker. For example, A with (5, 2)
        // and B with (5, 3) picks B.
        return state.best.entrySet().stream()
                .filter(entry -> entry.getValue().team == team && (entry.getValue().compute > 0 || entry.getValue().usdPerDay > 0))
                .max(Comparator.<Map.Entry<UUID, SeasonState.Best>>comparingDouble(entry -> entry.getValue().compute)
                        .thenComparingDouble(entry -> entry.getValue().usdPerDay));
    }

    /**
     * Saves the owner's island as a structure template bounded by non-empty sections within the
     * capture radius, and returns the champion with the template's file name and the centre
     * offset.
     */
    static Champion capture(MinecraftServer server, int number, boolean team, UUID owner, SeasonState.Best best)
    {
        String kind = team ? "team" : "solo";
        // An owner with no island is still crowned, with no file.
        Optional<IslandData.Island> island = IslandData.get(server).byOwner(owner);
        if (island.isEmpty())
        {
            return new Champion(kind, owner, best.name, best.compute, best.usdPerDay, null, BlockPos.ZERO);
        }
        ServerLevel level = server.overworld();
        BlockPos centre = island.get().centre();
        // Never reaches beyond the island's zone.
        int r = Math.min(Config.CHAMPION_RADIUS.get(), island.get().zoneBlocks());
        // Bounding box of every non-empty chunk section around the centre.
        int minX = Integer.MAX_VALUE;
        // Sentinel extremes, so the first non-empty section sets the box; if none is found they
        // stay crossed and the check below returns no file.
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        // Chunk range covering the radius square. For example, centre x 0 with r 40 gives chunks
        // -3 to 2, since the coordinate is shifted right by four bits.
        for (int cx = SectionPos.blockToSectionCoord(centre.getX() - r); cx <= SectionPos.blockToSectionCoord(centre.getX() + r); cx++)
        {
            for (int cz = SectionPos.blockToSectionCoord(centre.getZ() - r); cz <= SectionPos.blockToSectionCoord(centre.getZ() + r); cz++)
            {
                // Loads each chunk in range if needed, which is the slow part that `end` flushes
                // state before.
                LevelChunk chunk = level.getChunk(cx, cz);
                LevelChunkSection[] sections = chunk.getSections();
                for (int i = 0; i < sections.length; i++)
                {
                    // The box grows by whole 16-block sections, both horizontally and vertically.
                    if (!sections[i].hasOnlyAir())
                    {
                        // The array index is turned into a section Y, and then into the lowest
                        // block Y of that section.
                        int y0 = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(i));
                        minX = Math.min(minX, cx * 16);
                        maxX = Math.max(maxX, cx * 16 + 15);
                        minZ = Math.min(minZ, cz * 16);
                        maxZ = Math.max(maxZ, cz * 16 + 15);
                        minY = Math.min(minY, y0);
                        maxY = Math.max(maxY, y0 + 15);
                    }
                }
            }
        }
        // Only X and Z are clipped back to the radius square, and Y keeps the full section span.
        // For example, a chunk span of -48 to 47 around centre 0 with r 40 becomes -40 to 40.
        minX = Math.max(minX, centre.getX() - r);
        maxX = Math.min(maxX, centre.getX() + r);
        minZ = Math.max(minZ, centre.getZ() - r);
        maxZ = Math.min(maxZ, centre.getZ() + r);
        // Nothing but air in range means there is nothing to save.
        if (minX > maxX || minY > maxY || minZ > maxZ)
        {
            return new Champion(kind, owner, best.name, best.compute, best.usdPerDay, null, BlockPos.ZERO);
        }
        // Entities are included; air is left out of the template.
        BlockPos origin = new BlockPos(minX, minY, minZ);
        StructureTemplate template = new StructureTemplate();
        // Sizes are inclusive, hence the +1 on each axis.
        template.fillFromWorld(level, origin, new Vec3i(maxX - minX + 1, maxY - minY + 1, maxZ - minZ + 1), true, Blocks.AIR);
        // For example, "season-3-team.nbt"; ending the same season again overwrites it.
        String file = "season-" + number + "-" + kind + ".nbt";
        try
        {
            Path path = archiveDir(server).resolve(file);
            Files.createDirectories(path.getParent());
            // The template is written as gzip-compressed NBT.
            NbtIo.writeCompressed(template.save(new CompoundTag()), path);
        }
        catch (IOException e)
        {
            SkyWorlds.LOGGER.error("Could not save the season {} {} champion's island", number, kind, e);
            // On failure only the file name is dropped; the offset is still returned.
            file = null;
        }
        // The offset lets the centre be found again from the template origin. For example, centre
        // (100, 64, 100) with origin (60, 0, 60) gives (40, 64, 40).
        return new Champion(kind, owner, best.name, best.compute, best.usdPerDay, file, centre.subtract(origin));
    }

    static Path archiveDir(MinecraftServer server)
    {
        return server.getServerDirectory().resolve(ARCHIVE_DIR);
    }

    /**
     * Lazily loads the archive and guarantees it has a "seasons" array.
     */
    private static JsonObject archive(MinecraftServer server)
    {
        if (archive == null)
        {
            Path path = archiveDir(server).resolve("seasons.json");
            try
            {
                archive = Files.exists(path)
                        ? JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
                // A non-array "seasons" is rejected here, so callers can use getAsJsonArray
                // safely.
                if (archive.has("seasons") && !archive.get("seasons").isJsonArray())
                {
                    throw new IllegalStateException("\"seasons\" is not a list");
                }
            }
            catch (IOException | RuntimeException e)
            {
                // Any read or parse failure keeps a copy of the bad file, because the next
                // writeSeason replaces seasons.json with the fresh, nearly empty archive.
                SkyWorlds.LOGGER.error("Could not read {} - keeping a copy as seasons.json.broken", path, e);
                try
                {
                    Files.copy(path, path.resolveSibling("seasons.json.broken"), StandardCopyOption.REPLACE_EXISTING);
                }
                catch (IOException copy)
                {
                    SkyWorlds.LOGGER.error("Could not copy {}", path, copy);
                }
                archive = new JsonObject();
            }
            if (!archive.has("seasons"))
            {
                // Always present afterwards, so no caller needs a null check on the array.
                archive.add("seasons", new JsonArray());
            }
        }
        return archive;
    }

    /**
     * Returns the highest valid season number in the archive, or 0 when there is none; entries
     * with a broken number are ignored.
     */
    static int lastArchived(MinecraftServer server)
    {
        int last = 0;
        for (JsonElement e : archive(server).getAsJsonArray("seasons"))
        {
            OptionalInt number = numberOf(e);
            if (number.isPresent())
            {
                last = Math.max(last, number.getAsInt());
            }
        }
        return last;
    }

    /**
     * A missing, non-object or non-numeric "number" yields empty instead of throwing.
     */
    private static OptionalInt numberOf(JsonElement e)
    {
        try
        {
            return OptionalInt.of(e.getAsJsonObject().get("number").getAsInt());
        }
        catch (RuntimeException broken)
        {
            return OptionalInt.empty();
        }
    }

    /**
     * Collects champions from every archive entry with this number. A broken season entry or a
     * broken champion entry is skipped without failing the rest.
     */
    public static List<Champion> champions(MinecraftServer server, int number)
    {
        List<Champion> out = new ArrayList<>();
        for (JsonElement e : archive(server).getAsJsonArray("seasons"))
        {
            // -1 stands in for entries with no readable number.
            if (numberOf(e).orElse(-1) != number)
            {
                continue;
            }
            try
            {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("champions"))
                {
                    try
                    {
                        JsonObject o = c.getAsJsonObject();
                        // The offset needs three integer elements, otherwise the champion is
                        // skipped by the catch below.
                        JsonArray off = o.getAsJsonArray("offset");
                        out.add(new Champion(o.get("kind").getAsString(), UUID.fromString(o.get("owner").getAsString()),
                                o.get("name").getAsString(), o.get("compute").getAsDouble(), o.get("usdPerDay").getAsDouble(),
                                o.has("file") ? o.get("file").getAsString() : null,
                                new BlockPos(off.get(0).getAsInt(), off.get(1).getAsInt(), off.get(2).getAsInt())));
                    }
                    catch (RuntimeException ignored)
                    {
                        // A broken champion entry is skipped.
                    }
                }
            }
            catch (RuntimeException ignored)
            {
                // A broken season entry is skipped.
            }
        }
        return out;
    }

    /**
     * Builds the season's JSON entry, puts it in place of any entry with the same number, and
     * writes the whole cached archive to disk.
     */
    private static void writeSeason(MinecraftServer server, int number, List<Champion> champions)
    {
        JsonObject season = new JsonObject();
        season.addProperty("number", number);
        // The server's local date, in ISO form.
        season.addProperty("endedOn", LocalDate.now().toString());
        JsonArray list = new JsonArray();
        for (Champion c : champions)
        {
            JsonObject o = new JsonObject();
            o.addProperty("kind", c.kind());
            o.addProperty("owner", c.owner().toString());
            o.addProperty("name", c.name());
            o.addProperty("compute", c.compute());
            o.addProperty("usdPerDay", c.usdPerDay());
            // Left out when there is no island file; champions() reads it back as null through
            // `has`.
            if (c.file() != null)
            {
                o.addProperty("file", c.file());
            }
            JsonArray off = new JsonArray();
            off.add(c.offset().getX());
            off.add(c.offset().getY());
            off.add(c.offset().getZ());
            o.add("offset", off);
            list.add(o);
        }
        season.add("champions", list);

        JsonArray seasons = archive(server).getAsJsonArray("seasons");
        // Iterates backwards so removals do not shift entries that are still to be checked.
        for (int i = seasons.size() - 1; i >= 0; i--)
        {
            // Re-ending a season should not mean a second archive entry.
            if (numberOf(seasons.get(i)).orElse(-1) == number)
            {
                seasons.remove(i);
            }
        }
        // Appended last, so a re-ended season moves to the end of the list.
        seasons.add(season);

        Path path = archiveDir(server).resolve("seasons.json");
        try
        {
            Files.createDirectories(path.getParent());
            // Writes the whole cache. If this fails, the in-memory change stays and is included in
            // the next successful write.
            Files.writeString(path, GSON.toJson(archive(server)), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            SkyWorlds.LOGGER.error("Could not write {}", path, e);
        }
    }

    /** The champions of the most recently ended season. */
    public static List<Champion> onDisplay(MinecraftServer server)
    {
        SeasonState state = SeasonState.get(server);
        // While a season runs, the previous number is shown; once it has ended, its own number is
        // shown. For example, a running season 4 displays season 3.
        return champions(server, state.ended ? state.number : state.number - 1);
    }

    static String label(Champion c)
    {
        // Any kind other than "team" is labelled as solo.
        return c.kind().equals("team") ? "Best team" : "Best solo player";
    }

    // -- commands -------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event)
    {
        // `/season` shows info, `visit` works for any player, while `end` and `reopen` need
        // permission level 2 and do nothing without `confirm`.
        event.getDispatcher().register(Commands.literal("season")
                .executes(ctx -> info(ctx.getSource()))
                .then(Commands.literal("visit")
                        .then(Commands.argument("champion", StringArgumentType.word())
                                .suggests((ctx, builder) -> builder.suggest("team").suggest("solo").buildFuture())
                                .executes(ctx -> ChampionMuseum.visit(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "champion")))))
                .then(Commands.literal("end")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            // The bare subcommand only warns and returns success without changing
                            // anything.
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "This crowns the champions and saves their islands now. /season end confirm")
                                    .withStyle(ChatFormatting.YELLOW), false);
                            return 1;
                        })
                        .then(Commands.literal("confirm")
                                .executes(ctx -> {
                                    MinecraftServer server = ctx.getSource().getServer();
                                    SeasonState state = SeasonState.get(server);
                                    // Same conditions that make `tick` skip a season: inactive,
                                    // unnumbered or already ended.
                                    if (!active(server) || state.number == 0 || state.ended)
                                    {
                                        ctx.getSource().sendFailure(Component.literal("No running season to end here."));
                                        return 0;
                                    }
                                    // Runs the whole capture and archive inside the command call.
                                    end(server, state);
                                    int ended = state.number;
                                    // The count comes from the cached archive that `end` just
                                    // updated.
                                    ctx.getSource().sendSuccess(() -> Component.literal("Season " + ended + " ended - "
                                            + champions(server, ended).size() + " champion(s) saved."), true);
                                    return 1;
                                })))
                .then(Commands.literal("reopen")
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> {
                            ctx.getSource().sendSuccess(() -> Component.literal(
                                    "This lets the ended season run on. If the calendar is still past the end date it ends again within seconds. /season reopen confirm")
                                    .withStyle(ChatFormatting.YELLOW), false);
                            return 1;
                        })
                        .then(Commands.literal("confirm")
                                .executes(ctx -> {
                                    MinecraftServer server = ctx.getSource().getServer();
                                    SeasonState state = SeasonState.get(server);
                                    if (!active(server) || !state.ended)
                                    {
                                        ctx.getSource().sendFailure(Component.literal("No ended season to reopen here."));
                                        return 0;
                                    }
                                    // Bests are kept. If the clock still has no ticks left, the
                                    // next interval ends the season again, which replaces its
                                    // archive entry and overwrites its island files.
                                    state.ended = false;
                                    state.setDirty();
                                    int reopened = state.number;
                                    ctx.getSource().sendSuccess(() -> Component.literal("Season " + reopened + " runs again."), true);
                                    return 1;
                                }))));
    }

    /**
     * Reports the season number and its remaining time or ended status, then lists the champions
     * currently on display.
     */
    private static int info(CommandSourceStack source)
    {
        MinecraftServer server = source.getServer();
        if (!active(server))
        {
            // Fails whenever `active` is false, which includes a disabled countdown or a world
            // that is not void.
            source.sendFailure(Component.literal("Seasons are only kept on the server."));
            return 0;
        }
        SeasonState state = SeasonState.get(server);
        source.sendSuccess(() -> Component.literal("Season " + state.number)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .append(Component.literal(state.ended ? " - over, the next one starts soon"
                        : " - next season in " + SpawnInfo.duration(SpawnInfo.ticksLeft(server.overworld()) / 20))
                        .withStyle(ChatFormatting.WHITE)), false);
        for (Champion c : onDisplay(server))
        {
            source.sendSuccess(() -> Component.literal(label(c) + ": ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(c.name()).withStyle(ChatFormatting.AQUA))
                    .append(Component.literal(c.file() != null && ChampionMuseum.placed(server) ? "  /season visit " + c.kind() : "")
                            .withStyle(ChatFormatting.GREEN)), false);
        }
        return 1;
    }
}
