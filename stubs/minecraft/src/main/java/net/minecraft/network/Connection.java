// Stand-in for Minecraft's Connection: a netty handler on its channel; nothing is encoded.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private Channel channel;

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    @Override public void handlerAdded(ChannelHandlerContext ctx) { channel = ctx.channel(); }

    public void disconnect() { if (channel != null) channel.close(); }
}
