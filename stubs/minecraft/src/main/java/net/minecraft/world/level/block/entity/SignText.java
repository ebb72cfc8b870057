// Stand-in for Minecraft's SignText: four lines and a colour; only what SkyWorlds calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public record SignText(Component[] messages, DyeColor color) {
    public SignText() { this(new Component[]{Component.empty(), Component.empty(), Component.empty(), Component.empty()}, DyeColor.BLACK); }

    public SignText setMessage(int line, Component text) {
        Component[] copy = messages.clone();
        copy[line] = text;
        return new SignText(copy, color);
    }
    /**
     * The filtered flag is ignored; the game can return filtered lines.
     */
    public Component getMessage(int line, boolean filtered) { return messages[line]; }
    public SignText setColor(DyeColor c) { return new SignText(messages, c); }
    public DyeColor getColor() { return color; }
}
