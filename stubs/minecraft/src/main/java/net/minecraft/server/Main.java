// Stand-in for the dedicated server's launcher: runs in the current folder and reads console lines from standard input.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        // Arguments are ignored and the folder is fixed here; Minecraft's launcher parses options
        // such as --world and --nogui and ticks on its own server thread, whereas here time passes
        // only on tick and wait lines.
        MinecraftServer server = MinecraftServer.start(Paths.get("").toAbsolutePath(), Set.of(), true);
        System.out.println("Done! Console: <command>, join|leave|op <name>, as <name> <command>, tick <n>, wait <seconds>, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; server.isRunning() && (line = in.readLine()) != null; ) {
            try {
                console(server, line.trim());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (!server.isRunning()) break;
        }
        server.stopServer();
    }

    /** One console line. */
    public static void console(MinecraftServer server, String line) throws InterruptedException {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "" -> { }
            case "stop" -> server.halt(false);
            case "join" -> join(server, rest);
            case "leave" -> server.getPlayerList().remove(server.getPlayerList().getPlayerByName(rest));
            case "op" -> server.getPlayerList().op(profile(rest));
            case "tick" -> server.runTicks(Integer.parseInt(rest));
            case "wait" -> {
                for (int i = 0; i < Integer.parseInt(rest) * 20 && server.isRunning(); i++) {
                    server.runTicks(1);
                    Thread.sleep(50);
                }
            }
            case "as" -> {
                String[] nameAndCommand = rest.split(" ", 2);
                ServerPlayer player = server.getPlayerList().getPlayerByName(nameAndCommand[0]);
                if (player == null) System.out.println("No player " + nameAndCommand[0] + " online");
                else server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), nameAndCommand[1]);
            }
            default -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
        }
        if (!server.isRunning()) server.stopServer();
    }

    /** The offline-mode profile of a name. */
    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** A player of that name joins through a connection of its own. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        GameProfile profile = profile(name);
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(profile, false);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, cookie.clientInformation());
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        server.getPlayerList().placeNewPlayer(connection, player, cookie);
        return player;
    }
}
