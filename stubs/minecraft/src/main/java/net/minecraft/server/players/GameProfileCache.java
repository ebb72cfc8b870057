// Stand-in for Minecraft's GameProfileCache: everyone who joined, kept in usercache.json; only what SkyWorlds calls.
package net.minecraft.server.players;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Entries hold only a name and a uuid, with no expiry, and a name that is not cached is never
 * looked up online, as Minecraft's can do.
 */
public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();
    private final Path file;

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) JsonParser.parseString(Files.readString(file)).getAsJsonArray().forEach(e -> {
                JsonObject o = e.getAsJsonObject();
                UUID id = UUID.fromString(o.get("uuid").getAsString());
                byId.put(id, new GameProfile(id, o.get("name").getAsString()));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
        JsonArray list = new JsonArray();
        byId.values().forEach(p -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            list.add(o);
        });
        try {
            Files.writeString(file, list.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<GameProfile> get(UUID id) { return Optional.ofNullable(byId.get(id)); }
    public Optional<GameProfile> get(String name) {
        return byId.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst();
    }
}
