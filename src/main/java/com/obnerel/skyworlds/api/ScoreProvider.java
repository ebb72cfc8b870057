package com.obnerel.skyworlds.api;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Supplies island scores for seasons and leaderboards.
 */
public interface ScoreProvider {
    /**
     * @param owner a player of the island
     * @param score whatever the board ranks by
     * @param tieBreaker breaks a tie between equal scores
     */
    record Score(UUID owner, double score, double tieBreaker) { }

    /**
     * An empty list means nobody is ranked.
     */
    List<Score> scores(MinecraftServer server);

    /**
     * The default until a pack sets a provider, and what a null provider falls back to.
     */
    ScoreProvider NONE = server -> List.of();
}
