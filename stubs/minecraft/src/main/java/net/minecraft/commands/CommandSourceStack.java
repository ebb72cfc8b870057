// Stand-in for Minecraft's CommandSourceStack: who runs a command; only what SkyWorlds calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final String textName;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, Entity entity, String textName, int permission) {
        this.server = server; this.entity = entity; this.textName = textName; this.permission = permission;
    }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public String getTextName() { return textName; }
    public boolean hasPermission(int level) { return permission >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToAdmins is ignored here, while Minecraft, when it is true, also relays the message
     * to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { send(message.get()); }
    public void sendFailure(Component message) { send(message.copy().withStyle(ChatFormatting.RED)); }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else System.out.println(message.getString());
    }
}
