// Stand-in for FTB Library's Color4I: only what SkyWorlds calls.
package dev.ftb.mods.ftblibrary.icon;

public record Color4I(int rgba) {
    public static final Color4I WHITE = new Color4I(0xFFFFFFFF);
}
