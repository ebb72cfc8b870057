package com.obnerel.skyworlds.owner;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Resolving an island-owner key to something a player can read.
 */
public final class OwnerNames {
    private OwnerNames() {
    }

    /**
     * The best available name for an owner key: the party name for a party, the player's username otherwise,
     * or the first eight characters of the raw id once nothing can be resolved.
     */
    public static String of(MinecraftServer server, UUID ownerKey) {
        // The party name comes first, because a party key is a team id and would match no player
        // profile.
        Component team = IslandOwners.teamName(server, ownerKey);
        if (team != null) {
            return team.getString();
        }
        // The profile cache can be null, and then only online players can be resolved.
        if (server.getProfileCache() != null) {
            Optional<String> cached = server.getProfileCache().get(ownerKey).map(GameProfile::getName);
            if (cached.isPresent()) {
                return cached.get();
            }
        }
        ServerPlayer online = server.getPlayerList().getPlayer(ownerKey);
        // A canonical UUID string is 36 characters, so this keeps its first group of eight hex
        // digits.
        return online != null ? online.getGameProfile().getName() : ownerKey.toString().substring(0, 8);
    }
}
