/*
 * Game test checking that an island follows its owner into an FTB Teams party. Two test players
 * join, the first gets an island and its owner key at the centre is noted, then that player
 * creates a party that the second is invited to and joins. The island entry at the centre is read
 * again and checked against the noted key, the member's rights and the party's id. Both players
 * leave in a finally block, so a failed check still removes them.
 */
package com.obnerel.skyworlds.ftbteamsintegration;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obnerel.skyworlds.skyblock.IslandCommands;
import com.obnerel.skyworlds.skyblock.IslandData;
import com.obnerel.skyworlds.skyblock.IslandProtection;
import com.obnerel.skyworlds.skyblock.SkyWorldsGameTests;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.data.PartyTeam;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Party team island ownership.
 *
 * <p>A player with an island creates an FTB Teams party and a second player joins it; the member
 * must then count as a member of that island and be allowed to build there.
 */
public final class FtbPartyTest {
    private FtbPartyTest() {}

    public static void run(GameTestHelper helper) {
        ServerPlayer builder = SkyWorldsGameTests.join(helper);
        ServerPlayer member = SkyWorldsGameTests.join(helper);
        MinecraftServer server = builder.server;
        try {
            BlockPos centre = SkyWorldsGameTests.island(builder);
            UUID soloKey = IslandData.get(server).at(centre).orElseThrow().getKey();
            Team party;
            try {
                // The party name is built from the builder's profile name, so each builder gets a
                // distinct name.
                party = FTBTeamsAPI.api().getManager().createPartyTeam(builder, "sw" + builder.getGameProfile().getName(), "", Color4I.WHITE);
                ((PartyTeam) party).invite(builder, List.of(member.getGameProfile()));
                ((PartyTeam) party).join(member);
            } catch (CommandSyntaxException e) {
                // Any command error while creating, inviting or joining fails the test with that
                // error's message instead of escaping as a checked exception.
                throw new GameTestAssertException("party: " + e.getMessage());
            }

            // Looked up again after the join, so the key reflects whatever filing the party change
            // caused.
            Map.Entry<UUID, IslandData.Island> at = IslandData.get(server).at(centre).orElseThrow();
            SkyWorldsGameTests.check(at.getKey().equals(soloKey), "test premise: the island was already moved to the party");
            SkyWorldsGameTests.check(IslandProtection.isMember(server, member.getUUID(), at.getKey(), at.getValue()),
                "the new party member is a stranger on the party's island");
            // The block just above the island centre serves as the spot the member must be allowed
            // to build at.
            SkyWorldsGameTests.check(!IslandProtection.denied(member, centre.above()), "the new party member may not build at home");
            SkyWorldsGameTests.check(IslandCommands.islandOf(server, member.getUUID()).isPresent(), "the member has no island");
            SkyWorldsGameTests.check(IslandData.get(server).byOwner(party.getId()).isPresent(), "the island is not filed under the party");
        } finally {
            // Cleanup happens here rather than after the checks, because a failing check throws
            // before reaching the end.
            SkyWorldsGameTests.leave(builder);
            SkyWorldsGameTests.leave(member);
        }
        helper.succeed();
    }
}
