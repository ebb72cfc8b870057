// Stand-in for Minecraft's DyeColor: only the colour SkyWorlds names.
package net.minecraft.world.item;

public enum DyeColor { BLACK }
