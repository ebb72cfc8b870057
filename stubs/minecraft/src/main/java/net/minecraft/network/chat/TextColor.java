// Stand-in for Minecraft's TextColor: only what SkyWorlds calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record TextColor(int value, String name) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF, null); }
    /**
     * For a format that is not a colour, the game returns null.
     */
    public static TextColor fromLegacyFormat(ChatFormatting f) { return new TextColor(f.getColor(), f.getName()); }
    public String serialize() { return name != null ? name : String.format("#%06X", value); }
}
