package com.obnerel.skyworlds.api;

import java.time.LocalDate;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

/**
 * Says how long the current season still runs.
 */
public interface SeasonClock {
    /**
     * The default clock never returns below 0.
     */
    long ticksLeft(ServerLevel level);

    /** Whether the clock is currently running. */
    default boolean running(ServerLevel level) {
        // The default clock counts as always running.
        return true;
    }

    /** The clock's current date, if it has one. */
    @Nullable
    default LocalDate today(ServerLevel level) {
        return null;
    }

    /** The day this season ends, if it has one. */
    @Nullable
    default LocalDate end(ServerLevel level) {
        return null;
    }
}
