// Stand-in for Minecraft's ServerPlayer: only what SkyWorlds calls; what it is sent is kept and printed.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.core.registries.Registries;

/**
 * Saves only the level, the game mode and the respawn point, and writes the mode as its enum name,
 * where Minecraft's writes the mode's numeric id.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public ServerGamePacketListenerImpl connection;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, profile);
        this.server = server;
        BlockPos spawn = level.getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level; }

    public boolean setGameMode(GameType type) {
        // Only the stored mode changes here; Minecraft's also updates the player's abilities and
        // tells the client.
        if (gameMode.gameType == type) return false;
        gameMode.gameType = type;
        return true;
    }

    public boolean hasPermissions(int level) { return server.getProfilePermissions(getGameProfile()) >= level; }

    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level) {
            level.removeEntity(this);
            level = target;
            target.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean message) {
        // Angle, forced and message are ignored in this stub; Minecraft's keeps the angle and the
        // forced flag and can send a chat notice.
        respawnDimension = pos == null ? Level.OVERWORLD : dimension;
        respawnPosition = pos;
    }
    public BlockPos getRespawnPosition() { return respawnPosition; }

    public boolean hasDisconnected() { return disconnected; }
    public void markDisconnected() { disconnected = true; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getGameProfile().getName(), server.getProfilePermissions(getGameProfile()));
    }

    @Override public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
    @Override public void displayClientMessage(Component message, boolean overlay) {
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    /** What is kept of a player who leaves, for the next join. */
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putString("Dimension", level.dimension().location().toString());
        tag.putString("playerGameType", gameMode.gameType.name());
        if (respawnPosition != null) {
            tag.putLong("Respawn", respawnPosition.asLong());
            tag.putString("RespawnDimension", respawnDimension.location().toString());
        }
    }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        ServerLevel saved = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("Dimension"))));
        if (saved != null) level = saved;
        gameMode.gameType = GameType.valueOf(tag.getString("playerGameType"));
        respawnPosition = tag.contains("Respawn") ? BlockPos.of(tag.getLong("Respawn")) : null;
        if (respawnPosition != null) respawnDimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("RespawnDimension")));
    }
}
