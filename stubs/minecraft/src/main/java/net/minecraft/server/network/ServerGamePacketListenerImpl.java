// Stand-in for Minecraft's ServerGamePacketListenerImpl: keeps and prints what the player is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Packets are kept in sent, and chat, title and subtitle text is printed, instead of going over
 * the connection as in Minecraft.
 */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private final Connection connection;
    public final ServerPlayer player;
    /** Every packet sent to the player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public void send(Packet<?> packet) {
        sent.add(packet);
        String text = packet instanceof ClientboundSystemChatPacket p ? (p.overlay() ? "(action bar) " : "") + p.content().getString()
                : packet instanceof ClientboundSetTitleTextPacket p ? "(title) " + p.text().getString()
                : packet instanceof ClientboundSetSubtitleTextPacket p ? "(subtitle) " + p.text().getString() : null;
        if (text != null) System.out.println("[" + player.getGameProfile().getName() + "] " + text);
    }

    public void disconnect(Component reason) {
        System.out.println("[" + player.getGameProfile().getName() + "] disconnected: " + reason.getString());
        server.getPlayerList().remove(player);
        connection.disconnect();
    }
}
