package com.obnerel.skyworlds;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Boots the stand-in server in the test JVM's working folder, through the same loader as the
 * server's start.
 */
public final class TestServer {
    public static final String VOID = "skyworlds:sky_worlds";
    public static final String NORMAL = "minecraft:normal";

    private TestServer() {}

    /** Empties the folder, writes server.properties and the given config lines, and starts without FTB Teams. */
    public static MinecraftServer fresh(String levelType, String... configLines) {
        clear(levelType, configLines);
        return start();
    }

    /** Empties the folder and writes server.properties and the given config lines. */
    public static void clear(String levelType, String... configLines) {
        Path dir = dir();
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(dir)).forEach(p -> p.toFile().delete());
            Files.writeString(dir.resolve("server.properties"), "level-name=world\nlevel-type=" + levelType.replace(":", "\\:") + "\n");
            if (configLines.length > 0) {
                Files.createDirectories(dir.resolve("config"));
                Files.writeString(dir.resolve("config/skyworlds-common.toml"), String.join("\n", configLines) + "\n");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts again in the folder as it is. */
    public static MinecraftServer start() {
        return MinecraftServer.start(dir(), Set.of("ftbteams"), true);
    }

    public static Path dir() {
        return Paths.get("").toAbsolutePath();
    }

    public static ServerPlayer join(MinecraftServer server, String name) {
        return Main.join(server, name);
    }

    /** Runs a command as the player types it. */
    public static void run(ServerPlayer player, String command) {
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** Every chat and action bar line the player was sent, as the player reads it. */
    public static List<Component> received(ServerPlayer player) {
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((ClientboundSystemChatPacket) p).content()).toList();
    }

    /** The texts of {@link #received}, joined by newlines. */
    public static String said(ServerPlayer player) {
        return String.join("\n", received(player).stream().map(Component::getString).toList());
    }
}
