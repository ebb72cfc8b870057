// Stand-in for Minecraft's MinecraftServer: loads the mods and the world, ticks, runs commands and saves.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path serverDirectory;
    private final boolean dedicated;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;
    private boolean running = true, stopped;

    /** Loads the mods in folder dir (all but the excluded), then loads or creates the world and starts. */
    public static MinecraftServer start(Path dir, Set<String> excludedMods, boolean dedicated) {
        ModLoader.load(dir, Dist.DEDICATED_SERVER, excludedMods);
        MinecraftServer server = new MinecraftServer(dir, dedicated);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    protected MinecraftServer(Path dir, boolean dedicated) {
        this.serverDirectory = dir;
        this.dedicated = dedicated;
        this.profileCache = new GameProfileCache(dir.resolve("usercache.json"));
        // Only the oak tree feature is registered here; Minecraft's registry access holds every
        // registry loaded from the data packs.
        registryAccess.register(Registries.CONFIGURED_FEATURE, TreeFeatures.OAK, TreeFeatures.OAK_TREE);
        Properties properties = new Properties();
        Path file = dir.resolve("server.properties");
        try {
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    properties.load(in);
                }
            } else {
                properties.setProperty("level-name", "world");
                properties.setProperty("level-type", "minecraft:normal");
                try (OutputStream out = Files.newOutputStream(file)) {
                    properties.store(out, "Minecraft server properties");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path world = dir.resolve(properties.getProperty("level-name", "world"));
        playerList = new PlayerList(this, world);
        WorldPreset preset = WorldPreset.read(ResourceLocation.parse(properties.getProperty("level-type", "minecraft:normal")));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, (preset != null ? preset : WorldPreset.NORMAL).overworld(), world));
        // The Nether and the End reuse the normal overworld generator here; Minecraft gives each
        // dimension its own generator from the preset.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, WorldPreset.NORMAL.overworld(), world.resolve("DIM-1")));
        levels.put(Level.END, new ServerLevel(this, Level.END, WorldPreset.NORMAL.overworld(), world.resolve("DIM1")));
        overworld().getChunkAt(overworld().getSharedSpawnPos());
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public Commands getCommands() { return commands; }
    public StructureTemplateManager getStructureManager() { return structureManager; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public Path getServerDirectory() { return serverDirectory; }
    public int getTickCount() { return tickCount; }
    public boolean isDedicatedServer() { return dedicated; }
    public boolean isRunning() { return running; }
    /**
     * Every op gets level 4 here; Minecraft uses the level stored in the op entry, which
     * op-permission-level sets.
     */
    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }

    /** The server console, at permission level 4. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, "Server", 4); }

    public void tell(TickTask task) { tasks.add(task); }

    /** One tick: the due tasks, ServerTickEvent.Pre, the levels' time, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getTick() <= tickCount) tasks.remove(i--).run();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        // Levels only advance their clocks here; Minecraft's tick also runs blocks, entities and
        // players and saves the world periodically.
        levels.values().forEach(ServerLevel::tickTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Up to n ticks; a halt ends them after its tick and stops the server. */
    public void runTicks(int n) {
        for (int i = 0; i < n && running; i++) tickServer();
        if (!running) stopServer();
    }

    /** Ends the tick loop after the current tick. */
    public void halt(boolean waitForShutdown) {
        running = false;
        if (waitForShutdown) stopServer();
    }

    /** Saves every level and posts ServerStoppedEvent, once. */
    public void stopServer() {
        if (stopped) return;
        stopped = true;
        running = false;
        for (var player : new ArrayList<>(playerList.getPlayers())) playerList.remove(player);
        levels.values().forEach(ServerLevel::save);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        System.out.println("Server stopped");
    }
}
