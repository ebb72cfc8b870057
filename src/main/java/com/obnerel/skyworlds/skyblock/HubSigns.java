package com.obnerel.skyworlds.skyblock;

import com.obnerel.skyworlds.SkyWorlds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * The welcome signs on the spawn platform, written once. They tell a newcomer where
 * they are and what to do first.
 */
public final class HubSigns {
    /**
     * Each row is one sign and must hold exactly four lines, because the writing loop reads
     * indices 0 to 3. The number of rows sets how many signs stand.
     */
    private static final String[][] TEXT = {
            {"Welcome to", "SkyWorlds", "", ""},
            {"Your own island:", "/island create", "then back with", "/island home"},
            {"Visit a friend:", "/island visit", "<name>", "/island spawn"},
            {"Build only in", "your own zone.", "Visitors can", "look, not touch."},
    };

    private HubSigns() {}

    /**
     * Places the signs once, when the spawn plot exists, in a row two blocks south of
     * the spawn centre; spots that are not air are skipped.
     */
    public static void placeIfDue(ServerLevel level) {
        MinecraftServer server = level.getServer();
        IslandData data = IslandData.get(server);
        if (data.hubSignsPlaced() || !IslandProtection.active(server)
                || !SkyblockIsland.isVoidWorld(level)) {
            return;
        }
        var base = SkyblockIsland.SPAWN_CENTRE;
        // Returning here leaves the signs unmarked, so a later start tries again once the plot
        // exists.
        if (!level.getBlockState(base).is(Blocks.SMOOTH_STONE)) return;
        for (int i = 0; i < TEXT.length; i++) {
            // Row i stands at x offset -2 + i, one block up and two south. For four rows that
            // gives x offsets -2 to 1.
            var pos = base.offset(-2 + i, 1, 2);
            // A skipped spot is never retried, since the signs are marked placed after the loop
            // regardless.
            if (!level.getBlockState(pos).isAir()) continue;
            // Rotation 8 turns the text north, toward the spawn centre.
            BlockState state = Blocks.SPRUCE_SIGN.defaultBlockState()
                    .setValue(StandingSignBlock.ROTATION, 8);
            level.setBlockAndUpdate(pos, state);
            if (level.getBlockEntity(pos) instanceof SignBlockEntity sign) {
                var text = new SignText();
                for (int line = 0; line < 4; line++) {
                    text = text.setMessage(line, Component.literal(TEXT[i][line]));
                }
                text = text.setColor(DyeColor.BLACK);
                // Passing true writes the front face. Waxing stops players from editing it.
                sign.setText(text, true);
                sign.setWaxed(true);
                sign.setChanged();
                // UPDATE_ALL updates neighbours and sends the change to clients.
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
        }
        data.setHubSignsPlaced();
        SkyWorlds.LOGGER.info("Spawn island signs placed.");
    }

    /** On start, places the campus and then the signs when due. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The campus goes first, so the signs only fill spots its template left as air.
        HubCampus.placeIfDue(event.getServer().overworld());
        placeIfDue(event.getServer().overworld());
    }
}
