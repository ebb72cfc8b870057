// Stand-in for FTB Teams' Team: only what SkyWorlds calls.
package dev.ftb.mods.ftbteams.api;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;

public interface Team {
    UUID getId();

    Component getName();

    boolean isPartyTeam();

    Set<UUID> getMembers();
}
