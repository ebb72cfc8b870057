// Stand-in for Minecraft's PlayerList: who is online; a player who leaves is kept for the next join.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, CompoundTag> left = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Operator at level 4. */
    public void op(GameProfile profile) { ops.add(profile.getId()); }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        server.getProfileCache().add(player.getGameProfile());
        CompoundTag saved = left.remove(player.getUUID());
        if (saved != null) player.load(saved);
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        System.out.println(player.getGameProfile().getName() + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        left.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
        player.level().removeEntity(player);
        player.markDisconnected();
        System.out.println(player.getGameProfile().getName() + " left the game");
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
        for (ServerPlayer p : new ArrayList<>(players)) p.displayClientMessage(message, overlay);
    }
}
