// Stand-in for Minecraft's ServerPlayerGameMode: only what SkyWorlds calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return gameType; }
}
