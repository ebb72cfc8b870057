// Stand-in for FTB Teams' PlayerTeam: a player's own team, whose id is the player's UUID.
package dev.ftb.mods.ftbteams.data;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public record PlayerTeam(UUID getId, String name) implements Team {
    @Override public Component getName() { return Component.literal(name); }
    @Override public boolean isPartyTeam() { return false; }
    @Override public Set<UUID> getMembers() { return Set.of(getId); }
}
