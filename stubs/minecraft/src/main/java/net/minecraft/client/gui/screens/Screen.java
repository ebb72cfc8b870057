// Stand-in for Minecraft's Screen: opening one posts ScreenEvent.Init.Post on the game bus; nothing is drawn.
package net.minecraft.client.gui.screens;

import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Screen {
    protected int width, height;

    /** Lays the screen out at this size, as the client does when it opens or resizes. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }
}
