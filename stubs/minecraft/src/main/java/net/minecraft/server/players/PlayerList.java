// Stand-in for Minecraft's PlayerList: who is online, their saved data and the operators.
package net.minecraft.server.players;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Joins and leaves happen in-process with no packets to the client; a join is printed and fires
 * the logged-in event, and a leave fires no logged-out event, unlike NeoForge's.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Path playerData, opsFile;

    /** Players are saved in world/playerdata, operators in ops.json. */
    public PlayerList(MinecraftServer server, Path world) {
        this.server = server;
        this.playerData = world.resolve("playerdata");
        this.opsFile = server.getServerDirectory().resolve("ops.json");
        try {
            if (Files.exists(opsFile)) JsonParser.parseString(Files.readString(opsFile)).getAsJsonArray()
                    .forEach(e -> ops.add(UUID.fromString(e.getAsJsonObject().get("uuid").getAsString())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Operator at level 4. */
    public void op(GameProfile profile) {
        // Entries get only a uuid and a fixed level 4; Minecraft's adds the name and the bypass
        // flag and uses the server's configured op level.
        ops.add(profile.getId());
        JsonArray list = new JsonArray();
        for (UUID id : ops) {
            JsonObject op = new JsonObject();
            op.addProperty("uuid", id.toString());
            op.addProperty("level", 4);
            list.add(op);
        }
        try {
            Files.writeString(opsFile, list.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.getId()); }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        server.getProfileCache().add(player.getGameProfile());
        Path file = playerData.resolve(player.getUUID() + ".dat");
        try {
            if (Files.exists(file)) player.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        System.out.println(player.getGameProfile().getName() + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        if (!players.remove(player)) return;
        try {
            Files.createDirectories(playerData);
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), playerData.resolve(player.getUUID() + ".dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.level().removeEntity(player);
        player.markDisconnected();
        System.out.println(player.getGameProfile().getName() + " left the game");
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
        for (ServerPlayer p : new ArrayList<>(players)) p.displayClientMessage(message, overlay);
    }
}
