// Stand-in for Minecraft's ChatFormatting: only the formats SkyWorlds names.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555), GRAY(0xAAAAAA), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555), GOLD(0xFFAA00),
    YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public boolean isColor() { return color != null; }
    public Integer getColor() { return color; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
