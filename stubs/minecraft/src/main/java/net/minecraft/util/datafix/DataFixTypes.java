// Stand-in for Minecraft's DataFixTypes: nothing is upgraded.
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA_COMMAND_STORAGE }
