// Stand-in for FTB Teams' PartyTeam: a named party; only invited players may join.
package dev.ftb.mods.ftbteams.data;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ftb.mods.ftbteams.api.Team;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PartyTeam implements Team {
    private final UUID id = UUID.randomUUID();
    private final String name;
    private final Set<UUID> members = new LinkedHashSet<>();
    private final Set<UUID> invited = new HashSet<>();

    PartyTeam(String name, UUID owner) {
        this.name = name;
        members.add(owner);
    }

    @Override public UUID getId() { return id; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public boolean isPartyTeam() { return true; }
    @Override public Set<UUID> getMembers() { return Set.copyOf(members); }

    public void invite(ServerPlayer inviter, Collection<GameProfile> profiles) throws CommandSyntaxException {
        if (!members.contains(inviter.getUUID())) throw new CommandSyntaxException("You are not a member of " + name);
        profiles.forEach(p -> invited.add(p.getId()));
    }

    public void join(ServerPlayer player) throws CommandSyntaxException {
        if (!invited.remove(player.getUUID())) throw new CommandSyntaxException("You have not been invited to " + name);
        if (TeamManagerImpl.instance.partyOf(player.getUUID()) != null) throw new CommandSyntaxException("You are already in a party");
        members.add(player.getUUID());
    }
}
