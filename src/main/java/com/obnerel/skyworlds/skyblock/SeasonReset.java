package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.Config;
import com.obnerel.skyworlds.SkyWorlds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.OptionalLong;
import java.util.Properties;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Ends a season and moves the world aside. Runs in two steps because the world
 * cannot be moved while the server holds it:
 * <ol>
 *   <li>The countdown reaches zero, a flag file is written, the players are
 *       taken off and the server stops.</li>
 *   <li>On the next start, before the world loads, the old world is moved
 *       under skyworlds-seasons/ and the game creates a new one.</li>
 * </ol>
 */
public final class SeasonReset {

    /** Flag file: a reset is due on the next start. */
    static final String PENDING = "reset.pending";
    /** Set by a failed reset so it is not tried again on every start. */
    static final String FAILED = "reset.failed";

    /** Seconds before the reset at which the countdown is announced again. */
    private static final long[] MARKS = { 600, 300, 120, 60, 30, 10 };

    /** When the reset happens - 0 while no countdown runs. */
    private static long resetAt;
    /**
     * Lowest mark already announced. Long.MAX_VALUE means none yet, so every mark is still below
     * it.
     */
    private static long lastMark = Long.MAX_VALUE;

    private SeasonReset() {}

    /**
     * Before the first dimension loads. A finished season is moved away here -
     * from this point on the world is rebuilt.
     */
    public static void beforeWorldLoad() {
        Path archive = Paths.get("skyworlds-seasons");
        Path pending = archive.resolve(PENDING);
        if (!Files.exists(pending)) return;

        try {
            // Trimmed because the text becomes part of the archive folder name.
            String season = Files.readString(pending, StandardCharsets.UTF_8).trim();
            // The server has not loaded yet, so the world folder name comes straight from
            // server.properties. It is "world" when the file or the key is missing.
            String levelName = "world";
            Path props = Paths.get("server.properties");
            if (Files.exists(props)) {
                Properties p = new Properties();
                try (InputStream in = Files.newInputStream(props)) {
                    p.load(in);
                }
                levelName = p.getProperty("level-name", "world");
            }

            Path world = Paths.get(levelName);
            if (Files.isDirectory(world)) {
                Path target = archive.resolve("season-" + season + "-world");
                // The first archive is season-3-world, then season-3-world-2, -3 and so on, so an
                // earlier archive is never overwritten.
                int i = 2;
                while (Files.exists(target)) target = archive.resolve("season-" + season + "-world-" + i++);
                Files.move(world, target);
                SkyWorlds.LOGGER.info("Season {} is over: world '{}' moved to {}. A new world is created now.",
                    season, levelName, target);
            }
            // Removed only after the move. With no world folder there is nothing to move, and the
            // flag still goes.
            Files.delete(pending);
        } catch (IOException | RuntimeException e) {
            // Keep playing with the old world.
            SkyWorlds.LOGGER.error("Could not move the finished season's world into {} - starting with it as it is. No new reset is tried until {} is removed.",
                archive, FAILED, e);
            try {
                // Renaming the flag stops the next start from trying again. REPLACE_EXISTING lets
                // an older failed file not block this. If even the rename fails, the flag stays
                // and the next start tries again.
                Files.move(pending, archive.resolve(FAILED), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {}
        }
    }

    public static void tick(MinecraftServer server) {
        // Once every 20 ticks, which is once a second at the normal 20 ticks per second.
        if ((server.getTickCount() % 20) != 0) return;
        // Only while a season is on, auto reset is enabled and the season has ended.
        if (!Season.active(server) || !Config.AUTO_RESET.get() || !SeasonState.get(server).ended()
            // If the reset has failed once it does not happen again and again.
            || Files.exists(Season.archiveDir(server).resolve(FAILED))) {
            // Cancels a running countdown as soon as any condition drops, for example when auto
            // reset is switched off. Turning it on again starts a fresh countdown.
            resetAt = 0L;
            return;
        }

        long now = System.currentTimeMillis();
        int number = SeasonState.get(server).number();
        if (resetAt == 0L) {
            // The season has just ended: start the countdown.
            resetAt = now + Config.RESET_DELAY_MINUTES.get() * 60_000L;
            long left = secondsLeft().orElse(0);
            // Marks already passed are not announced - a short delay must not
            // announce several marks in a row.
            lastMark = Long.MAX_VALUE;
            // MARKS runs from high to low, so this ends on the lowest mark still at or above left.
            // With 300 s left, lastMark becomes 300: the start message already said it, and 120
            // comes next. With a delay of 0, lastMark is 10 and the next check resets.
            for (long mark : MARKS) if (mark >= left) lastMark = mark;
            broadcast(server, "Season " + (number + 1) + " starts in "
                + SpawnInfo.duration(left) + ". The world is reset then - take a last look around.");
            SkyWorlds.LOGGER.info("Season {} reset in {} s.", number, left);
            return;
        }

        // resetAt is set here, so the orElse never applies.
        long left = secondsLeft().orElse(0);
        if (left <= 0) {
            reset(server, number);
            return;
        }

        // Highest mark that has not yet been made public.
        for (long mark : MARKS) {
            // The first match is the highest mark reached that has not been announced. Marks
            // skipped in one jump are dropped: going from 60 straight to 25 s announces only 30.
            // break keeps it to one message per check.
            if (left <= mark && lastMark > mark) {
                lastMark = mark;
                broadcast(server, "Season " + (number + 1) + " starts in " + SpawnInfo.duration(left) + ".");
                break;
            }
        }
    }

    /** While the reset is pending: how many seconds are left. */
    public static OptionalLong secondsLeft() {
        // Rounds up, so 1,500 ms left reads as 2 s and 1 ms as 1 s. Once the time has passed it
        // reads 0, never negative.
        return resetAt == 0 ? OptionalLong.empty()
            : OptionalLong.of(Math.max(0, (resetAt - System.currentTimeMillis() + 999) / 1000));
    }

    private static void reset(MinecraftServer server, int number) {
        // Cleared before anything can fail, so a failed flag write does not call reset every
        // second. If FAILED cannot be written either, the next check starts a new countdown.
        resetAt = 0L;
        // The flag first, then the stop: if it cannot be written, nothing else happens.
        Path pending = Season.archiveDir(server).resolve(PENDING);
        try {
            Files.createDirectories(pending.getParent());
            // The number of the season that ended. beforeWorldLoad uses it in the archive folder
            // name.
            Files.writeString(pending, String.valueOf(number), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Like a failed reset: the season stays over, the server runs on.
            SkyWorlds.LOGGER.error("Could not write {} - no reset; the season stays over", pending, e);
            try {
                Files.writeString(pending.resolveSibling(FAILED), "could not write " + PENDING,
                    StandardCharsets.UTF_8);
            } catch (IOException ignored) {}
            return;
        }

        // Take the players off before the server stops.
        Component bye = Component.literal("Season " + number + " is over.").withStyle(ChatFormatting.GOLD)
            .append(Component.literal("\nSeason " + (number + 1) + " starts in a minute or two - come back!")
                .withStyle(ChatFormatting.WHITE));
        // Walks a copy, since disconnecting may change the live player list.
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
            player.connection.disconnect(bye);
        }

        SkyWorlds.LOGGER.info("Season {} reset: stopping the server; the world is archived on the next start.", number);
        // false: returns without waiting for the stop. The world is moved on the next start, not
        // here.
        server.halt(false);
    }

    private static void broadcast(MinecraftServer server, String text) {
        server.getPlayerList().broadcastSystemMessage(Component.literal(text).withStyle(ChatFormatting.GOLD), false);
    }
}
