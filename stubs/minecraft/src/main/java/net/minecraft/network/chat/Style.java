// Stand-in for Minecraft's Style: only what SkyWorlds calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, Boolean bold, Boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public TextColor getColor() { return color; }
    public ClickEvent getClickEvent() { return clickEvent; }

    public Style withColor(TextColor c) { return new Style(c, bold, underlined, clickEvent, hoverEvent); }
    public Style withColor(ChatFormatting f) { return withColor(TextColor.fromLegacyFormat(f)); }
    public Style withBold(Boolean b) { return new Style(color, b, underlined, clickEvent, hoverEvent); }
    public Style withUnderlined(Boolean u) { return new Style(color, bold, u, clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent e) { return new Style(color, bold, underlined, e, hoverEvent); }
    public Style withHoverEvent(HoverEvent e) { return new Style(color, bold, underlined, clickEvent, e); }
    public Style applyFormat(ChatFormatting f) { return f.isColor() ? withColor(f) : withBold(true); }
}
